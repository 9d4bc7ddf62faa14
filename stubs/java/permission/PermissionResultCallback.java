package permission;

/**
 * Compile-only stand-in for PictureSelector's permission settings callback, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public interface PermissionResultCallback {
    void openTestSettings();
}
