package app.pool;

import java.util.ArrayList;

/** A plain list held by AppMain (themeList: the Theme choices; emojiSet). */
public final class BufferPool {

    public ArrayList buffers = new ArrayList();
}
