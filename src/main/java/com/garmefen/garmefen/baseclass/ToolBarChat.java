/*
 * Chat toolbar that reuses child views found by id instead of creating its own title. initView,
 * called from ToolBarBase's constructor, looks up the back button and the title text, and every
 * setter acts only when titleText is non-null. Because the override does not call the base
 * initView, the inherited titleView is never created here.
 */
package com.garmefen.garmefen.baseclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prinelin.emoji.EmojiTextView;
import com.garmefen.garmefen.R;

import util.ViewUtils;

public class ToolBarChat extends ToolBarBase {

    public ImageView backButton;
    public EmojiTextView titleText;

    public ToolBarChat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void initView(Context context) {
        setTitle("");
        setElevation(0);
        // These lookups run inside the base constructor, so they succeed only if the children
        // already exist then; otherwise the fields stay null and the setters do nothing.
        backButton = findViewById(R.id.toolbar_back_button);
        titleText = findViewById(R.id.toolbar_title_text);
        if (null != titleText){
            titleText.setEmojiSize(ViewUtils.dpToPx(24));
        }
    }

    @Override
    public final void setTitleText(String title) {
        if (null != titleText) {
            titleText.setText(title);
            titleText.setEmojiSize(ViewUtils.dpToPx(24));
            titleText.setTextSize(17);
            // Requesting layout in a posted runnable runs it after the current pass, so the
            // toolbar is measured again for the new title width.
            titleText.post(() -> requestLayout());
        }
    }

    @Override
    public final void setTitleColor(int textColor) {
       if (null != titleText) {
           titleText.setTextColor(textColor);
       }
    }

    @Override
    public final void setTitleSizeLarge() {
        if (null != titleText) {
            titleText.setTextSize(20);
        }
    }
}
