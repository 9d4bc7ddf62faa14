package containers;

/**
 * Compile-only stand-in for Gson's ObjectConstructor (construct), named as the collection factory
 * role of app.measurement.AppHelper calls it. The app never runs it.
 */
public interface ClubCallback {
    Object createCollection();
}
