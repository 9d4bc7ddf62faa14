package header;

/**
 * Compile-only stand-in for Glide DefaultImageHeaderParser.Reader, named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public interface StreamReader {
    int readFully(byte[] bytes, int length) throws java.io.IOException;

    short readByte() throws java.io.IOException;

    int readUnsignedShort() throws java.io.IOException;

    long skip(long n) throws java.io.IOException;
}
