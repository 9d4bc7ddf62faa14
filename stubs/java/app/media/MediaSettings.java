package app.media;

/**
 * Compile-only stand-in for PictureSelector SelectorConfig (camera output), named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class MediaSettings {
    public String cameraFileName;
    public String cameraPath;
    public boolean keepOriginalName;
    public String outputDir;
    public String videoMimeType;
    public String videoSuffix;
    public boolean quickCapture;
    public int maxDurationSeconds;
    public int videoQuality;
    public java.util.List<Object> selectedMedia = new java.util.ArrayList<>();
}
