/*
 * Main toolbar whose initView override, run from the ToolBarBase constructor, adds a centered
 * circular progress spinner and then an emoji title view that the inherited title setters use.
 */
package com.garmefen.garmefen.baseclass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.prinelin.emoji.EmojiTextView;
import com.garmefen.garmefen.R;

import util.ViewUtils;

public class ToolBarMain extends ToolBarBase {

    /**
     * Assigned while the superclass constructor runs; giving this field an initializer would reset
     * it after initView had set it.
     */
    public ProgressBar progressBar;

    public ToolBarMain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void initView(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
        // The spinner's 78 is in raw pixels, while its right margin is converted from 4dp.
        LayoutParams progressLayoutParams = new LayoutParams(78, 78);
        progressLayoutParams.gravity = Gravity.CENTER;
        progressLayoutParams.rightMargin = ViewUtils.dpToPx(4);
        progressBar.setLayoutParams(progressLayoutParams);
        addView(progressBar);

        // Unlike the base setup, this title gets an id and is neither single-line nor ellipsized.
        // It is added after the spinner, so it draws above the spinner where the two overlap at
        // the center.
        titleView = new EmojiTextView(context, null);
        titleView.setId(R.id.toolbar_title_view);
        titleView.setEmojiSize(ViewUtils.dpToPx(24));
        LayoutParams eventTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        eventTitle.gravity = Gravity.CENTER;
        titleView.setLayoutParams(eventTitle);
        addView(titleView);
        setTitle("");
    }
}
