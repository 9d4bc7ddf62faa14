/*
 * Loads a UTF-8 file of key=value lines into an insertion-ordered map once, at construction.
 * Lookups are then served from memory, and every put rewrites the whole file from the map. All map
 * access after construction is synchronized on the instance.
 */
package storage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key/value settings file, one "key=value" line per entry (config.ini, uconfig.ini). Values are
 * kept as strings; every put writes the file.
 */
public final class CipherHelper {

    public String lineSeparator = System.lineSeparator();
    private final File file;
    private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public CipherHelper(File file) {
        this.file = file;
        // A missing file leaves the map empty, and the first put creates the file.
        if (!file.exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                // Lines without '=', or starting with it, are skipped. The key is trimmed but the
                // value keeps its spaces, and a repeated key takes the later value: "a=1" then
                // "a=2" gives a=2.
                if (eq > 0) {
                    values.put(line.substring(0, eq).trim(), line.substring(eq + 1));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized Object get(String key, Object defaultValue) {
        String value = values.get(key);
        return value != null ? value : defaultValue;
    }

    public synchronized void put(Object value, String key) {
        values.put(key, String.valueOf(value));
        save();
    }

    public synchronized void save() {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                // Entries are written in first-insertion order, so a re-put key keeps its place in
                // the file.
                writer.write(entry.getKey() + "=" + entry.getValue() + lineSeparator);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
