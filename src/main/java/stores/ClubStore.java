package stores;

import app.chat.popup.EmojiAsset;

import com.garmefen.garmefen.AppMain;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The sticker packs unpacked under the user's sticker/ folder (AppMain.orgStore), one name each;
 * each pack is also handed to the emoji keyboard as an image set (AppMain.emojiSet), its first
 * picture the tab.
 */
public final class ClubStore {

    public ArrayList<String> items = new ArrayList<>();

    /** Reads the folder again, after a pack was added or removed. */
    public void refresh() {
        items.clear();
        ArrayList assets = AppMain.instance.emojiSet.buffers;
        assets.clear();
        String dir = AppMain.instance.userDir();
        if (dir.isEmpty()) {
            return;
        }
        File[] packs = new File(dir + "/sticker").listFiles(File::isDirectory);
        if (packs == null) {
            return;
        }
        Arrays.sort(packs);
        for (File pack : packs) {
            items.add(pack.getName());
            File[] pictures = pack.listFiles(File::isFile);
            if (pictures.length > 0) {
                Arrays.sort(pictures);
                EmojiAsset asset = new EmojiAsset();
                asset.path = pictures[0].getPath();
                assets.add(asset);
            }
        }
    }

    public void reload() { refresh(); }
}
