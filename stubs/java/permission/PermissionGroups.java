package permission;

/**
 * Compile-only stand-in for PictureSelector PermissionConfig, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public class PermissionGroups {
    public static String[] requested = new String[0];
}
