/*
 * Queues measurement batch uploads and reports network connectivity for the measurement core.
 * uploadBatch turns the batch's URL string into a URL and hands it, with the payload bytes and
 * headers, to the queue returned by zzl() as a BatchUploadTask. readResponse is a static helper
 * that drains an HTTP connection's response body into a byte array.
 */
package app.measurement;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.internal.measurement.zzgf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

public final class BatchUploader extends MeasurementBase {
    public BatchUploader(MeasurementCore core) {
        super(core);
    }

    /**
     * The thread and initialization checks run before parsing. A URL that fails to parse is logged
     * with the app id and the raw string, and nothing is enqueued.
     */
    public final void uploadBatch(String appId, MeasurementBatch measurementBatch, zzgf.zzj batch, UploadCallback uploadCallback) {
        Map map;
        String urlString = measurementBatch.url;
        checkThread();
        checkInitialized();
        try {
            // Parsing through URI surfaces syntax errors as URISyntaxException, and toURL throws
            // IllegalArgumentException for a relative URI; each leads to the same warning.
            final URL url = new URI(urlString).toURL();
            checkReady();
            final byte[] payload = batch.zzce();
            // Missing headers become an empty map, so the task never receives null.
            if (measurementBatch.headers == null) {
                map = Collections.emptyMap();
            } else {
                map = measurementBatch.headers;
            }
            zzl().enqueue(new BatchUploadTask(this, appId, url, payload, map, uploadCallback));
        } catch (IllegalArgumentException | MalformedURLException | URISyntaxException e) {
            zzj().warningLog.logWithArgs("Failed to parse URL. Not uploading MeasurementBatch. appId", ComponentHost.formatAppId(appId), urlString);
        }
    }

    @Override
    public final boolean isSupported() {
        return false;
    }

    public final boolean isNetworkAvailable() {
        NetworkInfo networkInfo;
        checkInitialized();
        // No ConnectivityManager, or a SecurityException from it, counts as offline, so true comes
        // only from a network reported as connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) ((MeasurementService) this.owner).context.getSystemService("connectivity");
        if (connectivityManager == null) {
            networkInfo = null;
        } else {
            try {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (SecurityException e) {
                networkInfo = null;
            }
        }
        if (networkInfo == null || !networkInfo.isConnected()) {
            return false;
        }
        return true;
    }

    public static byte[] readResponse(HttpURLConnection connection) throws IOException {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream;
        byte[] byteArray;
        try {
            outputStream = new ByteArrayOutputStream();
            inputStream = connection.getInputStream();
            // The body is copied in 1024-byte chunks until read returns -1 at end of stream; a
            // 2500-byte body takes reads of 1024, 1024 and 452.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            byteArray = outputStream.toByteArray();
        } catch (Throwable th) {
            if (inputStream != null) {
                inputStream.close();
            }
            throw th;
        }
        inputStream.close();
        return byteArray;
    }
}
