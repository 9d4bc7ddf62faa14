/*
 * Turns Unicode code points into strings and appends them to a caller-supplied list, one entry per
 * accepted code point. Four specific code points are appended as fixed six-character escape text
 * rather than as the character. Any other code point that fits in one UTF-16 unit is appended as
 * that character. A code point that needs two units becomes the text of both escapes. The list is
 * written in place and never cleared here, so the caller owns its contents and ordering.
 */
package app.emoji;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.function.IntConsumer;

// Adds each code point to the output list; surrogate pairs are written as escaped UTF-16 units.
public final class EmojiCollector implements IntConsumer {
    public final EmojiSource source;
    public final ArrayList output;

    public EmojiCollector(EmojiSource source, ArrayList output) {
        this.source = source;
        this.output = output;
    }

    @Override
    public final void accept(int v) {
        ArrayList list = output;
        if (v == 8205) {
            list.add("\\u200d");
        } else if (v == 65039) {
            list.add("\\ufe0f");
        } else if (v == 9792) {
            list.add("\\u2640");
        } else if (v == 9794) {
            list.add("\\u2642");
        } else {
            String s = new String(Character.toChars(v));
            if (s.length() <= 1) {
                list.add(s);
            } else if (Character.isSurrogatePair(s.charAt(0), s.charAt(1))) {
                String glyphId = "";
                try {
                    // Encoding with "UTF-16" writes a byte-order mark before big-endian units, and
                    // decoding with the same charset consumes it, so chars holds just the two
                    // surrogates.
                    byte[] b = s.getBytes("UTF-16");
                    char[] chars = new String(b, "UTF-16").toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        // toHexString gives lowercase digits with no padding; surrogate units are
                        // always at least D800, so each escape has four digits.
                        glyphId += "\\u" + Integer.toHexString(chars[i]);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // If encoding throws, whatever glyphId held so far is still added, so the list
                // keeps one entry per call.
                list.add(glyphId);
            }
        }
    }
}
