package media;

/**
 * Compile-only stand-in for androidx.exifinterface ExifInterface.ExifAttribute, named by
 * app.image.ImageUtils.getExifOrientation. The app never runs it.
 */
public class MediaAttribute {
    public int getIntValue(java.nio.ByteOrder order) {
        return 1;
    }
}
