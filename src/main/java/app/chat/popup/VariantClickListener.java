package app.chat.popup;

import android.view.View;

import com.prinelin.emoji.EmojiImageView;

import icons.IconDef;

import popups.VariantPopup;

/**
 * Click on one emoji of the variant popup: goes to the pressed view's click callback as a click on
 * that variant, and closes the popup.
 */
public final class VariantClickListener implements View.OnClickListener {
    public final VariantPopup popup;
    public final IconDef variant;

    public VariantClickListener(VariantPopup popup, IconDef variant) {
        this.popup = popup;
        this.variant = variant;
    }

    @Override
    public void onClick(View view) {
        EmojiImageView anchor = popup.anchorView;
        anchor.clickCallback.onEmojiClick(anchor, variant, "");
        popup.popupWindow.dismiss();
    }
}
