package provider;

/**
 * Compile-only stand-in for a datatransport context holder, named by a library case of libversion.CallbackAdapter.
 * The app never runs it.
 */
public class ContextHolder {
    public Object context;
}
