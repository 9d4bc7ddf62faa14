package app.permission;

/**
 * Compile-only stand-in for androidx.fragment's permission ActivityResultCallback, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public interface PermissionResultListener {
    void onPermissionsResult(Object result);
}
