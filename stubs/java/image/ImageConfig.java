package image;

/**
 * Compile-only stand-in for a PictureSelector ImageEngine, named by
 * app.profileimage.ProfileImageClickListener. The app never runs it.
 */
public class ImageConfig {
}
