/*
 * Every subclass shares one parse of emoji.txt. The first getIcons call reads the whole file under
 * the class lock and caches one IconDef array per kept line; later calls reuse that list. Each
 * subclass picks its category by the index of a kept line.
 */
package icons.providers;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import icons.IconDef;
import icons.IconProvider;

/**
 * One emoji category of the panel, read from line `line` of assets/emoji.txt (a name, then each
 * emoji as its code points in hex joined by '-', its variants after it joined by ',').
 */
public abstract class AssetIconProvider implements IconProvider {

    /**
     * Null until the first load and never reset after it. A read that fails keeps the lines parsed
     * before the failure and is not tried again.
     */
    private static ArrayList<IconDef[]> categories;

    private final int line;

    protected AssetIconProvider(int line) {
        this.line = line;
    }

    @Override
    public int getIcon() {
        return R.drawable.input_emoji;
    }

    @Override
    public IconDef[] getIcons() {
        ArrayList<IconDef[]> all = load();
        return line < all.size() ? all.get(line) : null;
    }

    /**
     * synchronized, so concurrent first calls wait for one parse instead of each filling the list.
     */
    private static synchronized ArrayList<IconDef[]> load() {
        if (categories != null) {
            return categories;
        }
        categories = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                AppMain.instance.getAssets().open("emoji.txt"), StandardCharsets.UTF_8))) {
            String text;
            while ((text = in.readLine()) != null) {
                // Blank and "#" lines are skipped, so they do not count toward the category index.
                if (text.isEmpty() || text.startsWith("#")) {
                    continue;
                }
                // The first space-separated field is the name and is dropped: "N a b,c" gives two
                // icons, the second with one variant.
                String[] fields = text.trim().split(" ");
                IconDef[] icons = new IconDef[fields.length - 1];
                for (int i = 1; i < fields.length; i++) {
                    String[] forms = fields[i].split(",");
                    // A field without a comma gets an empty variant array.
                    IconDef[] variants = new IconDef[forms.length - 1];
                    for (int k = 1; k < forms.length; k++) {
                        variants[k - 1] = new GlyphIcon(codePoints(forms[k]));
                    }
                    icons[i - 1] = new GlyphIcon(codePoints(forms[0]), variants);
                }
                categories.add(icons);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return categories;
    }

    private static int[] codePoints(String form) {
        String[] hex = form.split("-");
        int[] codePoints = new int[hex.length];
        for (int j = 0; j < hex.length; j++) {
            // Each hex part becomes one code point, so "a-1f" gives {10, 31}. A part that is not
            // hex throws NumberFormatException, which the IOException handler does not catch.
            codePoints[j] = Integer.parseInt(hex[j], 16);
        }
        return codePoints;
    }
}
