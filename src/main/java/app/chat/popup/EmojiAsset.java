package app.chat.popup;

/**
 * One image-emoji set of the emoji keyboard: path is its tab icon, and the images of the set are
 * the other image files in the same folder.
 */
public final class EmojiAsset {
    public String path;
}
