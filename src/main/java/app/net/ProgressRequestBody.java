/*
 * OkHttp request body that streams a file and reports upload percentage through the UploadTask's
 * TransferManager. contentLength is the file's current length. writeTo copies the file to the sink
 * in reads of up to 2048 bytes. After each read it computes progress against the message's
 * fileSize and passes it to TransferManager.updateProgress, but only while the progress map still
 * holds that message's key.
 */
package app.net;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import app.chat.model.ChatMessage;
import app.club.dialogs.TransferManager;
import app.upload.UploadTask;

/**
 * 上传文件的RequestBody带进度回调
 */
public final class ProgressRequestBody extends RequestBody {
  public final UploadTask progressListener;
  public final MediaType contentType;
  public final File file;

  public ProgressRequestBody(MediaType contentType, File file, UploadTask progressListener) {
    this.contentType = contentType;
    this.file = file;
    this.progressListener = progressListener;
  }

  @Override
  final public MediaType contentType() {
    return contentType;
  }

  @Override
  final public long contentLength() {
    return file.length();
  }

  @Override
  final public void writeTo(BufferedSink sink) {
    try {
      Source source = Okio.source(file);
      try {
      Buffer buf = new Buffer();
      long writtenBytes = 0;
      long len;
      long readBytes = 2 * 1024;
      while ((len = source.read(buf, readBytes)) != -1) {
        sink.write(buf, len);
        writtenBytes += len;
        UploadTask listener = progressListener;
        TransferManager locks = listener.locks;
        ConcurrentHashMap progressMap = (ConcurrentHashMap) locks.progressMap;
        ChatMessage message = listener.message;
        // When the message's key is absent from the map, no progress is sent for this chunk, but
        // copying continues.
        if (progressMap.containsKey(TransferManager.keyOf(message))) {
          // Example: 4096 bytes written of an 8192-byte fileSize gives 50.0.
          double progress = (writtenBytes * 100.0d) / message.fileSize;

          TransferManager.updateProgress(locks, message, progress);
        }
      }
      } finally {
        source.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
