package loader;

import android.content.res.Resources;

/**
 * Compile-only stand-in for Glide's DirectResourceLoader.ResourceOpener (open, close, getDataClass),
 * named by app.startup.AssetEmojiLoader. The app never runs it.
 */
public interface ResourceOpener {
    Object open(Resources resources, int resId, Resources.Theme theme);

    void close(Object data) throws java.io.IOException;

    Class dataClass();
}
