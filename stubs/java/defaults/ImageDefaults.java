package defaults;

/**
 * Compile-only stand-in for the default PictureSelector image engine holder, named by
 * app.profileimage.ProfileImageClickListener. The app never runs it.
 */
public class ImageDefaults {
    public static image.ImageConfig defaultConfig;
}
