/*
 * Routes many unrelated callback interfaces through one class. Each instance stores a kind number
 * and a target object, and each callback casts the target to the type it expects. Only execute2,
 * onComplete and onSuccess switch on kind. The other methods use the target alone and ignore kind.
 * execute2 runs transactional SQLite work on the event and drop-count tables, and doSend posts a
 * gzip-compressed JSON payload and turns the HTTP result into a BackendResponse. A target that
 * does not match what the called method expects fails with ClassCastException, so whoever builds
 * an instance must pair kind and target correctly.
 */
package app.transport.events;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import android.widget.Toast;

import androidx.credentials.playservices.HiddenActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import app.startup.AttrArray;
import app.loader.ChatConnection;
import app.loader.ObjectHolder;
import app.callback.DraftManager;
import app.callback.DeptDb;
import app.callback.IntentHandler;
import app.media.TypedHandler;
import app.sender.SendCallback;
import app.club.dialogs.AppLocks;
import app.media2.AppUtils;
import libversion.CallbackAdapter;
import ui.segment.SegmentSelectionListener;

import com.journeyapps.barcodescanner.ScanIntentResult;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import widget.ContactDatabase;
import widget.EditorEditText;

import protocol.ResponseParser;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import viewcompat.ContentBuilder;
import viewutil.ViewSupport;
import viewutil.LegacyContentBuilder;

import actions.ProgressListener;

import okhttp3.EventListener;

import base.BaseActivity;

import com.garmefen.garmefen.Activity_Chat;

import keyboard.InsetsState;
import keyboard.HeightListener;

import androidx.core.graphics.Insets;

import upload.ConnectManager;

import request.RequestItem;

import store.HealthStore;
import store.QueueBase;
import store.TaskQueue;

import metrics.DropSummary;
import metrics.DropReason;

import readers.RowReader;

import backend.TransportConfig;
import backend.BackendResponse;

import protocol.EventPayload;

import json.JsonSettings;
import json.JsonWriter;

import encoding.EncodingException;

import androidx.activity.result.ActivityResultCallback;
import sync.CompletionListener;
import functions.ResultConsumer;
import components.ActionCallback;

public final class EventDispatcher implements ProgressListener, SegmentSelectionListener, OnApplyWindowInsetsListener, SendCallback, ActivityResultCallback, CompletionListener, Continuation, OnCompleteListener, OnSuccessListener, ActionCallback, app.accessibility.ViewCommand {
    /**
     * Picks the branch in execute2, onComplete and onSuccess.
     */
    public final int kind;
    /**
     * Set once in the constructor. Each method casts it to its own type.
     */
    public final Object target;

    public EventDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Kind 8 builds a drop summary, 9 purges events older than the age limit, and 10 clears drop
     * counts and stamps the upload time. Any other kind re-enqueues every persisted event.
     */
    @Override
    public final Object execute2() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 8:
                TaskQueue clientHealthMetricsStore = (TaskQueue) ((HealthStore) obj);
                // getClass() throws NullPointerException here if the target is null, before any
                // database work starts.
                clientHealthMetricsStore.getClass();
                int i2 = DropSummary.VERSION;
                // The builder starts with empty fields and goes, together with hashMap, to the
                // RowReader that consumes the query rows.
                final DropSummary.Builder deptDb = new DropSummary.Builder();
                deptDb.parent = null;
                deptDb.entries = new ArrayList();
                deptDb.owner = null;
                deptDb.name = "";
                final HashMap hashMap = new HashMap();
                SQLiteDatabase openDatabase = clientHealthMetricsStore.openDatabase();
                // setTransactionSuccessful is reached only if the query returns normally. If it
                // throws, endTransaction in the finally block rolls the transaction back.
                openDatabase.beginTransaction();
                try {
                    DropSummary dropSummary = (DropSummary) TaskQueue.queryWith(openDatabase.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new RowReader(clientHealthMetricsStore, hashMap, deptDb, 3));
                    openDatabase.setTransactionSuccessful();
                    return dropSummary;
                } finally {
                    openDatabase.endTransaction();
                }
            case 9:
                TaskQueue clientHealthMetricsStore2 = (TaskQueue) ((QueueBase) obj);
                long now = clientHealthMetricsStore2.clock.now();
                long maxAge = clientHealthMetricsStore2.settings.maxAgeMs;
                SQLiteDatabase openDatabase2 = clientHealthMetricsStore2.openDatabase();
                openDatabase2.beginTransaction();
                try {
                    // The cutoff is now minus maxAgeMs. For example, now 1,000,000 and maxAgeMs
                    // 600,000 give 400,000, so only events stamped before 400,000 are counted and
                    // deleted. The same argument array serves both statements, so both use that
                    // one cutoff.
                    String[] strArr = {String.valueOf(now - maxAge)};
                    Cursor rawQuery = openDatabase2.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", strArr);
                    try {
                        while (rawQuery.moveToNext()) {
                            // Each transport's count is recorded as MESSAGE_TOO_OLD drops before
                            // the delete runs. After the delete these rows could no longer be
                            // counted.
                            clientHealthMetricsStore2.recordDrop(rawQuery.getInt(0), DropReason.MESSAGE_TOO_OLD, rawQuery.getString(1));
                        }
                    } finally {
                        // The cursor is closed even if recordDrop throws. The exception then skips
                        // setTransactionSuccessful, so the delete never commits.
                        rawQuery.close();
                    }
                    int delete = openDatabase2.delete("events", "timestamp_ms < ?", strArr);
                    openDatabase2.setTransactionSuccessful();
                    // Returns the number of rows deleted, which is 0 when nothing was old enough.
                    return Integer.valueOf(delete);
                } finally {
                    openDatabase2.endTransaction();
                }
            case 10:
                TaskQueue clientHealthMetricsStore3 = (TaskQueue) ((HealthStore) ((ConnectManager) obj).queue);
                SQLiteDatabase openDatabase3 = clientHealthMetricsStore3.openDatabase();
                openDatabase3.beginTransaction();
                try {
                    // Clearing the drop counts and stamping last_metrics_upload_ms share one
                    // transaction, so either both take effect or neither does.
                    openDatabase3.compileStatement("DELETE FROM log_event_dropped").execute();
                    openDatabase3.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + clientHealthMetricsStore3.clock.now()).execute();
                    openDatabase3.setTransactionSuccessful();
                    return null;
                } finally {
                    openDatabase3.endTransaction();
                }
            default:
                ConnectManager appLocks = (ConnectManager) obj;
                // Every RequestItem returned by persistedEvents is enqueued on the syncer with
                // arguments 1 and false. Nothing is enqueued when the result is empty.
                for (RequestItem requestItem : (Iterable<RequestItem>) (Iterable) ((TaskQueue) ((QueueBase) appLocks.queue)).persistedEvents(new TransportTasks(26))) {
                    ((AttrArray) appLocks.syncer).enqueue(requestItem, 1, false);
                }
                return null;
        }
    }

    /**
     * Builds a content payload from the keyboard's InputContentInfo and hands it to the target
     * EditorEditText. Returns false if permission fails, otherwise true only when
     * ViewSupport.commitContent returns null.
     */
    @Override
    public final boolean onCommitContent(ObjectHolder objectHolder, int i, Bundle bundle) {
        EditorEditText editorEditText = (EditorEditText) this.target;
        // Bit 1 of the flags asks for read permission first. With i = 1 permission is requested,
        // and with i = 0 this block is skipped.
        if ((1 & i) != 0) {
            try {
                ((InputContentInfo) ((ChatConnection) objectHolder.value).inputContent).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) ((ChatConnection) objectHolder.value).inputContent;
            // The caller's bundle is copied rather than changed, and a fresh one is made when it
            // is null. The info is then stored under the extra key.
            bundle = bundle == null ? new Bundle() : new Bundle(bundle);
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        final ChatConnection chatConnection = (ChatConnection) objectHolder.value;
        ClipDescription description = ((InputContentInfo) chatConnection.inputContent).getDescription();
        Uri contentUri = ((InputContentInfo) chatConnection.inputContent).getContentUri();
        ClipData clipData = new ClipData(description, new ClipData.Item(contentUri));
        ContentBuilder contentBuilder;
        // From API 31 up, TypedHandler builds the payload. Below that, a LegacyContentBuilder is
        // filled directly, with source 2 in both cases.
        if (Build.VERSION.SDK_INT >= 31) {
            contentBuilder = new TypedHandler(clipData, 2);
        } else {
            LegacyContentBuilder legacyContentBuilder = new LegacyContentBuilder();
            contentBuilder = legacyContentBuilder;
            legacyContentBuilder.clip = clipData;
            legacyContentBuilder.source = 2;
        }
        // The content's link URI goes into setContentUri, and the permission bundle goes into
        // setExtras.
        contentBuilder.setContentUri(((InputContentInfo) chatConnection.inputContent).getLinkUri());
        contentBuilder.setExtras(bundle);
        return ViewSupport.commitContent(editorEditText, contentBuilder.build()) == null;
    }

    /**
     * POSTs the gzip-compressed JSON payload to attrArray's URL. A connect or unknown-host failure
     * during the write returns status 500, and an encoding or I/O failure returns 400. A 301, 302
     * or 307 returns the Location URL with no body. Any other status except 200 returns just the
     * code. On 200 the parsed response value becomes the third BackendResponse field. Other
     * throwables pass through rethrowUnchecked unchanged.
     */
    public final BackendResponse doSend(AttrArray attrArray) throws IOException {
        try {
            TransportConfig config = (TransportConfig) this.target;
            URL url = (URL) attrArray.url;
            String tag = "TRuntime.".concat("CctTransportBackend");
            // Level 4 is Log.INFO, so the request URL is logged only when INFO is enabled for the
            // tag.
            if (Log.isLoggable(tag, 4)) {
                Log.i(tag, String.format("Making request to: %s", url));
            }
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(config.readTimeout);
            httpURLConnection.setDoOutput(true);
            // Redirects are not followed here. They are reported back to the caller instead.
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
            httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
            String str = (String) attrArray.setting;
            // The API key header is sent only when a key is set.
            if (str != null) {
                httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
            }
            try {
                OutputStream outputStream = httpURLConnection.getOutputStream();
                try {
                    // The JSON is written into a GZIP stream over the connection's body, so the
                    // Content-Encoding header matches what is sent.
                    GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                    try {
                        CallbackAdapter callbackAdapter = config.adapter;
                        EventPayload eventPayload = (EventPayload) attrArray.payload;
                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                        JsonSettings jsonSettings = (JsonSettings) callbackAdapter.target;
                        JsonWriter jsonWriter = new JsonWriter(bufferedWriter, jsonSettings.indent, jsonSettings.separator, jsonSettings.newline, jsonSettings.escape);
                        jsonWriter.writePayload(eventPayload);
                        jsonWriter.finish();
                        // flush pushes buffered JSON into the GZIP stream. Closing that stream
                        // just below writes the compression trailer before the raw stream closes.
                        jsonWriter.out.flush();
                    } catch (Throwable th5) {
                        try {
                            gZIPOutputStream.close();
                        } catch (Throwable th6) {
                            // A failure while closing is attached to the first exception, so the
                            // original cause is the one that propagates.
                            th5.addSuppressed(th6);
                        }
                        throw th5;
                    }
                    gZIPOutputStream.close();
                } catch (Throwable th7) {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Throwable th8) {
                            th7.addSuppressed(th8);
                        }
                    }
                    throw th7;
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (ConnectException | UnknownHostException e) {
                Log.e("TRuntime.CctTransportBackend", "Couldn't open connection, returning with 500", e);
                return new BackendResponse(500, null, 0L);
            } catch (EncodingException | IOException e2) {
                Log.e("TRuntime.CctTransportBackend", "Couldn't encode request, returning with 400", e2);
                return new BackendResponse(400, null, 0L);
            }
            // getResponseCode waits for the response. Failures from here on are not mapped to 500
            // or 400 and reach the outer catch instead.
            int responseCode = httpURLConnection.getResponseCode();
            Integer valueOf = Integer.valueOf(responseCode);
            String tag2 = "TRuntime.".concat("CctTransportBackend");
            if (Log.isLoggable(tag2, 4)) {
                Log.i(tag2, String.format("Status Code: %d", valueOf));
            }
            Log.d("TRuntime.CctTransportBackend", String.format("Content-Type: %s", httpURLConnection.getHeaderField("Content-Type")));
            Log.d("TRuntime.CctTransportBackend", String.format("Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding")));
            // Only these three redirect codes are reported with a location. Any other non-200 code
            // takes the next branch.
            if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                return new BackendResponse(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
            }
            if (responseCode != 200) {
                return new BackendResponse(responseCode, null, 0L);
            }
            InputStream inputStream = httpURLConnection.getInputStream();
            BackendResponse backendResponse;
            try {
                // The body is decompressed only when the response header says gzip. Otherwise the
                // raw stream is read.
                InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                try {
                    backendResponse = new BackendResponse(responseCode, null, ResponseParser.parse(new BufferedReader(new InputStreamReader(gZIPInputStream))).value);
                } catch (Throwable th) {
                    if (gZIPInputStream != null) {
                        try {
                            gZIPInputStream.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
                if (gZIPInputStream != null) {
                    gZIPInputStream.close();
                }
            } catch (Throwable th3) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable th4) {
                        th3.addSuppressed(th4);
                    }
                }
                throw th3;
            }
            if (inputStream != null) {
                inputStream.close();
            }
            return backendResponse;
        } catch (Throwable th9) {
            // rethrowUnchecked throws th9 itself, so checked exceptions such as IOException reach
            // the caller unwrapped.
            throw rethrowUnchecked(th9);
        }
    }

    @Override
    public final Object create(ContactDatabase contactDatabase) {
        // Ignores the argument and returns the stored object.
        return this.target;
    }

    @Override
    public final boolean perform(View view) {
        DrawerLayout drawerLayout = (DrawerLayout) this.target;
        // Closes the drawer, with animation, only if it is open and its lock mode is not
        // LOCK_MODE_LOCKED_OPEN (2). Returns true only when it closed.
        if (drawerLayout.isDrawerOpen(view) && drawerLayout.getDrawerLockMode(view) != 2) {
            drawerLayout.closeDrawer(view, true);
            return true;
        }
        return false;
    }

    @Override
    public final void onActivityResult(final Object obj) {
        Activity_Main activity_main = (Activity_Main) this.target;
        // The result must be a ScanIntentResult. A null contents value takes the qrcode1 branch.
        final String str = ((ScanIntentResult) obj).getContents();
        int i = Activity_Main.defaultTabIndex;
        activity_main.getClass();
        if (str != null) {
            // Duration 0 is Toast.LENGTH_SHORT. The message is the qrcode2 text with the scanned
            // contents appended.
            Toast.makeText(activity_main, activity_main.getString(R.string.qrcode2) + str, 0).show();
        } else {
            Toast.makeText(activity_main, R.string.qrcode1, 0).show();
        }
    }

    @Override
    public final void onComplete(Task task) {
        // The task's outcome is ignored. Kind 13 hands the intent to IntentHandler, and kind 14
        // completes the draft's resultSource with null. Any other kind cancels the ScheduledFuture
        // without interrupting it.
        switch (this.kind) {
            case 13:
                IntentHandler.handle((Intent) this.target);
                return;
            case 14:
                ((DraftManager) this.target).resultSource.trySetResult(null);
                return;
            default:
                ((ScheduledFuture) this.target).cancel(false);
                return;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        int i = this.kind;
        Object obj2 = this.target;
        // All four branches do the same thing, passing the success value to the ResultConsumer
        // target.
        switch (i) {
            case 16:
                int i2 = HiddenActivity.c;
                ((ResultConsumer) obj2).invoke(obj);
                return;
            case 17:
                int i3 = HiddenActivity.c;
                ((ResultConsumer) obj2).invoke(obj);
                return;
            case 18:
                int i4 = HiddenActivity.c;
                ((ResultConsumer) obj2).invoke(obj);
                return;
            default:
                int i5 = HiddenActivity.c;
                ((ResultConsumer) obj2).invoke(obj);
                return;
        }
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsWrapper) {
        InsetsState insetsState = (InsetsState) this.target;
        Activity_Chat chatActivity = insetsState.activity;
        WindowInsetsCompat windowInsets = insetsWrapper;
        // Type 8 is the IME inset and type 7 is the system bars.
        boolean isVisible = windowInsets.isVisible(8);
        Insets insets = windowInsets.getInsets(8);
        Insets insets2 = windowInsets.getInsets(7);
        // Keyboard height is the IME bottom minus the system-bar bottom, clamped at 0. For
        // example, 900 and 48 give 852.
        int max = Math.max(0, insets.bottom - insets2.bottom);
        if (isVisible && max > 0) {
            // The listener hears a height only when the keyboard first appears or its height
            // changes. Repeated insets with the same height are ignored.
            if (!insetsState.inserted || insetsState.inset != max) {
                insetsState.inserted = true;
                insetsState.inset = max;
                int orientation = chatActivity.getResources().getConfiguration().orientation;
                int i = chatActivity.getResources().getConfiguration().orientation;
                BaseActivity baseActivity2 = insetsState.listener;
                if (baseActivity2 != null) {
                    ((HeightListener) baseActivity2).onHeightChanged(max);
                }
            }
        } else if (insetsState.inserted) {
            insetsState.inserted = false;
            insetsState.inset = 0;
            int orientation2 = chatActivity.getResources().getConfiguration().orientation;
            BaseActivity baseActivity4 = insetsState.listener;
            if (baseActivity4 != null) {
                ((HeightListener) baseActivity4).onHeightChanged(0);
            }
        }
        // The insets are always passed on to default handling, whether or not the keyboard state
        // changed.
        return ViewCompat.onApplyWindowInsets(view, insetsWrapper);
    }

    @Override
    public final Object then(Task task) throws IOException {
        ContactDatabase contactDatabase = (ContactDatabase) this.target;
        contactDatabase.getClass();
        // If the task failed with an IOException, getResult throws it here.
        Bundle bundle = (Bundle) ((Task<?>) task).getResult(IOException.class);
        if (bundle == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        // Checks the reply in order: registration_id, then unregistered, then error. The first
        // non-null value decides the outcome.
        String string = bundle.getString("registration_id");
        if (string != null) {
            return string;
        }
        String string1 = bundle.getString("unregistered");
        if (string1 != null) {
            return string1;
        }
        String string2 = bundle.getString("error");
        // The error value RST maps to INSTANCE_ID_RESET. Any other error text becomes the
        // exception message.
        if ("RST".equals(string2)) {
            throw new IOException("INSTANCE_ID_RESET");
        }
        if (string2 != null) {
            throw new IOException(string2);
        }
        // A bundle with none of the three keys is logged with a stack trace and treated like a
        // missing bundle.
        Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        // The cast to T is erased, so th is thrown as it is. The RuntimeException return type only
        // lets callers write throw in front of the call.
        throw (T) th;
    }
}
