package icons.providers;

/** Emoji category 3 of the panel (assets/emoji.txt). */
public final class GifIconProvider extends AssetIconProvider {
    public GifIconProvider() {
        super(2);
    }
}
