/*
 * Lazily caches one directory path per media type in the static pathCache map. On a miss,
 * getStoragePath runs initStoragePaths, which fills each missing key with the app's external
 * directory for that type when it exists and with the cache directory otherwise. Entries, once
 * filled, are never refreshed.
 */
package app.media3;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;

import com.luck.picture.lib.utils.ActivityCompatHelper;

public abstract class StoragePaths {
    // Keys: 1 = pictures, 2 = movies, 3 = music
    public static final HashMap<Integer, String> pathCache = new HashMap<>();


    public static String getStoragePath(Context context, int type) {
        String path = pathCache.get(type);
        if (path == null) {
            initStoragePaths(context);
            path = pathCache.get(type);
        }
        return path;
    }

    public static void initStoragePaths(Context context) {
        // If the context is rejected, nothing is cached and getStoragePath returns null; any type
        // other than 1 to 3 also returns null.
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        if (pathCache.get(1) == null) {
            File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            pathCache.put(1, pictures != null && pictures.exists() ? pictures.getPath() : context.getCacheDir().getPath());
        }
        if (pathCache.get(2) == null) {
            File movies = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            pathCache.put(2, movies != null && movies.exists() ? movies.getPath() : context.getCacheDir().getPath());
        }
        if (pathCache.get(3) == null) {
            File music = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
            pathCache.put(3, music != null && music.exists() ? music.getPath() : context.getCacheDir().getPath());
        }
    }

}
