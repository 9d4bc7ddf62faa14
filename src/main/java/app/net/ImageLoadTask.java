/*
 * Fetches the image at the URL passed as the first execute argument and decodes it into a Bitmap
 * in the background, then sets it on imageView on the UI thread.
 */
package app.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public final class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {
  public ImageView imageView;

  @Override
  public final Bitmap doInBackground(String[] params) {
    Bitmap bitmap = null;
    try (InputStream inputStream =
       new URL(params[0]).openStream()) {

      bitmap = BitmapFactory.decodeStream(inputStream);

    } catch (Exception e) {
      e.printStackTrace();
    }

    return bitmap;
  }

  @Override
  public final void onPostExecute(Bitmap bitmap) {
    // imageView must be assigned before execute; a failed fetch or decode passes null here.
    imageView.setImageBitmap(bitmap);
  }
}
