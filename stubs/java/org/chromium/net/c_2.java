package org.chromium.net;

/**
 * Compile-only stand-in for Cronet's UploadDataProvider file channel source (not served), named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public interface c_2 {
    java.nio.channels.FileChannel openChannel() throws java.io.IOException;
}
