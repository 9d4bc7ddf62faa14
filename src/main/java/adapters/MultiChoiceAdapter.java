/*
 * Fills each cell of an emoji grid page from a list that mixes IconDef emojis and image file
 * paths, reusing the EmojiImageView it is handed when there is one. Every cell gets the same two
 * callbacks and a new click listener. An emoji cell also gets its drawable and a long-press
 * listener. A path cell is decoded from disk and keeps its path as its tag.
 */
package adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.chat.popup.EmojiClickListener;
import app.chat.popup.EmojiLongClickListener;

import com.garmefen.garmefen.R;
import com.prinelin.emoji.EmojiImageView;

import icons.IconDef;

import java.util.List;

import listeners.EmojiClickCallback;
import listeners.EmojiLongClickCallback;

/**
 * The cells of an emoji page (EmojiGridView.emojiAdapter): an emoji, which also takes long
 * presses, or a picture of an image set, its file path as the cell's tag.
 */
public final class MultiChoiceAdapter extends ArrayAdapter<Object> {
    public final EmojiClickCallback clickCallback;
    public final EmojiLongClickCallback longClickCallback;

    public MultiChoiceAdapter(Context context, List<Object> items, EmojiClickCallback clickCallback, EmojiLongClickCallback longClickCallback) {
        super(context, 0, items);
        this.clickCallback = clickCallback;
        this.longClickCallback = longClickCallback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiImageView view = convertView != null ? (EmojiImageView) convertView
                : (EmojiImageView) LayoutInflater.from(getContext()).inflate(R.layout.emoji_adapter_item, parent, false);
        Object item = getItem(position);
        view.clickCallback = clickCallback;
        view.longClickCallback = longClickCallback;
        view.setOnClickListener(new EmojiClickListener(view));
        if (item instanceof IconDef) {
            view.emoji = (IconDef) item;
            view.setImageDrawable(view.emoji.createDrawable(getContext()));
            view.setOnLongClickListener(new EmojiLongClickListener(view));
        } else {
            // Clearing emoji and the long-press listener stops a recycled emoji cell from carrying
            // its old emoji and long press into a picture cell.
            view.emoji = null;
            view.setTag(item);
            // Anything that is not an IconDef has to be a file path String, because it is cast
            // here; the file is decoded each time the cell is bound.
            view.setImageBitmap(BitmapFactory.decodeFile((String) item));
            view.setOnLongClickListener(null);
        }
        return view;
    }
}
