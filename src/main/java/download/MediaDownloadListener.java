package download;

/**
 * Receives the progress and the end of a {@link FileDownloader} download.
 */
public interface MediaDownloadListener {
    void onMediaDownloaded(String filePath);

    void onProgress(long currentSize, long totalSize);
}
