package header;

/**
 * Compile-only stand-in for Glide DefaultImageHeaderParser.Reader.EndOfFileException, named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class EndOfStreamException extends java.io.IOException {

}
