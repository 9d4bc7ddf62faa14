package pool;

/**
 * Compile-only stand-in for a Glide/PhotoView pooled entry, named by a library case of ui.DelegateHolder.
 * The app never runs it.
 */
public class PooledObject {
    public Object value;
    public Object tag;
}
