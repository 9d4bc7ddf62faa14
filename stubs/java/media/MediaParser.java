package media;

/**
 * Compile-only stand-in for androidx.exifinterface ExifInterface's internals (attribute lookup
 * and byte order), named by app.image.ImageUtils.getExifOrientation. The app never runs it.
 */
public class MediaParser {
    public java.nio.ByteOrder byteOrder = java.nio.ByteOrder.BIG_ENDIAN;

    public MediaParser(java.io.InputStream in) {
    }

    public MediaParser(String path) {
    }

    public MediaAttribute getAttribute(String tag) {
        return null;
    }
}
