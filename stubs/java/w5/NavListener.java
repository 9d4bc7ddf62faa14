package w5;

/**
 * Compile-only stand-in for the library listener called by the default case of
 * app.callback.BackgroundJob. The app never runs it.
 */
public interface NavListener {
    void apply(com.google.android.material.navigation.NavigationView navView,
            com.google.android.material.navigation.NavigationView secondNavView, boolean animate);
}
