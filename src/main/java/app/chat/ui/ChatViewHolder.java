/*
 * Holds the views of one chat message row so the RecyclerView adapter can fill them without
 * repeated lookups. The constructor binds nothing, so every view field starts null and must be
 * assigned before use. setStateIcon maps a status string to an icon through ChatAdapter's table.
 */
package app.chat.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelin.adprogressbarlib.AdCircleProgress;
import com.prinelin.emoji.EmojiTextView;

import pl.droidsonroids.gif.GifImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder for RecyclerView list messages
 */

public final class ChatViewHolder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public ImageView avatarImage;
    public EmojiTextView contentText;
    public TextView timeText;
    public ImageView stateIcon;
    public ImageView playIcon;
    public GifImageView gifImage;
    public ImageView downloadIcon;
    public View container;
    public FrameLayout bubbleLayout;
    public TextView sizeText;
    public TextView dateText;
    public ImageView statusIcon;
    public ImageView thumbnailImage;
    public TextView durationText;
    public ImageView errorIcon;
    public AdCircleProgress progressBar;
    public TextView fileNameText;
    public long timestamp;
    public ImageView maskImage;
    public ImageView readIcon;

    public ChatViewHolder(View itemView) {
        super(itemView);

    }

    /**
     * Rows without a state icon are skipped. An unknown status leaves the current image unchanged
     * but still shows the icon, and the visibility check avoids a redundant setVisibility call.
     */
    public final void setStateIcon(String status) {
        if (stateIcon == null) return;
        Integer iconRes = (Integer) ChatAdapter.STATUS_ICONS.get(status);
        if (iconRes != null) {
            stateIcon.setImageResource(iconRes);
        }

        if (stateIcon.getVisibility() != View.VISIBLE) {
            stateIcon.setVisibility(View.VISIBLE);
        }
    }
}
