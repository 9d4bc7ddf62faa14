package icons.providers;

/** Emoji category 5 of the panel (assets/emoji.txt). */
public final class VideoIconProvider extends AssetIconProvider {
    public VideoIconProvider() {
        super(4);
    }
}
