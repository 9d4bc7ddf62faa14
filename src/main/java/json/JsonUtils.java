package json;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads a JSON object file (the branding brand.json) into a map. Whole numbers come back as
 * Integer; a missing or unreadable file gives an empty map.
 */
public final class JsonUtils {

    public static HashMap<String, Object> readJson(String path) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = obj.get(key);
                if (value instanceof Number && ((Number) value).doubleValue() == ((Number) value).intValue()) {
                    value = ((Number) value).intValue();
                }
                map.put(key, value);
            }
        } catch (Exception e) {
        }
        return map;
    }
}
