package app.contact;

import android.widget.ImageView;

import com.prinelin.emoji.EmojiTextView;

/**
 * Views of one department row.
 */
public final class DeptNodeHolder {
    public ImageView icon;
    public EmojiTextView label;
}
