package inject;

/**
 * Compile-only stand-in for datatransport's Provider<Context>, named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public interface ContextSupplier {
    Object get();
}
