/*
 * Downloads a URL to a local file on a background thread and reports percentage progress and a
 * success flag to a DownloadCallback, keyed by id. doInBackground first hashes any file already at
 * filePath. If the hash matches md5, it reports 100% and succeeds without touching the network;
 * otherwise it deletes the file and streams the response into it. Progress goes through
 * publishProgress to onProgressUpdate, and the result string "1" or "0" goes to onPostExecute,
 * which calls onComplete.
 */
package app.net;

import android.os.AsyncTask;

import com.garmefen.garmefen.AppMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

import app.club.dialogs.MediaFileUtils;
import app.download.DownloadCallback;
import util.ViewUtils;

public final class DownloadTask extends AsyncTask<Double, Double, String> {
  public final long id;
  public final String md5;
  public final DownloadCallback listener;
  /**
   * Assigned by doInBackground to the connection it opened, and disconnected in that method's
   * finally block.
   */
  public HttpURLConnection connection;
  public final String filePath;
  public final String url;

  public DownloadTask(String url, String filePath, String md5, long id, DownloadCallback listener) {
    this.url = url;
    this.filePath = filePath;
    this.md5 = md5;
    this.id = id;
    this.listener = listener;
  }

  @Override
  public final void onPreExecute() {
  }

  @Override
  public final String doInBackground(Double[] mode) {
    // Result flag: it stays 0 unless the copy loop reaches end of stream, and onPostExecute treats
    // only 1 as success.
    int banana = 0;
    File appleMan = new File(filePath);

    if (appleMan.exists()) {
      String strangeFunc = AppMain.instance.cppLib.calcFileHash(filePath);
      if (ViewUtils.isHashEqual(md5, strangeFunc)) {
        // skip download, just return a success state
        publishProgress(100.0);
        return String.valueOf(1);
      }

      // delete dirty file...
      MediaFileUtils.deleteFile(filePath);
    }

    HttpURLConnection conn = null;
    try {
      URL targetURL = new URL(url);
      conn = (HttpURLConnection) targetURL.openConnection();
      conn.setDefaultUseCaches(false);
      conn.setUseCaches(false);
      conn.setRequestProperty("Pragma", "no-cache");
      conn.setRequestProperty("Cache-Control", "no-cache");
    } catch (Exception throwable) {
      throwable.printStackTrace();
    }
    connection = conn;
    FileOutputStream myFOS = null;
    InputStream inStream = null;
    try {
      double oldProgress = 0;
      long downloadedBytes = 0;
      // getContentLength returns -1 when the server sends no length; progress is then never
      // published because of the totalLength > 0 test below.
      int totalLength = connection.getContentLength();
      inStream = connection.getInputStream();
      File outFile = new File(filePath);
      outFile.createNewFile();
      myFOS = new FileOutputStream(outFile);

      int byteCount;
      byte[] geometryBytes = new byte[1376];
      while (true) {
        byteCount = inStream.read(geometryBytes);
        if (byteCount == -1) {
          break;
        }

        myFOS.write(geometryBytes, 0, byteCount);

        downloadedBytes += byteCount;

        // Example: 688 of 2752 bytes gives 25.0. A value is published only when it differs from
        // the last one sent.
        double currentProgress = ((double)downloadedBytes * 100.0d) / ((double)totalLength);
        if (totalLength > 0 && currentProgress != oldProgress) {
          publishProgress(currentProgress);
          oldProgress = currentProgress;
        }
      }

      inStream.close();
      banana = 1;
    } catch (Exception exception) {
    } finally {
      if (inStream != null) {
        try {
          inStream.close();
        } catch (IOException closeError) {
          closeError.printStackTrace();
        }
      }
      if (connection != null) {
        connection.disconnect();
      }
      if (myFOS != null) {
        try {
          myFOS.close();
        } catch (IOException closeError) {
          closeError.printStackTrace();
        }
      }
    }
    String returnStr = String.valueOf(banana);

    return returnStr;
  }

  @Override
  public final void onProgressUpdate(Double[] values) {
    if (id > 0) {
      if (listener != null) {
        double v = values[0];
        // Rounds to two decimals with BigDecimal rounding mode 4 (half up), so 33.3333 becomes
        // 33.33. Updates are dropped when id is 0 or negative.
        double value = (new BigDecimal(v)).setScale(2, 4).doubleValue();
        listener.onProgress(id, value);
      }
    }
  }

  @Override
  public final void onPostExecute(String string) {
    // Only "1" counts as success; the listener receives the id and path in either case.
    int resultInt = Integer.valueOf(string);
    boolean result = resultInt == 1;

    if (listener != null) {
      listener.onComplete(id, filePath, result);
    }
  }
}
