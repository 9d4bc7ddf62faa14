/*
 * Tracks one image by id, caption and url, with loaded and selected flags and the ImageView
 * attached to it.
 */
package app.chat.model;

import android.widget.ImageView;

public final class ImageItem {

    public long itemId;
    public String caption;

    public String url;
    public boolean loaded;
    public boolean selected;
    public ImageView view;
    public ImageItem() {
        itemId = 0;
        loaded = false;
        selected = false;
    }
}
