package download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a local file on a background thread, reporting progress and, once the whole
 * body is written, the file path to a {@link MediaDownloadListener}. A failed download deletes the
 * partial file and reports nothing.
 */
public final class FileDownloader {
    public static final FileDownloader instance = new FileDownloader();

    public static void download(final String url, final String filePath, final MediaDownloadListener listener) {
        new Thread(() -> {
            File file = new File(filePath);
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                long total = connection.getContentLengthLong();
                long done = 0L;
                try (InputStream input = connection.getInputStream();
                     OutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                        done += read;
                        if (listener != null) {
                            listener.onProgress(done, total);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
                return;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            if (listener != null) {
                listener.onMediaDownloaded(filePath);
            }
        }).start();
    }
}
