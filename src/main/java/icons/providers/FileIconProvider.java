package icons.providers;

/** Emoji category 6 of the panel (assets/emoji.txt). */
public final class FileIconProvider extends AssetIconProvider {
    public FileIconProvider() {
        super(5);
    }
}
