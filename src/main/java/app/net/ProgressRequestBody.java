package app.net;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import qe.b_2;
import qe.d_2;
import qe.h_2;
import qe.i_2;

import app.chat.model.ChatMessage;
import app.club.dialogs.AppLocks;
import app.upload.MessageProgress;

/**
 * 上传文件的RequestBody带进度回调
 */
public final class ProgressRequestBody extends RequestBody {
  public final MessageProgress progressListener;
  public final MediaType contentType;
  public final File file;

  public ProgressRequestBody(MediaType contentType, File file, MessageProgress progressListener) {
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
  final public void writeTo(i_2 sink) {
    try {
      d_2 source = b_2.h(file);
      h_2 buf = new h_2();
      long writtenBytes = 0;
      long len;
      long readBytes = 2 * 1024;
      while ((len = source.c(readBytes, buf)) != -1) {
        sink.r(len, buf);
        writtenBytes += len;
        MessageProgress listener = progressListener;
        AppLocks locks = listener.locks;
        ConcurrentHashMap progressMap = (ConcurrentHashMap) locks.progressMap;
        ChatMessage message = listener.message;
        if (progressMap.containsKey(AppLocks.keyOf(message))) {
          // Percent of message.fileSize rather than contentLength(), for example 4096 of 8192
          // bytes gives 50.0.
          double progress = (writtenBytes * 100.0d) / message.fileSize;

          AppLocks.notifyProgress(locks, message, progress);
        }
      }
    } catch (Exception e) {
      // Exceptions are printed and swallowed, so writeTo returns normally even when the copy stops
      // early.
      e.printStackTrace();
    }
  }
}
