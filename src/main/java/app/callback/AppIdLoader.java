/*
 * Builds a TokenRegistrar around a shared AppIdCache. It reuses a cache that the weak reference
 * still holds, or else creates one over the private preferences file and publishes it. The
 * loader's own fields are passed through unchanged to the registrar, so the cache is the only
 * thing this call decides.
 */
package app.callback;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;

import j0.PrefsQueue;
import k.ContactDatabase;
import l5.MessagingHelper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class AppIdLoader implements Callable {

    public final Context context;
    public final ScheduledThreadPoolExecutor executor;
    public final FirebaseMessaging messaging;
    public final MessagingHelper helper;
    public final ContactDatabase userWriter;


    public AppIdLoader(Context context, ScheduledThreadPoolExecutor executor, FirebaseMessaging firebaseMessaging, MessagingHelper helper, ContactDatabase gmsRpc) {
        this.context = context;
        this.executor = executor;
        this.messaging = firebaseMessaging;
        this.helper = helper;
        this.userWriter = gmsRpc;
    }


    @Override
    public final Object call() {
        // 复用已缓存的实例，否则新建并缓存
        AppIdCache cache;
        // Locking on the class makes the check-and-create a single step, so concurrent calls share
        // one cache while it stays reachable.
        synchronized (AppIdCache.class) {
            Reference<AppIdCache> cachedRef = AppIdCache.instanceCache;
            if (cachedRef != null) {
                cache = cachedRef.get();
            } else {
                cache = null;
            }
            if (cache == null) {
                SharedPreferences sharedPreferences =
                        this.context.getSharedPreferences("com.google.android.gms.appid", 0);
                cache = new AppIdCache(sharedPreferences, this.executor);
                // Assigned under the cache's monitor, the same lock peekAccount takes, and before
                // the cache is published below, since peekAccount reads the queue with no null
                // check.
                synchronized (cache) {
                    cache.prefsQueue = PrefsQueue.create(sharedPreferences, this.executor);
                }
                AppIdCache.instanceCache = new WeakReference<>(cache);
            }
        }
        return new TokenRegistrar(
                this.messaging,
                this.helper,
                cache,
                this.userWriter,
                this.context,
                this.executor);
    }
}
