package flags;

/**
 * Compile-only stand-in for play-services-measurement's flag supplier marker, one of the library
 * roles of app.measurement.AppHelper. The app never runs it.
 */
public interface FlagSupplier {
}
