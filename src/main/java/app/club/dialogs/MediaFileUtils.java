/*
 * Static helpers for files and media: size text, extension and name parsing, output-file creation,
 * deletion, stream and Uri copying, Uri-to-path lookup, video size probing, reflective GlideModule
 * creation, opening a file in another app, and lenient number parsing. The class keeps no state,
 * so each method works on its arguments alone. Some helpers build on others. isVideoFile reads
 * getFileExtension, getPathFromUri goes through getDataColumn and toLong, copyStream closes
 * through closeQuietly, and instantiateModule reports reflection errors through throwModuleError.
 */
package app.club.dialogs;

import android.animation.ObjectAnimator;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.image.ImageUtils;
import app.items.ClickableItem;
import app.media3.StoragePaths;
import app.media3.TimeFormats;

import com.bumptech.glide.module.GlideModule;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Objects;

/**
 * Every member is static, so callers use the class itself and never need an instance.
 */
public abstract class MediaFileUtils {

    /**
     * Picks the largest unit the size reaches, divides by 1024, 1048576 or 1073741824, and prints
     * two decimals. For example, 1536 gives 1536/1024 = 1.5, which prints as "1.50 KB". Zero or a
     * negative size returns an empty string.
     */
    public static String formatFileSize(long fileBytes) {
        String sizeText = "";
        if(fileBytes > 0) {
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            if (fileBytes < 1024) sizeText = decimalFormat.format((double) fileBytes) + " Byte";
            else if (fileBytes < 1048576)
                sizeText = decimalFormat.format((double) fileBytes / 1024) + " KB";
            else if (fileBytes < 1073741824)
                sizeText = decimalFormat.format((double) fileBytes / 1048576) + " MB";
            else
                sizeText = decimalFormat.format((double) fileBytes / 1073741824) + " GB";
        }
        // Drops a whole-number ".00" tail, so 2048 turns "2.00 KB" into "2 KB" and 512 gives "512
        // Byte", while "1.50 KB" is left as it is.
        return sizeText.replace(".00", "");
    }

    /**
     * fileName must not be null, because length() is called on it first. An empty name does
     * nothing. Directories are left in place, and the result of delete() is ignored.
     */
    public static void deleteFile(String fileName) {
        if(fileName.length() > 0)
        {
            File file = new File(fileName);
            if(file.isFile() && file.exists()) file.delete();
        }
    }

    // this the video media formats :
    private static final String[] formatsVideo = {
            "mp4",
            "avi",
            "wmv",
            "webm",
            "mpeg",
            "mpg",
            "mov",
            "divx",
            "flv",
            "3gp",
            "3gpp",
            "swf",
            "m4v",
            "ogv",
            "mkv"
    };
    /**
     * Lower-cases the extension and compares it with all fifteen entries of formatsVideo, so
     * "clip.MKV" gives "mkv" and returns true. A path with no dot gets back the whole path from
     * getFileExtension, and that whole path is what gets compared.
     */
    public static boolean isVideoFile(String path) {
        String extension = getFileExtension(path);
        if (extension != null) {
            extension = extension.toLowerCase();
            if(extension.equals(formatsVideo[0]) || extension.equals(formatsVideo[1]) ||
                extension.equals(formatsVideo[2]) || extension.equals(formatsVideo[3]) ||
                extension.equals(formatsVideo[4]) || extension.equals(formatsVideo[5]) ||
                extension.equals(formatsVideo[6]) || extension.equals(formatsVideo[7]) ||
                extension.equals(formatsVideo[8]) || extension.equals(formatsVideo[9]) ||
                extension.equals(formatsVideo[10]) || extension.equals(formatsVideo[11]) ||
                extension.equals(formatsVideo[12]) || extension.equals(formatsVideo[13]) ||
                extension.equals(formatsVideo[14]))
                return true;
        }
        return false;
    }

    /**
     * Null is ignored and any exception from close() is swallowed. copyStream relies on this in
     * its finally block, so a failing close cannot replace the value it has already chosen.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Create a file using the specified path
     *
     * @param type           resource type
     * @param outFileName    file name
     * @param mineType       file suffix for images, ".jpg" when empty
     * @param outPutCameraPath  Custom output directory
     * @return Generate a new file
     */
    public static File createOutputFile(Context context, int type, String outFileName, String mineType,
                                         String outPutCameraPath) {

        Context applicationContext = context.getApplicationContext();
        String diskCacheDir;
        File result;
        // With no custom path, the directory is DCIM/Camera when external storage is mounted, or
        // else the StoragePaths root for this type. Both the base directory and the target
        // directory are created if they are missing.
        if (TextUtils.isEmpty(outPutCameraPath)) {
            if (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
                File rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                result = new File(rootDir.getAbsolutePath() + File.separator + "Camera" + File.separator);
                diskCacheDir = rootDir.getAbsolutePath();
            } else {
                String storageRoot = StoragePaths.getStoragePath(applicationContext, type);
                diskCacheDir = new File(storageRoot).getAbsolutePath();
                result = new File(diskCacheDir + File.separator);
            }

            if (!new File(diskCacheDir).exists()) {
                new File(diskCacheDir).mkdirs();
            }

            if (!result.exists()) {
                result.mkdirs();
            }
        } else {
            // A custom path is treated as a directory: its parent is created, then the path
            // itself, and the new file is named inside it. A bare name such as "out" has no
            // parent, so requireNonNull throws a NullPointerException.
            result = new File(outPutCameraPath);
            File parentFile = result.getParentFile();
            Objects.requireNonNull(parentFile);
            if (!parentFile.exists()) {
                result.getParentFile().mkdirs();
            }
            if (!result.exists()) {
                result.mkdirs();
            }
        }


        String newFileName = null;
        // An empty outFileName means a name is built from a prefix and
        // TimeFormats.buildTimestampedName. A given name is used exactly as passed, extension
        // included.
        boolean isCameraFile = TextUtils.isEmpty(outFileName);
        // 2 is video, 3 is audio, any other type is an image
        switch (type) {
            // mineType is appended as it is, so it must carry its own dot: ".png" ends the name in
            // ".png", and an empty value falls back to ".jpg".
            default:
                String suffix = TextUtils.isEmpty(mineType) ? ".jpg" : mineType;
                newFileName = isCameraFile
                        ? TimeFormats.buildTimestampedName("IMG_") + suffix
                        : outFileName;
                result = new File(result,newFileName);
                break;
            // Only a File object is returned for each type; nothing is written to disk for the
            // file itself, just its directories.
            case 2:
                newFileName = isCameraFile
                        ? TimeFormats.buildTimestampedName("VID_") + ".mp4"
                        : outFileName;
                result = new File(result,newFileName);
                break;
            case 3:
                newFileName = isCameraFile
                        ? TimeFormats.buildTimestampedName("AUD_") + ".amr"
                        : outFileName;
                result = new File(result,newFileName);
                break;
        }
        return result;
    }

    /**
     * Works depth first. Children are deleted before their directory because File.delete() does
     * not remove a directory that still has entries. The final delete() removes the starting file
     * or directory.
     */
    public static void deleteRecursively(File file)
    {
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                File child = new File(file, children[i]);
                if(child.isDirectory()) deleteRecursively(child);
                else child.delete();
            }
        }
        file.delete();
    }

    /**
     * Refuses directories and deletes a plain file. A missing path just makes delete() return
     * false.
     */
    public static void deleteFileOnly(String filePath) {
        File file = new File(filePath);
        if (file.isDirectory()) return;
        file.delete();
    }


    /**
     * Queries only the "_data" column and returns the string in the first row. No row, a null
     * cursor, or the IllegalArgumentException from getColumnIndexOrThrow all lead to the empty
     * string. The cursor is closed in finally on every path.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } catch (IllegalArgumentException ex) {
            Log.i("PictureFileUtils", String.format(
                            Locale.getDefault(), "getDataColumn: _data - [%s]", ex.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Returns the text after the last dot: "a/b.MP4" gives "MP4". A null or empty input, a name
     * with no dot, or one ending in a dot such as "name." comes back unchanged.
     */
    public static String getFileExtension(String url) {
        if (url != null && url.length() > 0) {
            int i = url.lastIndexOf('.');
            if (i > -1 && i < url.length() - 1) {
                return url.substring(i + 1);
            }
        }
        return url;
    }

    public static boolean isContentUri(final String path) {
        return path != null && path.startsWith("content://");
    }

    /** Copies the content behind uri into path; returns path, or null when it fails. */
    public static String copyUriToFile(final Context context, final Uri uri, final String path) {
        // Both streams are opened by try-with-resources, so the target file is created or
        // truncated before the null check on the input. Any exception is logged, and null is
        // returned instead of the path.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new java.io.FileOutputStream(path)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return path;
        } catch (Exception e) {
            Log.e("MediaFileUtils", "copy failed: " + uri, e);
            return null;
        }
    }

    /**
     * Resolves a Uri to a file path by its kind and returns "" when no case applies. Example: a
     * media document with ID "image:42" is looked up in the Images table with _id=42, and its
     * "_data" value is returned.
     */
    public static String getPathFromUri(final Context context, final Uri uri) {
        final Context awareContext = context.getApplicationContext();
        final boolean isDocKitKat = DocumentsContract.isDocumentUri(awareContext, uri);
        if (isDocKitKat) {
            // External-storage document IDs look like "primary:DCIM/x.jpg". Only the primary
            // volume is handled. From Android Q onward the relative part is joined to the app's
            // Pictures files directory; before that it is joined to the external storage root.
            if (isInternalStoreDoc(uri)) {
                final String[] split = getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    if(ImageUtils.isAndroidQOrLater()) return awareContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + split[1];
                    else return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            }
            else if (isDownloadDoc(uri)) {
                // The download document ID is parsed with toLong, which turns non-numeric text
                // into 0. It is then appended to the public_downloads URI and resolved through
                // getDataColumn.
                String id = getDocumentId(uri);
                return getDataColumn(awareContext, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), toLong(id)), null, null);
            }
            else if (isMediaDoc(uri)) {
                // The part before the colon chooses the images, video or audio table, and the part
                // after it is the row _id. Any other type leaves contentUri null for the query.
                final String[] split = getDocumentId(uri).split(":");
                final String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                else if ("video".equals(type)) contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                else if ("audio".equals(type)) contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                return getDataColumn(awareContext, contentUri,  "_id=?", new String[] { split[1] });
            }
        }
        else {
            // For a plain content Uri, the Google Photos authority returns its last path segment
            // directly; every other authority is queried for "_data". A file Uri returns its path.
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                if (isGooglePhotoDoc(uri)) return uri.getLastPathSegment();
                return getDataColumn(awareContext, uri, null, null);
            }
            else if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        }
        return "";
    }

    /**
     * Returns the text after the last '/', so "dir/a.mp4" gives "a.mp4". A null or empty input, a
     * path with no slash, or one ending in '/' comes back unchanged.
     */
    public static String getFileName(String url) {
        if (url != null && url.length() > 0) {
            int i = url.lastIndexOf('/');
            if (i > -1 && i < url.length() - 1) {
                return url.substring(i + 1);
            }
        }
        return url;
    }

    /**
     * Finds the rotation first and then the pixel size, and swaps width and height for 90 or 270
     * degrees. Any failure in the size step leaves both at 0.
     */
    public static ClickableItem getVideoSize(String path) {
        ClickableItem result = new ClickableItem(6);
        result.width = 0;
        result.height = 0;
        // Use MediaExtractor to get video orientation
        int rotation = 0;
        // once a source has reported the rotation, the later sources are skipped
        boolean rotationFound = false;
        try
        {
            // First source: the rotation key of the first video track. The loop stops at the first
            // "video/" track whether or not that key is present.
            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
            mediaExtractor.setDataSource(path);

            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat format = mediaExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                        rotation = format.getInteger(MediaFormat.KEY_ROTATION);
                        rotationFound = true;
                    }
                    break;
                }
            }
            } finally {
                mediaExtractor.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Second source, tried only from Android Q onward: EXIF orientation. Only the 90, 180 and
        // 270 tags count as found.
        if (!rotationFound && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                ExifInterface exif = new ExifInterface(path);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        rotationFound = true;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        rotationFound = true;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        rotationFound = true;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Last source: the retriever's rotation string. A non-numeric value throws, is caught, and
        // leaves rotation at its current value.
        if (!rotationFound)
        {
            try {
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                String orientation;
                try {
                    metadataRetriever.setDataSource(path);
                    orientation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                } finally {
                    metadataRetriever.release();
                }
                if (orientation != null) {
                    rotation = Integer.parseInt(orientation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            int width = 0;
            int height = 0;

            // Use MediaExtractor to get video resolution
            MediaExtractor extractor = new MediaExtractor();
            // Width and height come from the first video track. The frame-rate and bit-rate reads
            // below have their values discarded.
            try {
            extractor.setDataSource(path);

            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);

                if (mime.startsWith("video/")) {
                    width = format.getInteger(MediaFormat.KEY_WIDTH);
                    height = format.getInteger(MediaFormat.KEY_HEIGHT);

                    // Get additional metadata if available
                    try {
                        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                            format.getInteger(MediaFormat.KEY_FRAME_RATE);
                        }
                        if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                            format.getInteger(MediaFormat.KEY_BIT_RATE);
                        }
                    } catch (Exception ignored) {
                    }
                    break;
                }
            }

            } finally {
                extractor.release();
            }
            // Example: a 1920x1080 track with rotation 90 is stored as width 1080 and height 1920;
            // with 0 or 180 it stays 1920x1080.
            if (width != 0 && height != 0) {
                // Return metadata of original video format
                if(rotation != 0 && rotation != 180) {
                    result.width = height;
                    result.height = width;
                } else {
                    result.width = width;
                    result.height = height;
                }
                return result;
            } else {
                // Fallback to MediaMetadataRetriever
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                // Fallback when the track gave no size. A missing width or height key makes
                // parseInt throw, and the outer catch resets the result to 0x0.
                try {
                    metadataRetriever.setDataSource(path);
                    String pickerWidth = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String pickerHeight = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    width = Integer.parseInt(pickerWidth);
                    height = Integer.parseInt(pickerHeight);
                } finally {
                    metadataRetriever.release();
                }
            }
            // The same swap rule is applied to the dimensions from the retriever fallback.
            if(rotation != 0 && rotation != 180) {
                result.width = height;
                result.height = width;
            } else {
                result.width = width;
                result.height = height;
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
            result.width = 0;
            result.height = 0;
        }
        return result;
    }

    /**
     * True when the two values share at least one set bit: value 5 with flag 4 is true, with flag
     * 2 is false, and a flag of 0 is always false.
     */
    public static boolean hasFlag(final int value, final int flag) {
        return (value & flag) != 0;
    }

    /**
     * Returns a new instance of the named GlideModule class. Throws IllegalArgumentException for
     * an unknown class and RuntimeException from a failed constructor or for a class that is not
     * a GlideModule.
     */
    public static GlideModule instantiateModule(String className) {
        // Loads the class by name and calls its no-argument constructor, which may be non-public
        // because getDeclaredConstructor is used. Each reflective failure goes to
        // throwModuleError, which always throws, so module is only read after a successful
        // construction.
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
        }
        Object module = null;
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            module = constructor.newInstance();
        } catch (InstantiationException e) {
            throwModuleError(clazz, e);
        } catch (IllegalAccessException e) {
            throwModuleError(clazz, e);
        } catch (NoSuchMethodException e) {
            throwModuleError(clazz, e);
        } catch (InvocationTargetException e) {
            throwModuleError(clazz, e);
        }
        // instanceof is false for null as well, so this single check covers both a wrong type and
        // a missing instance.
        if (!(module instanceof GlideModule)) {
            throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
        }
        return (GlideModule) module;
    }

    /**
     * Animates the view's rotation property from 0 to 180 when flip is true, and from 180 to 0
     * otherwise, over 250 ms at a constant rate. The start value is fixed, so the view jumps there
     * from whatever rotation it currently has.
     */
    public static void flipView(final ImageView view, final boolean flip){
        float from = flip ? 0 : 180;
        float to = flip ? 180 : 0;
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", from, to);
        anim.setDuration(250);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
    }

    public static void openFile(Context context, String filePath) {
        int dotIndex = filePath.lastIndexOf(".");
        String mimeType = "*/*";
        if(dotIndex != -1)
        {
            String extension = filePath.substring(dotIndex + 1).toLowerCase();
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
            if(mimeType == null) mimeType = "*/*";
        }
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                Toast.makeText(context, AppMain.instance.getString(R.string.msgbox40), Toast.LENGTH_SHORT).show();
                return;
            }
            // The authority is the package name plus ".fileprovider". FileProvider throws
            // IllegalArgumentException when no provider with that authority covers the file, and
            // the catch below turns that into a toast.
            Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(fileUri, mimeType);

            // The read grant lets the receiving app open the content Uri. NEW_TASK is needed
            // because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // resolveActivity checks that some app can handle the intent before the chooser is
            // shown. Without a handler, a toast is shown instead.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                Intent chooser = Intent.createChooser(intent, AppMain.instance.getString(R.string.msgbox41));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooser);
            } else {
                Toast.makeText(context, AppMain.instance.getString(R.string.msgbox42), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, AppMain.instance.getString(R.string.msgbox43) + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies in 1 KB reads until end of stream and returns true once the output is flushed. Any
     * exception is printed and gives false. Both caller-supplied streams are closed in finally,
     * through their buffered wrappers.
     */
    public static boolean copyStream(InputStream input, OutputStream output) {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(input);
            bufferedOutputStream = new BufferedOutputStream(output);
            byte[] buffer = new byte[1024];
            int byteSize;
            while ((byteSize = bufferedInputStream.read(buffer)) != -1) {
                output.write(buffer, 0, byteSize);
            }
            output.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bufferedInputStream);
            closeQuietly(bufferedOutputStream);
        }
        return false;
    }

    /**
     * Each of these four checks compares only the Uri authority with one fixed provider name;
     * getPathFromUri uses them to pick a lookup.
     */
    private static boolean isInternalStoreDoc(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadDoc(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDoc(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private static boolean isGooglePhotoDoc(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * Delegates to DocumentsContract, which is meant only for Uris that isDocumentUri accepts, as
     * getPathFromUri ensures.
     */
    private static String getDocumentId(final Uri uri) {
        return DocumentsContract.getDocumentId(uri);
    }

    /**
     * Always throws, wrapping the reflective exception with the class in its message. It is
     * declared void, so callers still compile their code after the call.
     */
    public static void throwModuleError(Class<?> clazz, ReflectiveOperationException e) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
    }


    /**
     * Trims and parses the text. Null input or non-numeric text returns 0, so " 3.5 " gives 3.5
     * and "abc" gives 0.
     */
    public static double toDouble(String text) {
        try {
            return Double.parseDouble(text.toString().trim());
        } catch (Exception e) {
            return 0;
        }
    }
    /**
     * Cuts everything from the last dot and then parses, so "12.7" gives 12 and "-3.9" gives -3:
     * the value is truncated, not rounded. Null, "abc" or "1.2.3" (which leaves "1.2") give 0, as
     * does a value beyond int range.
     */
    public static int toInt(Object object) {
        if (object != null) {
            try {
                String temp = object.toString().trim();
                if (temp.contains("."))
                    return Integer.parseInt(temp.substring(0, temp.lastIndexOf(".")));
                return Integer.parseInt(temp);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Same rules as toInt but with long range, so "42.9" gives 42 and null or bad text gives 0.
     */
    public static long toLong(Object object) {
        if (object != null) {
            try {
                String temp = object.toString().trim();
                if (temp.contains("."))
                    return Long.parseLong(temp.substring(0, temp.lastIndexOf(".")));
                return Long.parseLong(temp);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }


    /**
     * Null or a throwing toString() gives the empty string.
     */
    public static String numberToString(Number number) {
        try {
            return number.toString();
        } catch (Exception e) {
            return "";
        }
    }

}
