/*
 * Everything happens in onCreate, which reads the source path and the optional output path from
 * the intent extras and decodes the source. It then cuts the largest centred rectangle of the
 * requested aspect, may shrink it, and passes the activity together with the bitmap to
 * DispatchTask. A missing or undecodable source ends the activity as cancelled before any crop.
 * The public fields keep what onCreate gathered while the activity lives.
 */
package com.garmefen.garmefen.cropimage;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

import app.adapter.DispatchTask;

/**
 * Crops the picture at extra "image-path" to the aspectX:aspectY frame around its centre, scales
 * it down to at most IMAGE_MAX_SIZE pixels a side and saves it to extra "image-output"; the save
 * and the result (RESULT_OK with "image-path") are DispatchTask kind 16.
 */
public class CropImage extends Activity {
    /**
     * Stays null when no "image-output" extra is given.
     */
    public Uri saveUri;
    public ContentResolver contentResolver;
    public Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
    public String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentResolver = getContentResolver();
        Bundle extras = getIntent().getExtras();
        imagePath = extras.getString("image-path");
        String output = extras.getString("image-output");
        if (output != null) {
            saveUri = Uri.fromFile(new File(output));
        }
        // A null path and a file that BitmapFactory cannot decode both end up here as null, and
        // both finish with RESULT_CANCELED.
        Bitmap source = imagePath != null ? BitmapFactory.decodeFile(imagePath) : null;
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The default of 0 for either side keeps the whole picture uncropped.
        int aspectX = extras.getInt("aspectX", 0);
        int aspectY = extras.getInt("aspectY", 0);
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // Compares cross products instead of dividing, so no float is needed. For example,
            // 4000x3000 with 1:1 gives 4000 > 3000, so width becomes 3000 and the crop is
            // 3000x3000.
            if (width * aspectY > height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        // Halving the spare pixels centres the frame; the 4000x3000 example starts at x 500, y 0.
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        int maxSize = extras.getInt("IMAGE_MAX_SIZE", 0);
        // "scale" defaults to true, so only an explicit false keeps an oversized crop. A maxSize
        // of 1000 turns 3000x3000 into 1000x1000.
        if (maxSize > 0 && Math.max(width, height) > maxSize && extras.getBoolean("scale", true)) {
            float ratio = (float) maxSize / Math.max(width, height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(width * ratio), Math.round(height * ratio), true);
        }
        new DispatchTask((Object) this, (Object) cropped, 16).run();
    }
}
