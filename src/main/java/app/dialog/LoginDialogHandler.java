/*
 * Gives one class several unrelated callback roles, chosen by the constructor through the type,
 * target and extra fields: an alert dialog builder over AlertParams, a Glide transcoder that turns
 * a Bitmap resource into compressed bytes, an OkHttp callback that hands responses to a
 * RequestSender, a view action that sets a BottomSheetBehavior state, and a download completion
 * handler. The download handler reads the saved login file, checks its length, tries Brotli
 * decompression, parses it as JSON and applies it. Each method casts target to the object its role
 * expects, so calling a method on an instance built for another role fails with a cast or null
 * error.
 */
package app.dialog;

import app.adapter.DispatchTask2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;


import app.activate.tasks.ErrorToastRunnable;
import app.activate.tasks.ToastRunnable;
import app.alert.AlertDialogCompat;
import app.alert.AlertDialogController;
import app.alert.AlertParams;
import app.alert.ArrayChoiceAdapter;
import app.alert.CheckedItemClickListener;
import app.alert.ItemClickListener;
import app.alert.MultiChoiceAdapter;
import app.chat.login.ChatHandler;
import app.chat.net.LoginSyncThread;
import app.chat.net.RequestSender;
import app.compat.RunnableTask;
import app.compress.BrotliCodec;
import app.download.DownloadCallback;
import app.input.DialogKeyListener;
import app.listener.ProgressListener;
import app.items.ClickableItem;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import app.transcode.ResourceTranscoder;
import util.ViewUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prinelin.emoji.EmojiTextView;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.activate.Activity_InputLogin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements four callback interfaces, but only the methods that match the role chosen at
 * construction can be used on a given instance.
 */
public final class LoginDialogHandler implements Callback, DownloadCallback, ProgressListener, ResourceTranscoder
{
    /**
     * Role selector read by onComplete, where 4 picks the silent background path and any other
     * value the activity path; the constructors set 2, 10 or 11 themselves or take it from the
     * caller.
     */
    public int type;

    /**
     * Role-specific object: AlertParams for dialog building, a Bitmap.CompressFormat for
     * transcoding, a RequestSender for HTTP callbacks, a BottomSheetBehavior for perform, an
     * Activity_InputLogin for the default download path, or a ClickableItem array.
     */
    public Object target;

    /**
     * Role-specific integer: the dialog theme value, the compression quality, the request id
     * passed back to RequestSender, the target sheet state, or the expected byte length of a
     * downloaded file, where zero or less skips the length check.
     */
    public int extra;

    /**
     * Stores the arguments as given; typing target as Cloneable limits callers to cloneable
     * objects such as arrays.
     */
    public LoginDialogHandler(final int value, final Cloneable target, final int type) {
        this.type = type;
        this.extra = value;
        this.target = target;
    }

    public LoginDialogHandler(final Object object, final int value, final int type) {
        this.type = type;
        this.target = object;
        this.extra = value;
    }

    /**
     * Only type 11 gets defaults here; for any other type, target stays null and extra stays zero,
     * so methods that cast target must not be called on such instances.
     */
    public LoginDialogHandler(final int type) {
        this.type = type;
        switch (type) {
            case 11: {
                // Full-quality JPEG compression for bitmap transcoding
                this.target = Bitmap.CompressFormat.JPEG;
                this.extra = 100;
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * Wraps the single item in a one-element array so that target has the same shape as in the
     * two-item constructor.
     */
    public LoginDialogHandler(final int value, final ClickableItem item) {
        this.type = 10;
        this.extra = value;
        this.target = new ClickableItem[]{item};
    }

    /**
     * Sets extra to 62 whatever the items are, and keeps both items in order in a two-element
     * array.
     */
    public LoginDialogHandler(final ClickableItem first, final ClickableItem second) {
        this.type = 10;
        this.extra = 62;
        this.target = new ClickableItem[]{first, second};
    }

    /**
     * Resolves a theme for value 0 and delegates to the two-argument constructor, which runs the
     * resolution again on that result before wrapping the context.
     */
    public LoginDialogHandler(final Context context) {
        this(context, AlertDialogCompat.resolveDialogTheme(context, 0));
    }

    /**
     * The AlertParams holds the context wrapped in a ContextThemeWrapper of the resolved theme, so
     * views it inflates use that theme, while extra keeps the unresolved value that buildDialog
     * later passes to AlertDialogCompat.
     */
    public LoginDialogHandler(final Context context, final int value) {
        this.type = 2;
        this.target = new AlertParams(new ContextThemeWrapper(context, AlertDialogCompat.resolveDialogTheme(context, value)));
        this.extra = value;
    }

    /**
     * Converts 12 dp for left and right and 8 dp for top and bottom to pixels with
     * ViewUtils.dpToPx and sets them as the view's padding.
     */
    public static void setTextPadding(final boolean b, final EmojiTextView emojiTextView) {
        if (b) {
            Rect padding = new Rect(12, 8, 12, 8);
            emojiTextView.setPadding(ViewUtils.dpToPx(padding.left), ViewUtils.dpToPx(padding.top), ViewUtils.dpToPx(padding.right), ViewUtils.dpToPx(padding.bottom));
        } else {
            Rect padding = new Rect(12, 8, 12, 8);
            emojiTextView.setPadding(ViewUtils.dpToPx(padding.left), ViewUtils.dpToPx(padding.top), ViewUtils.dpToPx(padding.right), ViewUtils.dpToPx(padding.bottom));
        }
    }

    /**
     * Needs an instance whose target is a CompressFormat, such as the type 11 one: it encodes the
     * bitmap with that format at quality extra (JPEG at 100 by default) into memory and wraps the
     * bytes in a new resource.
     */
    @Override
    public Resource transform(final Resource resource, final Options decodeOptions) {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ((Bitmap)resource.get()).compress((Bitmap.CompressFormat)this.target, this.extra, byteArrayOutputStream);
        // The input resource is recycled before returning because its pixels are already encoded;
        // the caller must use only the returned byte resource afterwards.
        resource.recycle();
        return new BytesResource(byteArrayOutputStream.toByteArray());
    }

    /**
     * Copies each non-null AlertParams field onto the dialog's controller, so unset fields keep
     * the controller's defaults; both the stored value and any existing view are updated, so this
     * works whether or not the controller has created its views yet.
     */
    public AlertDialogCompat buildDialog() {
        final AlertDialogCompat alertDialogCompat2;
        final AlertDialogCompat alertDialogCompat = alertDialogCompat2 = new AlertDialogCompat(((AlertParams)this.target).context, this.extra);
        final AlertParams alertParams = (AlertParams)this.target;
        final View customTitleView = alertParams.customTitleView;
        final AlertDialogController controller = alertDialogCompat2.alert;
        // A custom title view takes precedence, and title text and icon are then ignored entirely.
        if (customTitleView != null) {
            controller.customTitleView = customTitleView;
        }
        else {
            final CharSequence title = alertParams.title;
            if (title != null) {
                controller.title = title;
                final TextView titleView = controller.titleView;
                if (titleView != null) {
                    titleView.setText(title);
                }
            }
            final Drawable icon = alertParams.icon;
            if (icon != null) {
                controller.icon = icon;
                final ImageView iconView = controller.iconView;
                if (iconView != null) {
                    // 0 is View.VISIBLE, so the icon view is shown only when an icon is supplied.
                    iconView.setVisibility(0);
                    controller.iconView.setImageDrawable(icon);
                }
            }
        }
        final CharSequence message = alertParams.message;
        if (message != null) {
            controller.message = message;
            final TextView messageView = controller.messageView;
            if (messageView != null) {
                messageView.setText(message);
            }
        }
        final CharSequence positiveText = alertParams.positiveButtonText;
        if (positiveText != null) {
            // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
            controller.setButton(-1, positiveText, alertParams.positiveButtonListener);
        }
        final CharSequence negativeText = alertParams.negativeButtonText;
        if (negativeText != null) {
            controller.setButton(-2, negativeText, alertParams.negativeButtonListener);
        }
        // A list is built when either raw items or a ready adapter is supplied.
        if (alertParams.items != null || alertParams.adapter != null) {
            final android.widget.ListView listView = (android.widget.ListView)alertParams.inflater.inflate(controller.listLayout, null);
            ListAdapter listAdapter;
            // Multi-choice mode always builds a MultiChoiceAdapter over items, so a supplied
            // adapter is not used in that mode.
            if (alertParams.isMultiChoice) {
                listAdapter = new MultiChoiceAdapter(alertParams, alertParams.context, controller.multiChoiceItemLayout, alertParams.items, listView);
            }
            else {
                int layout;
                if (alertParams.isSingleChoice) {
                    layout = controller.singleChoiceItemLayout;
                }
                else {
                    layout = controller.listItemLayout;
                }
                // A caller-provided adapter wins; otherwise the items are bound to
                // android.R.id.text1 in the chosen row layout.
                if ((listAdapter = alertParams.adapter) == null) {
                    listAdapter = new ArrayChoiceAdapter(alertParams.context, layout, android.R.id.text1, alertParams.items);
                }
            }
            controller.adapter = listAdapter;
            controller.checkedItem = alertParams.checkedItem;
            // At most one item click listener is installed, and a plain item click listener takes
            // priority over the checkbox listener.
            if (alertParams.onClickListener != null) {
                listView.setOnItemClickListener(new ItemClickListener(alertParams, controller));
            }
            else if (alertParams.onCheckboxClickListener != null) {
                listView.setOnItemClickListener(new CheckedItemClickListener(alertParams, listView, controller));
            }
            // 1 and 2 are ListView.CHOICE_MODE_SINGLE and CHOICE_MODE_MULTIPLE; plain lists keep
            // the ListView's own mode.
            if (alertParams.isSingleChoice) {
                listView.setChoiceMode(1);
            }
            else if (alertParams.isMultiChoice) {
                listView.setChoiceMode(2);
            }
            controller.listView = listView;
        }
        final View view = alertParams.view;
        if (view != null) {
            controller.view = view;
            // The custom view is marked as having no explicit spacing.
            controller.viewSpacingSpecified = false;
        }
        alertDialogCompat.setCancelable(alertParams.cancelable);
        // setCanceledOnTouchOutside is called only for cancelable dialogs, so a non-cancelable one
        // is never switched to cancel on an outside touch here.
        if (alertParams.cancelable) {
            alertDialogCompat.setCanceledOnTouchOutside(true);
        }
        // Cancel and dismiss listeners are cleared instead of being taken from the params.
        alertDialogCompat.setOnCancelListener(null);
        alertDialogCompat.setOnDismissListener(null);
        final DialogKeyListener keyListener = alertParams.onKeyListener;
        if (keyListener != null) {
            alertDialogCompat.setOnKeyListener(keyListener);
        }
        return alertDialogCompat;
    }

    /**
     * Only records into AlertParams; the change takes effect the next time buildDialog runs.
     */
    public void setNegativeButton(final String text, final DialogInterface.OnClickListener listener) {
        ((AlertParams)this.target).negativeButtonText = text;
        ((AlertParams)this.target).negativeButtonListener = listener;
    }

    public void setPositiveButton(final String text, final DialogInterface.OnClickListener listener) {
        ((AlertParams)this.target).positiveButtonText = text;
        ((AlertParams)this.target).positiveButtonListener = listener;
    }

    /**
     * Moves the bottom sheet held in target to the state stored in extra and returns true to mark
     * the click as handled.
     */
    @Override
    public boolean perform(final View view) {
        ((BottomSheetBehavior)this.target).setState(this.extra);
        return true;
    }

    /**
     * Builds a new dialog on every call, so calling it twice shows two separate dialogs.
     */
    public AlertDialogCompat showDialog() {
        final AlertDialogCompat buildDialog = this.buildDialog();
        buildDialog.show();
        return buildDialog;
    }

    /**
     * Lets RequestSender process the response for request id extra; any exception is posted to its
     * handler as a DispatchTask2 with code 8, so the error is handled on that handler's thread.
     */
    @Override
    public void onResponse(final Call call, final Response response) {
        final int extra = this.extra;
        final RequestSender requestSender = (RequestSender)this.target;
        try {
            requestSender.handleResponse(extra, response);
        }
        catch (Exception e) {
            requestSender.handler.post(new DispatchTask2(this, extra, 8, e));
        }
        finally {
            // Closes the response in every case so that its body and connection are released even
            // when handling throws.
            response.close();
        }
    }

    /**
     * Network failures are posted the same way but with code 7, which keeps them apart from errors
     * during response handling (code 8).
     */
    @Override
    public void onFailure(final Call call, final IOException ex) {
        final Handler handler = ((RequestSender)this.target).handler;
        final int n = this.extra;
        handler.post(new DispatchTask2(this, n, 7, ex));
    }

    /**
     * Both branches run the same steps: read the file, reject it on a length mismatch, try Brotli,
     * parse JSON, apply it, then delete the file. Type 4 does this silently, while the default
     * branch reports each failure to the Activity_InputLogin in target through main-thread toasts.
     */
    @Override
    public void onComplete(final long id, final String pathname, final boolean success) {
        switch (this.type) {
            case 4:
                if (success) {
                    // For example, extra 2048 with a 2000-byte file deletes the file without
                    // parsing it, while extra 0 accepts any length.
                    final int expectedLength = this.extra;
                    try {
                        final File file = new File(pathname);
                        if (file.exists()) {
                            byte[] data = Files.readAllBytes(file.toPath());
                            if (expectedLength > 0 && data.length != expectedLength) {
                                file.delete();
                            }
                            else {
                                // Uses the raw bytes when the payload is not Brotli-compressed
                                try {
                                    // An exception here is only logged, so parsing still goes
                                    // ahead with the original bytes.
                                    final byte[] decompressed = BrotliCodec.decompress(data);
                                    if (decompressed != null && decompressed.length != 0) {
                                        data = decompressed;
                                    }
                                }
                                catch (Exception e) {
                                    AppMain.logDebug("LoginDownload - Brotli decompression failed: " + e.getMessage());
                                }
                                if (data == null) {
                                    file.delete();
                                }
                                else {
                                    // new String(data) decodes with the platform default charset;
                                    // a malformed body throws JSONException, which the outer catch
                                    // turns into deleting the file.
                                    final JSONObject jsonObject = new JSONObject(new String(data));
                                    if (jsonObject.length() == 0) {
                                        file.delete();
                                    }
                                    else {
                                        // The file is deleted after the response is applied, so
                                        // each download is used only once.
                                        LoginSyncThread.applyLoginResponse(jsonObject);
                                        file.delete();
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        // The delete runs in its own try so that a failing cleanup cannot throw
                        // out of the callback.
                        try {
                            new File(pathname).delete();
                        }
                        catch (Exception ignored) {
                            // Best-effort cleanup
                        }
                    }
                }
                return;
            default: {
                final Activity_InputLogin activity_InputLogin = (Activity_InputLogin)this.target;
                final int defaultFlag = Activity_InputLogin.DEFAULT_FLAG;
                if (!success) {
                    // A failed download posts RunnableTask code 24 to the main thread and leaves
                    // the path untouched.
                    new Handler(Looper.getMainLooper()).post(new RunnableTask(this, 24));
                }
                else {
                    final int expectedLength = this.extra;
                    try {
                        final File file = new File(pathname);
                        if (!file.exists()) {
                            // Toast codes 3 to 6 separate a missing file, a wrong length, null
                            // data and an empty JSON object; all UI work goes through the main
                            // looper instead of running on the callback's thread.
                            new Handler(Looper.getMainLooper()).post(new ToastRunnable(activity_InputLogin, 3));
                        }
                        else {
                            byte[] data = Files.readAllBytes(file.toPath());
                            if (expectedLength > 0 && data.length != expectedLength) {
                                new Handler(Looper.getMainLooper()).post(new ToastRunnable(activity_InputLogin, 4));
                                file.delete();
                            }
                            else {
                                // Uses the raw bytes when the payload is not Brotli-compressed
                                try {
                                    final byte[] decompressed = BrotliCodec.decompress(data);
                                    if (decompressed != null && decompressed.length != 0) {
                                        data = decompressed;
                                    }
                                }
                                catch (Exception e) {
                                    AppMain.logDebug("LoginDownload - Brotli decompression failed: " + e.getMessage());
                                }
                                if (data == null) {
                                    new Handler(Looper.getMainLooper()).post(new ToastRunnable(activity_InputLogin, 5));
                                    file.delete();
                                }
                                else {
                                    final JSONObject jsonObject = new JSONObject(new String(data));
                                    if (jsonObject.length() == 0) {
                                        new Handler(Looper.getMainLooper()).post(new ToastRunnable(activity_InputLogin, 6));
                                        file.delete();
                                    }
                                    else {
                                        // The recent store is refreshed only when ChatHandler
                                        // reports the response as handled; the file is deleted
                                        // either way.
                                        if (ChatHandler.handleLoginResponse(jsonObject)) {
                                            AppMain.instance.recentStore.refresh();
                                        }
                                        file.delete();
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        // Any other exception, including a JSON parse error, is shown with
                        // ErrorToastRunnable before the file is removed.
                        new Handler(Looper.getMainLooper()).post(new ErrorToastRunnable(activity_InputLogin, e, 1));
                        try {
                            new File(pathname).delete();
                        }
                        catch (Exception ignored) {
                            // Best-effort cleanup
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onProgress(final long id, final double progress) {
        // Progress updates are ignored
    }

    private final void reportLatency(final long lng, final double num) {
    }

    private final void reportSpeed(final long lng, final double num) {
    }
}
