package util;

/**
 * Compile-only stand-in for Glide Util's shared hex char table, named by a library case of ui.DelegateHolder.
 * The app never runs it.
 */
public class CharBuffers {
    public static final char[] CHARS = new char[64];
}
