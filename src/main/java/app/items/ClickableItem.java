package app.items;

/** A width and height in pixels (MediaFileUtils.getVideoSize). */
public final class ClickableItem {
    public final int kind;
    public int width;
    public int height;

    public ClickableItem(int kind) {
        this.kind = kind;
    }
}
