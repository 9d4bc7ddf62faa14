package measurement;

/**
 * Compile-only stand-in for play-services-measurement app context holder, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class AppContext {

}
