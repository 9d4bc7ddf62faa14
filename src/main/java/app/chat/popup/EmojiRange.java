package app.chat.popup;

import icons.IconDef;

/**
 * One emoji found in a text: its start and end offsets and the emoji.
 */
public final class EmojiRange {
    public final int start;
    public final int end;
    public final IconDef emoji;

    public EmojiRange(int start, int end, IconDef emoji) {
        this.start = start;
        this.end = end;
        this.emoji = emoji;
    }
}
