/*
 * Holds a queue of stored strings and reads its head entry as a pair of values joined by "!". The
 * queue is assigned from outside after construction and must be set before peekAccount runs.
 */
package app.callback;

import android.content.SharedPreferences;
import android.text.TextUtils;

import j0.PrefsQueue;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class AppIdCache {
    public PrefsQueue prefsQueue;

    public final ScheduledThreadPoolExecutor executor;


    /**
     * Weak, so the shared instance can be collected once nothing else holds it; readers must treat
     * a cleared reference as absent.
     */
    public static WeakReference<AppIdCache> instanceCache;


    public AppIdCache(SharedPreferences sharedPreferences, ScheduledThreadPoolExecutor scheduledThreadPoolExecutor) {

        this.executor = scheduledThreadPoolExecutor;
    }

    public final synchronized AppIdPair peekAccount() {
        PrefsQueue queue = this.prefsQueue;
        String head;
        synchronized ((ArrayDeque) queue.entries) {
            head = (String) ((ArrayDeque) queue.entries).peek();
        }
        // 格式为 "前段!后段"
        AppIdPair pair = null;
        if (!TextUtils.isEmpty(head)) {
            // Limit -1 keeps trailing empties: "a!" gives a pair with an empty second part, while
            // "a!b!c" gives three parts and null.
            String[] parts = head.split("!", -1);
            if (parts.length == 2) {
                pair = new AppIdPair(parts[0], parts[1]);
            }
        }
        return pair;
    }
}
