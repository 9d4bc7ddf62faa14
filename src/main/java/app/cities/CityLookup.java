/*
 * Loads the bundled asset cncity.txt once at construction into a map keyed by each line's second
 * token. A read failure is printed and keeps whatever entries were already loaded.
 */
package app.cities;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public final class CityLookup {
    public final HashMap cities;

    public static volatile CityLookup instance;

    public CityLookup(Context c) {
        Context context = c.getApplicationContext();
        cities = new HashMap();

        BufferedReader in = null;
        try {

            in = new BufferedReader(new InputStreamReader(context.getAssets().open("cncity.txt"), "utf-8"));
            String str;
            while ((str = in.readLine()) != null) {
                String sep = "\\s+";
                String[] tmp = str.split(sep);
                if (tmp != null && tmp.length == 2) {
                    // For a line "ab'cd key", key maps to {"ab", "cd"}. Lines with leading
                    // whitespace split into three tokens (the first empty) and are skipped. A
                    // repeated key replaces the earlier array.
                    String[] val = tmp[0].split("'");
                    cities.put(tmp[1], val);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
