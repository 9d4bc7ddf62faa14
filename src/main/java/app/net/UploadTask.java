/*
 * Uploads the file at filePath as one multipart/form-data part to url on a background thread.
 * doInBackground runs connect, writeFilePart and readResponse in that order. connect opens the
 * connection, builds a time-based boundary and wraps out in writer. writeFilePart writes the part
 * headers through writer and the file bytes straight to out, publishing percent progress.
 * readResponse writes the closing boundary and reads response lines on HTTP 200, or throws
 * otherwise. charset, url, filePath and fieldName must be set before execute; the first response
 * line lands in result.
 */
package app.net;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import app.log.ErrorLogger;

public final class UploadTask extends AsyncTask<String, Integer, String> {
  /**
   * Text writer over out, shared by writeFilePart and readResponse; it must be flushed before raw
   * bytes go to out so that text and binary stay in order.
   */
  public PrintWriter writer;
  public HttpURLConnection connection;
  public OutputStream out;
  public String result;
  public String boundary;
  public String charset;
  public String filePath;
  public String url;

  public String fieldName;

  public final void writeFilePart(File uploadFile, String fieldName) throws IOException {
    long filesize = uploadFile.length();
    String fileName = uploadFile.getName();
    writer.append("--" + boundary).append("\r\n");
    writer.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"")
    .append("\r\n");
    writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(fileName)).append("\r\n");
    writer.append("Content-Transfer-Encoding: binary").append("\r\n");
    writer.append("\r\n");
    // Without this flush the buffered headers could reach the stream after the binary content.
    writer.flush();

    FileInputStream inputStream = new FileInputStream(uploadFile);
    try {
    byte[] buffer = new byte[4096];
    int bytesRead = -1;
    long totalRead = 0;
    int oldPercent = 0;
    int newPercent;
    while ((bytesRead = inputStream.read(buffer)) != -1) {
      out.write(buffer, 0, bytesRead);
      totalRead += bytesRead;
      // Integer percent: 8192 of 16384 bytes gives 50. Publishing only on change limits updates to
      // at most one per percent step.
      newPercent = (int) (100 * totalRead / filesize);
      if (newPercent != oldPercent) {
        publishProgress(newPercent);
        oldPercent = newPercent;
      }
    }
    out.flush();
    } finally {
      inputStream.close();
    }
    writer.append("\r\n");
    writer.flush();
  }

  public final ArrayList<String> readResponse() throws IOException {
    ArrayList<String> response = new ArrayList<>();
    // The CRLF ends the file part and "--boundary--" ends the body. Closing writer also closes
    // out, and getResponseCode then waits for the server's reply.
    writer.append("\r\n").flush();
    writer.append("--" + boundary + "--").append("\r\n");
    writer.close();
    int status = connection.getResponseCode();
    if (status == HttpURLConnection.HTTP_OK) {
      BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      String line = null;
      while ((line = reader.readLine()) != null) {
        response.add(line);
      }
      reader.close();
      connection.disconnect();
    } else {
      connection.disconnect();
      // A non-200 status disconnects and raises an IOException whose text comes from
      // ErrorLogger.describeStatus; doInBackground prints it and leaves result unset.
      throw new IOException(ErrorLogger.describeStatus(status, "Server returned non-OK status: "));
    }
    return response;
  }

  public final void connect(String requestURL) throws IOException {
    // creates a unique boundary based on time stamp
    boundary = "===" + System.currentTimeMillis() + "===";
    URL url = new URL(requestURL);
    connection = (HttpURLConnection) url.openConnection();
    connection.setUseCaches(false);
    connection.setDoOutput(true);
    connection.setDoInput(true);
    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    connection.setRequestProperty("User-Agent", "CodeJava Agent");
    connection.setRequestProperty("Test", "Bonjour");
    out = connection.getOutputStream();
    // Autoflush acts only on println, printf and format, so the append calls elsewhere still need
    // explicit flushes.
    writer = new PrintWriter(new OutputStreamWriter(out, charset), true);
  }

  @Override
  public final String doInBackground(String[] stringArray) {
    try {
      connect(url);
      writeFilePart(new File(filePath), fieldName);
      ArrayList<String> response = readResponse();
      if (response.size() > 0) {
        result = response.get(0);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Always returns null; the outcome is kept only in result.
    return null;
  }

  @Override
  public final void onPostExecute(String aString) {
    super.onPostExecute(aString);
    if (result != null) {
      result.indexOf("OK");
    }
  }
}
