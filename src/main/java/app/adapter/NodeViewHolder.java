/*
 * Caches a contact row's icon and name views in the row's tag.
 */
package app.adapter;

import android.widget.ImageView;

import com.prinelin.emoji.EmojiTextView;

public final class NodeViewHolder {
    public ImageView icon;
    public EmojiTextView name;
}
