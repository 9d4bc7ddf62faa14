package k0;

/**
 * Compile-only stand-in for androidx.core TextDirectionHeuristicsCompat algorithm, named by a library case of app.ui.MultiTypeHolder.
 * The app never runs it.
 */
public class f_2 {
}
