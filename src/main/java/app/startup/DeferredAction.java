/*
 * Runs one background job chosen by action, and the fields mean different things per action.
 * Action 0 loads emoji metadata on the pool made by AssetEmojiLoader, and 1 applies a sync
 * response to a group sync thread. Action 2 saves an image file to shared Pictures storage and
 * reports the outcome on the chat activity's UI thread. Action 3 hands a transport event to a
 * registered backend for scheduling, and any other action delivers an intent and completes a task.
 * Errors in actions 0, 1 and 3 are caught and reported rather than thrown.
 */
package app.startup;

import app.callback.IntentHandler;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.garmefen.garmefen.Activity_Chat;

import app.chat.net.GroupSyncThread;
import app.chat.net.SyncCursor;

import app.adapter.TaskRunnable;

import app.transport.events.TransportTasks;

import backend.EventBackend;

import codec.DefaultEmojiCompatConfig;

import androidx.core.content.ContextCompat;

import execution.TaskExecutor;

import queue.TaskQueue;

import remote.RemoteBackend;

import scheduling.EventScheduler;
import scheduling.ScheduleTask;

import transport.RequestItem;
import transport.TransportEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runnable that performs one of several background jobs, selected by action.
 */

public final class DeferredAction implements Runnable
{
    /**
     * The casts in run assume the types each action expects in target, input and extra.
     */
    public final int action;
    public final Object target;
    public final Object input;
    public final Object extra;

    /**
     * Generic constructor: the caller picks the action and passes the three objects in the order
     * that branch casts them; for example, action 0 takes the loader, the callback and the
     * executor.
     */
    public DeferredAction(Object context, Object message, Object nothing, int action){
        this.action = action;
        target = context;
        input = message;
        extra = nothing;
    }

    /**
     * Builds action 3; the TransportTasks argument is not stored, and the event goes into extra.
     */
    public DeferredAction(EventScheduler scheduler, RequestItem request, TransportTasks reply, TransportEvent messagePayload) {
        action = 3;
        target = scheduler;
        input = request;
        extra = messagePayload;
    }

    @Override
    public void run() {
        switch(this.action) {
            // Action 2: target is the chat activity, input a Context, extra the file to save;
            // success stays false on every path that does not finish a copy.
            case 2:
                Activity_Chat context = (Activity_Chat)this.target;
                Context context1 = (Context)this.input;
                File file = (File)this.extra;
                boolean success = false;

                // Missing or empty files skip all work but still report failure below.
                if (file.exists() && file.length() != 0L) {
                    byte[] magic = new byte[12];

                    int read;
                    try {
                        InputStream fis = new FileInputStream(file);

                        // At most 12 bytes are read, which covers every signature tested below; on
                        // a read error the stream is closed and the error rethrown to the outer
                        // catch.
                        try {
                            read = fis.read(magic);
                        } catch (Throwable readError) {
                            try {
                                fis.close();
                            } catch (Throwable closeError) {
                                readError.addSuppressed(closeError);
                            }

                            throw readError;
                        }

                        try {
                            fis.close();
                        } catch (IOException closeError) {
                            // the header was already read
                        }
                    } catch (IOException openError) {
                        // An open or read failure leaves read at 0, so no signature matches and
                        // the type falls back to JPEG.
                        read = 0;
                    }

                    String[] fi;
                    // Each test first checks read, so bytes never filled stay zero and are not
                    // trusted; for example, a 2-byte file can only match the BMP test and
                    // otherwise defaults to JPEG.
                    if (read >= 8 && (magic[0] & 255) == 137 && magic[1] == 80 && magic[2] == 78 && magic[3] == 71) {
                        fi = new String[]{"image/png", ".png"};
                    } else if (read >= 3 && (magic[0] & 255) == 255 && (magic[1] & 255) == 216) {
                        fi = new String[]{"image/jpeg", ".jpg"};
                    } else if (read >= 6 && magic[0] == 71 && magic[1] == 73 && magic[2] == 70) {
                        fi = new String[]{"image/gif", ".gif"};
                    } else if (read >= 12 && magic[0] == 82 && magic[1] == 73 && magic[2] == 70 && magic[3] == 70 && magic[8] == 87 && magic[9] == 69 && magic[10] == 66 && magic[11] == 80) {
                        fi = new String[]{"image/webp", ".webp"};
                    } else if (read >= 2 && magic[0] == 66 && magic[1] == 77) {
                        fi = new String[]{"image/bmp", ".bmp"};
                    } else if (read >= 12 && magic[4] == 102 && magic[5] == 116 && magic[6] == 121 && magic[7] == 112 && magic[8] == 104 && magic[9] == 101) {
                        fi = new String[]{"image/heic", ".heic"};
                    } else {
                        fi = new String[]{"image/jpeg", ".jpg"};
                    }

                    // The name is a fixed prefix, the current millisecond time and the sniffed
                    // extension.
                    String filename = "Talkly_" + System.currentTimeMillis() + fi[1];
                    // From API 29 the file goes through MediaStore into a Pictures subfolder;
                    // is_pending=1 hides the row from other apps until the copy finishes.
                    if (Build.VERSION.SDK_INT >= 29) {
                        ContentResolver resolver = context1.getContentResolver();
                        ContentValues cv = new ContentValues();
                        cv.put("_display_name", filename);
                        cv.put("mime_type", fi[0]);
                        cv.put("relative_path", Environment.DIRECTORY_PICTURES + "/Talkly");
                        cv.put("is_pending", 1);
                        Uri itemUri = resolver.insert(MediaStore.Images.Media.getContentUri("external_primary"), cv);
                        // A null insert result means no row was created, leaving success false.
                        if (itemUri != null) {
                            try {
                                OutputStream os = resolver.openOutputStream(itemUri);

                                try {
                                    InputStream fis = new FileInputStream(file);

                                    try {
                                        // With no output stream the new row is deleted, and
                                        // success stays false because the later os check also
                                        // fails.
                                        if (os != null) {
                                            // Copies in 16 KB chunks until read returns -1 at end
                                            // of file.
                                            byte[] buf = new byte[16384];

                                            int n;
                                            while((n = fis.read(buf)) != -1) {
                                                os.write(buf, 0, n);
                                            }

                                            os.flush();
                                        } else {
                                            resolver.delete(itemUri, null, null);
                                        }
                                    } catch (Throwable copyError) {
                                        try {
                                            fis.close();
                                        } catch (Throwable closeError) {
                                            copyError.addSuppressed(closeError);
                                        }

                                        throw copyError;
                                    }

                                    fis.close();
                                } catch (Throwable streamError) {
                                    if (os != null) {
                                        try {
                                            os.close();
                                        } catch (Throwable closeError) {
                                            streamError.addSuppressed(closeError);
                                        }
                                    }

                                    throw streamError;
                                }

                                // The pending flag is cleared, making the image visible, and
                                // success is set only after the stream closes.
                                if (os != null) {
                                    os.close();

                                    cv.clear();
                                    cv.put("is_pending", 0);
                                    resolver.update(itemUri, cv, null, null);
                                    success = true;
                                }
                            } catch (IOException writeError) {
                                resolver.delete(itemUri, null, null);
                            }
                        }
                    } else if (Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(context1, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    } else {
                        // Below API 29 this runs only with write permission granted (without it
                        // nothing is written); the image goes to a subfolder of the public
                        // Pictures directory, which is created if missing.
                        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Talkly");
                        if (dir.exists() || dir.mkdirs()) {
                            File outputFile = new File(dir, filename);

                            try {
                                InputStream fis = new FileInputStream(file);

                                try {
                                    OutputStream fos = new FileOutputStream(outputFile);

                                    try {
                                        byte[] buf = new byte[16384];

                                        int n;
                                        while((n = fis.read(buf)) != -1) {
                                            fos.write(buf, 0, n);
                                        }

                                        fos.flush();
                                    } catch (Throwable copyError) {
                                        try {
                                            fos.close();
                                        } catch (Throwable closeError) {
                                            copyError.addSuppressed(closeError);
                                        }

                                        throw copyError;
                                    }

                                    fos.close();
                                } catch (Throwable streamError) {
                                    try {
                                        fis.close();
                                    } catch (Throwable closeError) {
                                        streamError.addSuppressed(closeError);
                                    }

                                    throw streamError;
                                }

                                fis.close();
                                // The media scan registers the new file with its sniffed MIME type
                                // so galleries can list it.
                                MediaScannerConnection.scanFile(context1, new String[]{outputFile.getAbsolutePath()}, new String[]{fi[0]}, null);
                                success = true;
                            } catch (IOException writeError) {
                                // A failed copy deletes the partial output file.
                                outputFile.delete();
                            }
                        }
                    }
                }

                // Every path, including a missing file, reports the outcome through TaskRunnable
                // action 4 on the chat activity's UI thread.
                final boolean finSuccess = success;
                context.runOnUiThread(new TaskRunnable(context1, finSuccess, 4));
                return;
            case 3:
                // Action 3: target is the scheduler, input the request naming the backend, extra
                // the transport event.
                EventScheduler scheduler = (EventScheduler) this.target;
                RequestItem request = (RequestItem) this.input;
                String backendName = request.backendName;
                TransportEvent reply = (TransportEvent) this.extra;

                Logger logger = EventScheduler.LOGGER;
                try {
                    // An unregistered backend name only logs a warning; nothing is scheduled.
                    EventBackend backend = scheduler.backendRegistry.get(backendName);
                    if (backend == null) {
                        String msg = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(msg);
                        new IllegalArgumentException(msg);
                    } else {
                        // The backend prepares the event, and a ScheduleTask holding the
                        // scheduler, the request and the prepared event is queued on the
                        // scheduler's task executor.
                        TransportEvent r = ((RemoteBackend)backend).prepare(reply);
                        TaskExecutor taskExecutor = scheduler.taskExecutor;
                        ScheduleTask r2 = new ScheduleTask(scheduler, request, r, 0);
                        ((TaskQueue)taskExecutor).submit(r2);
                    }

                } catch (Exception e) {
                    // Failures, including those from the casts above, are logged and not rethrown.
                    logger.warning("Error scheduling event " + e.getMessage());
                }
                break;
            case 0:
                // Action 0, queued by AssetEmojiLoader.initialize: target is that loader, input
                // the load callback, extra its single-thread pool.
                AssetEmojiLoader pAssetEmojiLoader = (AssetEmojiLoader) this.target;
                com.bumptech.glide.c_2 complete_loading = (com.bumptech.glide.c_2) this.input;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.extra;

                try {
                    final EmojiConfig metadataLoader = DefaultEmojiCompatConfig.createConfig(pAssetEmojiLoader.context);
                    // A null config throws, so the catch below reports failure through the
                    // callback and shuts the pool down.
                    if (metadataLoader == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }

                    final DeptDbWriter metadataRepoLoader = (DeptDbWriter) metadataLoader.loader;
                    // The executor is written under the loader's own lock before initialize
                    // starts.
                    synchronized (metadataRepoLoader.lock) {
                        metadataRepoLoader.executor = executor;
                    }
                    // ShutdownCallback forwards the result and then shuts the pool down, so the
                    // pool is released after either success or failure.
                    metadataLoader.loader.initialize(new ShutdownCallback(complete_loading, executor));
                } catch (Throwable t) {
                    complete_loading.E(t);
                    executor.shutdown();
                }
                break;
            case 1:
                // Action 1: target is the group sync thread, input the server JSON, extra the sync
                // cursor.
                GroupSyncThread owner = (GroupSyncThread)this.target;
                JSONObject response = (JSONObject)this.input;
                SyncCursor request2 = (SyncCursor)this.extra;

                try {
                    // Only a code of 200 is handled; a missing code reads as 0 and the response is
                    // ignored.
                    if(response.optInt("code", 0) == 200) {
                        boolean isFileMode = response.optBoolean("file_mode", false);
                        if(isFileMode) {
                            Log.d("net_sync_message", "Starting file download mode");
                            owner.handleFileMode(response);
                        } else {
                            // optJSONArray yields null for absent or non-array keys, so
                            // processMessages may receive null lists.
                            JSONArray messages = response.optJSONArray("message_list");

                            JSONArray actions = response.optJSONArray("action_list");
                            owner.processMessages(messages, actions, request2);
                        }
                    }
                } catch (Exception e) {
                    // Errors are printed and the response is dropped.
                    e.printStackTrace();
                }
                break;
            default:
                // Any action outside 0 to 3: target handles the intent in input, and the finally
                // block completes the TaskCompletionSource with null even when handling throws, so
                // waiters are released.
                try {
                    ((IntentHandler) this.target).handle((Intent) this.input);
                } finally {
                    ((TaskCompletionSource)this.extra).setResult(null);
                }
                break;
        }
    }
}
