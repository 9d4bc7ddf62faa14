package icons.providers;

/** Emoji category 2 of the panel (assets/emoji.txt). */
public final class ImageIconProvider extends AssetIconProvider {
    public ImageIconProvider() {
        super(1);
    }
}
