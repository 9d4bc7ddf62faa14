package app.chat.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import adapters.MultiChoiceAdapter;

import com.garmefen.garmefen.R;
import com.prinelin.emoji.EmojiImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import icons.IconDef;
import icons.IconProvider;

import listeners.EmojiClickCallback;

import popups.VariantPopup;

/**
 * The emoji keyboard of the chat screen: a popup under the input area with a page of emoji and a
 * tab strip. Page 0 holds the recently used emoji, then one page per emoji category of
 * EmojiManager, then one page per image-emoji set. An emoji is typed into the edit text and
 * remembered as recent; an image is handed to the select listener as its file path. A long press on
 * an emoji shows its variants in variantPopup.
 */
public final class EmojiKeyboard implements EmojiClickCallback {
    public final View rootView;
    public final Context context;
    public final EditText editText;
    public final InputContentCommitter recentEmojis;
    public final ArrayList assets;
    public final View contentView;
    public final PopupWindow popupWindow;
    public final EmojiGridView grid;
    public final VariantPopup variantPopup;
    public EmojiSelectListener selectListener;
    public int popupHeight;
    public final ArrayList pageItems = new ArrayList();

    public EmojiKeyboard(View rootView, EditText editText, InputContentCommitter recentEmojis, ArrayList assets) {
        this.rootView = rootView;
        this.context = rootView.getContext();
        this.editText = editText;
        this.recentEmojis = recentEmojis;
        this.assets = assets;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.popup_emoji_keyboard, null);
        this.grid = new EmojiGridView(context);
        grid.emojiAdapter = new MultiChoiceAdapter(context, pageItems, this, new InputContentCommitter(this));
        grid.setAdapter(grid.emojiAdapter);
        ((ViewGroup) contentView).addView(grid, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        this.variantPopup = new VariantPopup(rootView);
        this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        setPageIndex(0);
    }

    /**
     * Shows the page of tab index: 0 the recent emoji, then the categories, then the image sets.
     */
    public final void setPageIndex(int index) {
        pageItems.clear();
        IconProvider[] providers = EmojiManager.getInstance().providers;
        int categories = providers == null ? 0 : providers.length;
        if (index == 0) {
            for (Object item : (ArrayList) recentEmojis.data) {
                pageItems.add(((RecentNodeHolder) item).emoji);
            }
        } else if (index <= categories) {
            pageItems.addAll(Arrays.asList(providers[index - 1].getIcons()));
        } else if (index - categories - 1 < assets.size()) {
            EmojiAsset asset = (EmojiAsset) assets.get(index - categories - 1);
            File[] files = new File(asset.path).getParentFile().listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    if (file.isFile() && !file.getPath().equals(asset.path)) {
                        pageItems.add(file.getPath());
                    }
                }
            }
        }
        grid.emojiAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onEmojiClick(EmojiImageView view, IconDef emoji, String symbol) {
        if (emoji != null) {
            Editable text = editText.getText();
            int start = Math.max(editText.getSelectionStart(), 0);
            int end = Math.max(editText.getSelectionEnd(), 0);
            text.replace(Math.min(start, end), Math.max(start, end), emoji.symbol);
            recentEmojis.addToHistory(emoji, System.currentTimeMillis());
        } else if (selectListener != null) {
            selectListener.onEmojiSelected(view, null, (String) view.getTag());
        }
    }

    public final void dismiss() {
        popupWindow.dismiss();
    }
}
