package v1.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import v1.x0_2;
import v1.y_2;

/**
 * Compile-only stand-in for androidx.recyclerview RecyclerView's package-private child-helper
 * internals (getChildViewHolderInt, mAdapter, attach listeners, attach/detach, accessibility
 * queue, debug flags), named by mode 2 of app.data.ViewListManager (a copy of ChildHelper). The
 * app never runs it.
 */
public abstract class RecyclerView extends ViewGroup {
    public static boolean K0;
    public static boolean J0;
    public y_2 v;
    public ArrayList L;
    public ArrayList D0;

    public RecyclerView(Context context) {
        super(context);
    }

    public static x0_2 N(View child) {
        return null;
    }

    public boolean Q() {
        return false;
    }

    public static void b(RecyclerView view, View child, int index, ViewGroup.LayoutParams params) {
    }

    public static void c(RecyclerView view, int index) {
    }
}
