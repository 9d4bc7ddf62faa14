package app.pager;

/**
 * Compile-only stand-in for ViewPager2's PageAwareAccessibilityProvider (its pager), named by a library case of app.dispatch.CallbackDispatcher.
 * The app never runs it.
 */
public class PageProvider {
    public Object host;
}
