package measurement;

/**
 * Compile-only stand-in for a play-services-measurement constructor marker, named by a library case of app.compat.TaskRunner.
 * The app never runs it.
 */
public class ComponentParam {

}
