package k;

/**
 * Compile-only stand-in for appcompat DropDownListView, named by a library case of app.chat.DispatchRunnable.
 * The app never runs it.
 */
public class p1_2 extends android.widget.ListView {
    public p1_2(android.content.Context context) {
        super(context);
    }
}
