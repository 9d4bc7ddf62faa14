package j;

/**
 * Compile-only stand-in for appcompat MenuBuilder, named by a library case of app.ui.MultiTypeHolder.
 * The app never runs it.
 */
public abstract class l_2 implements android.view.Menu {
}
