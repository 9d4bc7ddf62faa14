package state;

/**
 * Compile-only stand-in for a library state holder, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public class ProfileVm {
    public Object firstValue;
    public Object secondValue;
    public Object thirdValue;
    public Object fourthValue;
    public Object firstSection;
    public Object secondSection;
    public Object resolver;
}
