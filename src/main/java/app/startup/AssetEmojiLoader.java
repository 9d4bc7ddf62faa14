/*
 * Starts emoji metadata loading on its own single-thread pool, and also serves as a loader factory
 * and opener for raw resources. As a factory it hands out AssetLoader instances bound to its
 * context and to itself as opener. Loading runs through DeferredAction action 0, which receives
 * this object, the callback and the pool.
 */
package app.startup;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import app.loader.AssetLoader;
import app.loader.DataLoader;
import app.loader.LoadRequest;
import app.loader.LoaderFactory;
import loader.ResourceOpener;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Starts emoji metadata loading on a background thread and opens raw resources
 * as asset file descriptors.
 */
public final class AssetEmojiLoader implements Initializer, LoaderFactory, ResourceOpener
{
    public final Context context;

    /**
     * Mode 1 keeps the given context as is; any other mode stores its application context instead.
     */
    public AssetEmojiLoader(@NonNull final Context context, int mode) {
        if(mode != 1){
            this.context = context.getApplicationContext();
        }else{
            this.context = context;
        }
    }

    @Override
    public final void initialize(@NonNull final com.bumptech.glide.c_2 loaderCallback) {
        final NamedThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer");
        // Zero core threads, at most one worker, a 15-second keep-alive and an unbounded deque:
        // tasks run one at a time, and the worker ends after 15 idle seconds.
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(0 , 1,
                15,TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        executor.allowCoreThreadTimeOut(true);
        // Action 0 later hands this same executor to the metadata loader and shuts it down once a
        // result arrives.
        executor.execute(new DeferredAction(this, loaderCallback, executor, 0));
    }

    @Override
    public Object open(Resources res, int resId, Resources.Theme theme) {
        return res.openRawResourceFd(resId);
    }

    @Override
    public void close(Object data) throws IOException {
        ((AssetFileDescriptor)data).close();
    }

    @Override
    public DataLoader build(LoadRequest multiFactory) {
        return new AssetLoader(this.context, this);
    }

    @Override
    public Class dataClass() {
        return AssetFileDescriptor.class;
    }
}
