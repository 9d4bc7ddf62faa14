/*
 * Records microphone audio on its own thread into a PCM file and reports loudness while it runs.
 * The thread running run first opens the output file, then blocks on lock until setRecording(true)
 * is called, and capture continues until setRecording(false). Samples are staged in audioBuffer
 * and written to the stream in large chunks, and each read also posts a level message to handler.
 * When capture stops, the rest is written, the file is closed, and a VoiceEncodeTask with the
 * elapsed seconds is run on the activity's UI thread.
 */
package audio;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;

import app.chat.ChatMessageHandler;
import app.chat.VoiceEncodeTask;
import app.image.ImageUtils;

import common.PcmBuffer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AudioRecorder implements Runnable {

  /**
   * Monitor that guards recording, so run can sleep until capture is switched on.
   */
  public final Object lock = new Object();

  /**
   * The capture loop reads this without the lock, so volatile makes a later setRecording(false)
   * visible there and ends the loop.
   */
  public volatile boolean recording;

  public final Activity_Chat activity;
  public final String filePath;
  public final Handler handler;
  public final PcmBuffer audioBuffer;

  public AudioRecorder(final String filePath, final Activity_Chat activity, final ChatMessageHandler handler) {
    audioBuffer = new PcmBuffer();
    audioBuffer.total = 0;
    // 40960 bytes equals (128+32)*32*8, the fill limit the capture loop checks against.
    audioBuffer.bytes = new byte[40960];
    audioBuffer.count = 0;
    this.activity = activity;
    this.filePath = filePath;
    this.handler = handler;
  }

  /**
   * Setting true wakes run if it is waiting; setting false stops the capture loop after its
   * current read.
   */
  public void setRecording(boolean recording) {
    synchronized(lock) {
      this.recording = recording;
      if (this.recording) {
        lock.notify();
      }
    }
  }

  @Override
  public void run() {
    final PcmBuffer audioBuffer = this.audioBuffer;
    final String filePath = this.filePath;
    try {
      audioBuffer.total = 0;
      final File audioFile = new File(filePath);
      // Any earlier file at this path is removed before a new stream is opened; if opening fails,
      // the thread ends without recording.
      audioFile.delete();
      audioBuffer.stream = new FileOutputStream(audioFile);
    } catch (IOException e) {
      e.printStackTrace();
      return;
    }

    // Wait until recording is switched on.
    synchronized(lock) {
      // The loop keeps waiting if the thread wakes while recording is still false.
      while(!this.recording) {
        try {
          lock.wait();
        } catch(InterruptedException e) {
          throw new IllegalStateException("Wait() interrupted!", e);
        }
      }
    }

    // Raise the thread priority for audio capture.
    android.os.Process.setThreadPriority(-19);

    // Minimum buffer size for 16 kHz mono 16-bit PCM capture.
    final int bufferSize = AudioRecord.getMinBufferSize(16000,
        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

    final short[] audioData = new short[960];

    // Without RECORD_AUDIO permission, the open stream is closed and nothing is captured, so no
    // VoiceEncodeTask is posted.
    if (ContextCompat.checkSelfPermission(AppMain.instance.getApplicationContext(),
        Manifest.permission.RECORD_AUDIO)
        != PackageManager.PERMISSION_GRANTED) {
      closeStream(audioBuffer);
      return;
    }

    final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

    try {
      record.startRecording();
    }
    catch(IllegalStateException e) {
      e.printStackTrace();
    }

    // Start time in seconds, used for the recording length.
    final long startTime = System.currentTimeMillis() / 1000;

    while(recording) {
      final int bufferReadResult = record.read(audioData, 0, audioData.length);
      // These read errors release the recorder and close the file before the thread fails; other
      // negative results fall through without writing or reporting.
      switch(bufferReadResult) {
        case AudioRecord.ERROR_BAD_VALUE:
          record.release();
          closeStream(audioBuffer);
          throw new IllegalStateException("read() returned AudioRecord.ERROR_BAD_VALUE");
        case AudioRecord.ERROR_INVALID_OPERATION:
          record.release();
          closeStream(audioBuffer);
          throw new IllegalStateException(
              "read() returned AudioRecord.ERROR_INVALID_OPERATION");
      }
      if (bufferReadResult > 0) {

        final byte[] bData = ImageUtils.shortsToBytes(audioData);
        final PcmBuffer audioBuff = audioBuffer;
        final int writeSize = bData.length;
        final byte[] data = (byte[]) audioBuff.bytes;
        // Chunks are staged only while they fit below 40960 bytes; once more than 32768 bytes
        // (128*32*8) are staged, they are written out in one call and added to total.
        if (writeSize > 0 && audioBuff.count + writeSize < (128+32)*32*8) {
          System.arraycopy(bData, 0, data, audioBuff.count, writeSize);
          audioBuff.count += writeSize;
          if (audioBuff.count > 128*32*8) {
            try {
              ((FileOutputStream) audioBuff.stream).write(data, 0, audioBuff.count);
              audioBuff.total += audioBuff.count;
              audioBuff.count = 0;
            } catch (IOException ignored) {}
          }
        }

        // The level is the root mean square of the samples read, divided by 1145: an RMS of 5725
        // gives what = 5, and a full-scale RMS of 32767 gives 28.
        double sumLevel = 0;
        for (int i = 0; i < bufferReadResult; i++) {
          final short s = audioData[i];
          sumLevel += s * s;
        }
        if (bufferReadResult > 0) {
          final double amplitude = sumLevel / bufferReadResult;
          final int level = (int) Math.sqrt(amplitude);
          final int lev = (int) (level / 1145.0);
          final Message message = new Message();
          message.what = lev;
          handler.sendMessage(message);
        }
      }
    }

    // Stop recording and release.
    record.stop();
    // This is in whole seconds from timestamps truncated to seconds, so a start at 100.9 s and a
    // stop at 102.1 s gives 2.
    final int recordLength = (int)((System.currentTimeMillis() / 1000) -    startTime);

    record.release();
    final PcmBuffer audioB = audioBuffer;
    final int recordSize = audioB.total;
    try {
      // Writes whatever was staged below the write threshold before closing, so the file holds
      // every stored chunk.
      if (audioB.count > 0) {
        ((FileOutputStream) audioB.stream).write((byte[]) audioB.bytes, 0, audioB.count);
        audioB.total += audioB.count;
        audioB.count = 0;
      }
      ((FileOutputStream) audioB.stream).close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // The encode step runs on the UI thread only after the file has been closed.
    activity.runOnUiThread(new VoiceEncodeTask(activity, recordLength, 0));
  }

  /**
   * Closes the output stream on the early exit paths and logs any failure.
   */
  private static void closeStream(final PcmBuffer buffer) {
    try {
      ((FileOutputStream) buffer.stream).close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
