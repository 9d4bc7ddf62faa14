/*
 * Caches the four views of one member row, so getView finds them once per inflated row.
 */
package app.clubinfo.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.prinelin.emoji.EmojiTextView;

public final class UserViewHolder {
    public EmojiTextView name;
    public ImageView icon;
    public ImageView removeButton;
    public TextView ownerTag;
}
