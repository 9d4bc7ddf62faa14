/*
 * Object whose untyped data field is cast to whatever each use needs: an EmojiEditText for
 * committed keyboard content, a list of RecentNodeHolder for emoji history, a BitmapSizeCache for
 * the lazily made singleton, or an EmojiKeyboard when reached from the long-click listener. Each
 * method only works on an instance built with the matching data.
 */
package app.chat.popup;

import android.os.Bundle;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import app.measurement.NodeComparator;

import com.prinelin.emoji.EmojiEditText;
import com.garmefen.garmefen.AppMain;

import download.FileDownloader;

import icons.IconDef;

import java.util.ArrayList;
import java.util.Iterator;

import listeners.EmojiLongClickCallback;


public final class InputContentCommitter implements InputConnectionCompat.OnCommitContentListener, EmojiLongClickCallback {
    public Object data;

    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int i, Bundle bundle) {
        EmojiEditText edit_a = (EmojiEditText) data;
        int flags_a = EmojiEditText.FLAG_NONE;
        // Bit 1 asks for read permission on the content URI.
        if ((i & 1) != 0) {
            // If permission cannot be granted, the content is refused by returning false.
            try {
                ((InputContentInfo) inputContentInfoCompat.unwrap()).requestPermission();
            } catch (Exception e) {
                return false;
            }
        }

        // Accepted types are tried in the edit text's order; the first type the content declares
        // wins.
        for(String type_a: edit_a.imgTypeString) {
            InputContentInfoCompat inputContentInfo = inputContentInfoCompat;
            if (((InputContentInfo) inputContentInfo.unwrap()).getDescription().hasMimeType(type_a)) {
                if(edit_a.imageInsertionEvent != null) {
                    String uri = ((InputContentInfo) inputContentInfo.unwrap()).getLinkUri().toString();
                    // "image/gif" has "/gif" at index 5 and saves as .gif; any other type, such as
                    // "image/jpeg", saves as .png.
                    String imgFileExt = type_a.indexOf("/gif")>0 ? ".gif" : ".png";
                    String targetPath = AppMain.instance.tempPath(imgFileExt);
                    Object downloader = FileDownloader.instance;
                    // The download runs only when an insertion handler is set; the content is
                    // accepted either way.
                    FileDownloader.download(uri, targetPath, AppMain.instance.chatActivity);
                }
                ((InputContentInfo) inputContentInfo.unwrap()).releasePermission();
                return true;
            }
        }
        // No accepted type matched, so a permission requested above is given back before refusing.
        if ((i & 1) != 0) {
            ((InputContentInfo) inputContentInfoCompat.unwrap()).releasePermission();
        }
        return false;
    }

    public void addToHistory(IconDef emoji, long mills) {
        ArrayList<RecentNodeHolder> recentEmojis = (ArrayList<RecentNodeHolder>) data;
        Iterator<RecentNodeHolder> iterator = recentEmojis.iterator();
        // Entries are compared by the root of their parent chain, so every variant of an emoji
        // replaces any other variant already in the history.
        IconDef emojiParent = emoji;
        while (emojiParent.parent != null) {
            emojiParent = emojiParent.parent;
        }
        while (iterator.hasNext()) {
            IconDef iteratorEmoji = iterator.next().emoji;
            IconDef iteratorParent = iteratorEmoji;
            while (iteratorParent.parent != null) {
                iteratorParent = iteratorParent.parent;
            }
            if (iteratorParent.equals(emojiParent)) { // Remove element...
                iterator.remove();
            }
        }
        recentEmojis.add(0, new RecentNodeHolder(emoji, mills));
        // Only one entry past the end is dropped, so a list already at 40 stays at 40 by losing
        // its oldest item.
        if (recentEmojis.size() > 40) {
            recentEmojis.remove(40); // Remove last element...
        }
    }

    public static synchronized InputContentCommitter getInstance() {
        if (instance == null) {
            InputContentCommitter object = new InputContentCommitter();
            object.data = null;
            // The cache limit is one eighth of the heap limit, e.g. 268435456 / 8 = 33554432.
            object.data  = new BitmapSizeCache((int) (Runtime.getRuntime().maxMemory() / 8L), 0);
            instance = object;
            return instance;
        }
        return instance;
    }

    public static InputContentCommitter instance;
    public static final NodeComparator bufferPool = new NodeComparator(5);

    public InputContentCommitter(Object data) {
        this.data = data;
    }

    /**
     * Empty list with the given capacity, the shape addToHistory expects.
     */
    public InputContentCommitter(int size) {
        this.data = new ArrayList(size);
    }
    public InputContentCommitter() {
    }
}
