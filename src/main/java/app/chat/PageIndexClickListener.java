/*
 * Handles clicks on emoji tab buttons: the tag gives the page index, which is pushed to the open
 * emoji keyboard and selected in the tab strip.
 */
package app.chat;

import android.view.View;

import com.garmefen.garmefen.Activity_Chat;

import app.chat.popup.EmojiKeyboard;

public final class PageIndexClickListener
implements View.OnClickListener {
    public final Activity_Chat chat;

    public PageIndexClickListener(Activity_Chat activity_Chat) {
        this.chat = activity_Chat;
    }

    @Override
    public void onClick(View view) {
        // The view's tag must hold an Integer; a missing tag or a tag of another type throws here.
        int n = (Integer)view.getTag();
        Activity_Chat activity_Chat = this.chat;
        EmojiKeyboard pagedPopup = activity_Chat.emojiKeyboard;
        if (pagedPopup != null) {
            pagedPopup.setPageIndex(n);
        }
        int left = activity_Chat.selectEmojiTab(n);
        // selectEmojiTab returns the tab's left offset; the strip scrolls only when that offset is
        // positive.
        if (left > 0 && activity_Chat.emojiTabScroll != null) {
            activity_Chat.emojiTabScroll.smoothScrollTo(left, 0);
        }
    }
}
