/*
 * Toolbar that shows a centered, single-line, end-ellipsized emoji title view in place of the
 * built-in title, which is blanked with setTitle(""). The constructor calls initView, so a
 * subclass that overrides it replaces this setup before the subclass constructor body runs. The
 * title setters then act on whichever view that override created.
 */
package com.garmefen.garmefen.baseclass;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prinelin.emoji.EmojiTextView;

import util.ViewUtils;

public class ToolBarBase extends Toolbar {
    public EmojiTextView titleView;

    public ToolBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Runs from the constructor; emoji glyphs are sized to 24dp converted to pixels.
     */
    public void initView(Context context) {
        setElevation(0);
        titleView = new EmojiTextView(context, null);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams eventTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        eventTitle.gravity = Gravity.CENTER;
        titleView.setLayoutParams(eventTitle);
        titleView.setEmojiSize(ViewUtils.dpToPx(24));
        addView(titleView);
        setTitle("");
    }

    /**
     * Base toolbars provide no right-icon listener, so this returns null.
     */
    public View.OnClickListener getRightIconListener() {
        return null;
    }

    /**
     * An empty title returns without changing the text already shown.
     */
    public void setTitleText(String title) {
        if (titleView == null || title.isEmpty())
            return;
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setEmojiSize(ViewUtils.dpToPx(24));
        } else {
            throw new NullPointerException("ToolBarBase error: title is null");
        }
    }

    public void setTitleColor(int textColor) {
        titleView.setTextColor(textColor);
    }

    public void setTitleSizeLarge() {
        if (null != titleView) {
            // 20 is in sp, the default unit of setTextSize(float).
            titleView.setTextSize(20);
        }
    }
}
