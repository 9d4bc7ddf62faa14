package app.emoji;

import java.util.ArrayList;

/**
 * Turns the text EmojiCollector produced back into characters: every "\\uXXXX" escape becomes its
 * UTF-16 unit again, so surrogate pairs and joiners come out whole.
 */
public final class EmojiSource {

    /** The text with its escapes turned back into characters, as it is shown. */
    public final String toDisplay(String text) {
        ArrayList pieces = new ArrayList();
        split(text, pieces);
        StringBuilder out = new StringBuilder(text.length());
        for (Object piece : pieces) {
            out.append(piece);
        }
        return out.toString();
    }

    public final void split(String text, ArrayList out) {
        int i = 0;
        int length = text.length();
        while (i < length) {
            if (text.startsWith("\\u", i) && i + 6 <= length) {
                try {
                    out.add(String.valueOf((char) Integer.parseInt(text.substring(i + 2, i + 6), 16)));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape: kept as typed
                }
            }
            out.add(String.valueOf(text.charAt(i)));
            i++;
        }
    }
}
