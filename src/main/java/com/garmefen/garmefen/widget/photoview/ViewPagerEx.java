package com.garmefen.garmefen.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for zoomable photos: a multi-touch gesture that the photo view consumed can leave the
 * pager with a pointer index it no longer has, so that IllegalArgumentException is swallowed.
 */
public class ViewPagerEx extends ViewPager {

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addIndexCallback(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
