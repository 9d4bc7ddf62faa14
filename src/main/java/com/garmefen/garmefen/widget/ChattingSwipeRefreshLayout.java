package com.garmefen.garmefen.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The pull-down refresh layout around the chat's message list (pulling loads older messages).
 */
public class ChattingSwipeRefreshLayout extends SwipeRefreshLayout {
    public ChattingSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ChattingSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
