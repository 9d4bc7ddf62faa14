package icons.providers;

/** Emoji category 1 of the panel (assets/emoji.txt). */
public final class TextIconProvider extends AssetIconProvider {
    public TextIconProvider() {
        super(0);
    }
}
