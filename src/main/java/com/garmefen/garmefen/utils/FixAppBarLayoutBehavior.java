/*
 * Adds fling handling to the material AppBarLayout behavior at the bar's limits. After normal
 * handling, the overrides F and o check non-touch scrolls of type 1. If the value from x() is 0
 * while scrolling up, or minus the total scroll range while scrolling down, a target that
 * implements FlingStoppable has its type-1 nested scroll stopped. A touch-down in k first aborts
 * any fling still running in the parent's scroller.
 */
package com.garmefen.garmefen.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

import m0.FlingStoppable;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    @SuppressWarnings("unused")
    public FixAppBarLayoutBehavior () {
        super ();
    }

    @SuppressWarnings("unused")
    public FixAppBarLayoutBehavior (Context context, AttributeSet attrs) {
        super (context, attrs);
    }

    // Stops a non-touch (fling) nested scroll once the bar has reached its top or bottom edge.
    public final void stopFlingAtEdge (int dy, AppBarLayout abl, View target, int type) {
        // Every other type returns at once, so this check never stops them.
        if (type != 1)
            return;

        int currentOffset = x() ;

        // With a total scroll range of 200, a dy of -5 stops at 0 and a dy of 5 stops at -200,
        // while any value in between returns.
        if ( !((dy < 0 && currentOffset == 0) || (dy > 0 && currentOffset == -abl.getTotalScrollRange()) ))
            return;

        if (target instanceof FlingStoppable)
            ((FlingStoppable)target).stopNestedScroll (1);
    }

    @Override
    public void F (CoordinatorLayout c, AppBarLayout abl, View target, int proposedDx, int dy, int [] consumed, int type) {
        super.F (c, abl, target, proposedDx, dy, consumed, type);
        stopFlingAtEdge (dy, abl, target, type);
    }

    @Override
    public void o (CoordinatorLayout c, View abl, View target, int dx, int dy, int[] consumed, int type) {
        super.F (c, (AppBarLayout)abl, target, dx, dy, consumed, type);
        stopFlingAtEdge (dy, (AppBarLayout)abl, target, type);
    }

    @Override
    public final boolean k (CoordinatorLayout c, View abl, MotionEvent ev) {
        if (ev.getAction () == MotionEvent.ACTION_DOWN) {
            Object scroller = null;

            // the parent behavior's private scroller is reached by reflection to abort a running fling
            try {
                // The field is looked up two classes above this one. If the lookup fails, the
                // error is printed and scroller stays null, so the abort is skipped and the event
                // still reaches super.k.
                final Field fScroller = this.getClass ().getSuperclass ().getSuperclass ().getDeclaredField ("mScroller");
                fScroller.setAccessible (true);
                scroller = fScroller.get (this);
            }
            catch (Exception e) {
                e.printStackTrace ();
            }

            if (scroller != null && scroller instanceof OverScroller) {
                final OverScroller os = (OverScroller)scroller;
                os.abortAnimation ();
            }
        }

        return super.k (c, (AppBarLayout) abl, ev);
    }

    @Override
    public void p (View view, View target, int axes, int type) {
        stopFlingAtEdge (axes, (AppBarLayout)view, target, type);
    }
}
