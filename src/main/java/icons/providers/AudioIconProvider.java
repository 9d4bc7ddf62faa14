package icons.providers;

/** Emoji category 4 of the panel (assets/emoji.txt). */
public final class AudioIconProvider extends AssetIconProvider {
    public AudioIconProvider() {
        super(3);
    }
}
