/*
 * Model loader that turns a model into a form its delegate accepts. Kind 0 converts a String into
 * a Uri and asks the delegate only when it handles that Uri. Any other kind wraps a URL in a
 * UrlFetcher.
 */
package app.loader;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.net.URL;

import com.bumptech.glide.load.Options;

public final class UriModelLoader implements ModelLoader {

    public final ModelLoader delegate;

    public final int kind;

    public UriModelLoader(ModelLoader delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public LoadData buildLoadData(Object s, int width, int height, Options options) {
        switch (kind) {
            case 0: {
                String url = (String) s;


                // Empty strings give null and thus no load data. A leading slash, or no scheme at
                // all as in "images/a.jpg", becomes a file Uri, while a string with a scheme such
                // as "content:" is parsed as is.
                Uri uri = TextUtils.isEmpty(url)
                        ? null
                        : url.charAt(0) == '/'
                        ? Uri.fromFile(new File(url))
                        : getScheme0(url);
                return uri != null && delegate.handles(uri)
                        ? delegate.buildLoadData(uri, width, height, options)
                        : null;
            }
            default: {
                UrlFetcher fetcher = new UrlFetcher((URL) s);
                return delegate.buildLoadData(fetcher, width, height, options);
            }
        }

    }

    private Uri getScheme0(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            uri = Uri.fromFile(new File(url));
        }
        return uri;
    }

    @Override
    public boolean handles(Object s) {
        return true;
    }

}
