package app.settings.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelin.emoji.EmojiTextView;

import android.view.ViewGroup;

/**
 * View holder for a message-list entry: caches the title {@code TextView}, the
 * rich-text (emoji) message body and the badge image.
 */
public final class MessageViewHolder {

    /** Entry title (display name). */
    public TextView title;

    /** Message preview body (rich text). */
    public EmojiTextView message;

    /** Badge image. */
    public ImageView badge;

    /**
     * Hides the badge and sets the body's right margin to 64.
     */
    public void applyCompactLayout() {
        // GONE hides the badge and releases its space.
        badge.setVisibility(View.GONE);
        // The body must use margin layout params, or the cast throws. The 64 margin is in pixels,
        // as layout-param margins are.
        final ViewGroup.MarginLayoutParams body = (ViewGroup.MarginLayoutParams) message.getLayoutParams();
        body.rightMargin = 64;
        message.setLayoutParams(body);
    }
}
