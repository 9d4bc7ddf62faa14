package icons.providers;

/** Emoji category 8 of the panel (assets/emoji.txt). */
public final class DefaultIconProvider extends AssetIconProvider {
    public DefaultIconProvider() {
        super(7);
    }
}
