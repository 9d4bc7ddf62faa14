package collection;

import java.util.AbstractCollection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Compile-only stand-in for androidx.collection ArraySet (its size field), named by
 * app.startup.FontRequestCallback, a copy of EmojiCompat's callback dispatch. The app never runs it.
 */
public class CompactSet extends AbstractCollection<Object> {
    public int size;

    @Override
    public Iterator<Object> iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public int size() {
        return size;
    }
}
