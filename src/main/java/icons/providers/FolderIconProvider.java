package icons.providers;

/** Emoji category 7 of the panel (assets/emoji.txt). */
public final class FolderIconProvider extends AssetIconProvider {
    public FolderIconProvider() {
        super(6);
    }
}
