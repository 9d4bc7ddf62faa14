package app.pager;

/**
 * Compile-only stand-in for ViewPager2's package-private paging (current item, input flag, setCurrentItemInternal), named by a library case of app.dispatch.CallbackDispatcher.
 * The app never runs it.
 */
public class PagerState {
    public int currentItem;
    public boolean isUserInputEnabled;

    public void setCurrentItemInternal(int item, boolean smoothScroll) {
    }
}
