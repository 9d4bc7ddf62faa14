/*
 * Glide model loader whose kind picks the fetcher. Kind 0, shared as INSTANCE, keys the load on
 * the model as given and builds a FileFetcher with mode 1. Kind 1 casts the model to File and uses
 * mode 0.
 */
package app.loader;

import java.io.File;

import com.bumptech.glide.load.Options;
import keys.CacheKey;

public final class FileModelLoader implements ModelLoader {

    public static final FileModelLoader INSTANCE = new FileModelLoader(0);

    public final int kind;

    public FileModelLoader(int kind) {
        this.kind = kind;
    }

    @Override
    public final LoadData buildLoadData(Object o, int width, int height, Options options) {
        switch (kind) {
            case 0:
                return new LoadData(new CacheKey(o), new FileFetcher(o, 1));

            case 1:
                File file = (File) o;
                return new LoadData(new CacheKey(file), new FileFetcher(file, 0));

            default:
                // Unknown kinds yield no load data, and handles() reports false for them too, so
                // callers see both methods agree.
                return null;
        }
    }

    @Override
    public final boolean handles(Object file) {
        switch (kind) {
            case 0:
                return true;
            case 1:
                return true;
            default:
                return false;
        }
    }

}
