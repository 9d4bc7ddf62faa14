package stores;

import com.garmefen.garmefen.AppMain;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The sticker packs unpacked under the user's sticker/ folder (AppMain.orgStore), one name each. */
public final class ClubStore {

    public ArrayList<String> items = new ArrayList<>();

    /** Reads the folder again, after a pack was added or removed. */
    public void refresh() {
        items.clear();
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
        }
    }

    public void reload() { refresh(); }
}
