package app.chat.popup;

import icons.IconDef;

/**
 * One entry of the recent-emoji history: the emoji and when it was last used.
 */
public final class RecentNodeHolder {
    public final IconDef emoji;
    public final long time;

    public RecentNodeHolder(IconDef emoji, long time) {
        this.emoji = emoji;
        this.time = time;
    }
}
