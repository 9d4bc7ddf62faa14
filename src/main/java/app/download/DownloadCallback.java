package app.download;

/**
 * Progress and end of one DownloadTask; taskId is the id the task was started with.
 */
public interface DownloadCallback {
    void onProgress(long taskId, double progress);

    void onComplete(long taskId, String filePath, boolean success);
}
