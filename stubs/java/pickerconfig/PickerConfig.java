package pickerconfig;

/**
 * Compile-only stand-in for PictureSelector SelectorConfig (the fields the profile picker sets),
 * named by app.profileimage.ProfileImageClickListener. The app never runs it.
 */
public class PickerConfig {
    public image.ImageConfig imageConfig;
    public int minSelectCount;
    public int maxSelectCount;
    public int mediaType;
    public int selectionMode;
    public boolean showCamera;
    public int minDurationMs;
    public int maxDurationMs;
    public int maxDurationSeconds;
    public boolean allMediaTypes;
    public boolean zoomAnimation;
    public boolean previewImage;
    public boolean previewVideo;
    public int requestedOrientation;
}
