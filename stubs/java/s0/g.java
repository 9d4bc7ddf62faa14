package s0;

/**
 * Compile-only stand-in for androidx.core AutoScrollHelper (ListViewAutoScrollHelper on DropDownListView), named by a library case of app.chat.DispatchRunnable.
 * The app never runs it.
 */
public class g {
    public a_2 a;
    public k.p1_2 c;
    public boolean v;
    public boolean w;
    public boolean x;
    public android.widget.ListView z;

    public boolean e() {
        return false;
    }
}
