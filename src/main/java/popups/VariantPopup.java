package popups;

import android.view.View;
import android.widget.PopupWindow;

import com.prinelin.emoji.EmojiImageView;

/**
 * The variant popup of the emoji keyboard (EmojiKeyboard.variantPopup): EmojiLongClickListener shows
 * popupWindow over rootView for the pressed anchorView, and a variant click closes it.
 */
public final class VariantPopup {
    public final View rootView;
    public EmojiImageView anchorView;
    public PopupWindow popupWindow;

    public VariantPopup(View rootView) {
        this.rootView = rootView;
    }
}
