package profile;

/**
 * Compile-only stand-in for a library section descriptor, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public class ProfileSection {

}
