/*
 * Plain holder for one row's icon, emoji text and label views.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.prinelin.emoji.EmojiTextView;

public final class ChatItemHolder {
    public ImageView icon;
    public EmojiTextView text;
    public TextView label;
}
