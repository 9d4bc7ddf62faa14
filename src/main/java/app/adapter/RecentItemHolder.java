/*
 * Keeps the views of one recent-chat row and shows its unread badge, leaving the badge alone while
 * the owning fragment is busy.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelin.emoji.EmojiTextView;

public final class RecentItemHolder
{
    public ImageView avatarView;

    public EmojiTextView nameView;

    public EmojiTextView messageView;

    public TextView timeView;

    public ImageView  statusView;

    public TextView badgeView;

    public ImageView stateView;

    public final RecentListFragment owner;

    public RecentItemHolder(RecentListFragment recentListFragment) {
        this.owner = recentListFragment;
    }

    public final void setBadgeCount(int count) {
        if (this.owner.busy) {
            return;
        }

        // A count of 3 shows "3"; zero or a negative count clears the text and hides the badge so
        // it takes no space.
        if (count > 0) {
            this.badgeView.setText(count+"");
            this.badgeView.setVisibility(View.VISIBLE);
        } else {
            this.badgeView.setText("");
            this.badgeView.setVisibility(View.GONE);
        }
    }
}
