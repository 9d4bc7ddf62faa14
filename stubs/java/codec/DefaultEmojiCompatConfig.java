package codec;

/**
 * Compile-only stand-in for emoji2 DefaultEmojiCompatConfig (font-provider config lookup), named by a library case of app.startup.DeferredAction.
 * The app never runs it.
 */
public class DefaultEmojiCompatConfig {
    public static app.startup.EmojiConfig createConfig(android.content.Context context) {
        return null;
    }
}
