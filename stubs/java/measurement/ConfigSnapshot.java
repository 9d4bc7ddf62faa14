package measurement;

/**
 * Compile-only stand-in for play-services-measurement config snapshot, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class ConfigSnapshot {

}
