package app.resource.bytes;

/**
 * Compile-only stand-in for Glide BytesResource, named by a library case of app.dialog.LoginDialogHandler.
 * The app never runs it.
 */
public class BytesResource extends app.resource.Resource {
    public BytesResource(byte[] bytes) {
    }
}
