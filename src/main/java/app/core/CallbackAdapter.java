/*
 * Adapts one object to many callback interfaces: the `kind` chosen at construction decides how
 * `target` is cast and which branch runs in the shared methods `onMenuClosed`,
 * `onSubMenuSelected`, `onError(String)`, `onSuccess`, `onPermissionsResult` and `toString`. Most
 * other interface methods ignore `kind` and assume one fixed `target` type. Callers therefore must
 * pair each `kind` with a `target` of the matching class, because the casts are unchecked and a
 * mismatch ends in ClassCastException. `target` is the only state; constructors set it, some by
 * creating an empty collection. The test-server methods `onError(int)` and `onPacket` cooperate
 * through the activity's `checking` flag and socket helper.
 */
package app.core;

import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.accessibility.ViewCommand;
import app.activate.tasks.AccountResultNotifier;
import app.activate.tasks.ActivityFinisher;
import app.activate.tasks.TestServerStatusUpdater;
import app.adapter.DispatchTask2;
import app.callback.ProgressListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import app.camera.EventHolder;
import app.capture.MediaCaptureHost;
import app.chat.GlideCacheClearTask;
import app.chat.net.ResponseCallback;
import app.chat.net.SyncResponseHandler;
import app.chat.protocol.ActionType;
import app.club.dialogs.AppLocks;
import app.club.dialogs.MediaFileUtils;
import app.club.dialogs.MediaUtils;
import app.compat.RunnableTask;
import app.draft.DraftManager;
import app.fragment.FragmentManagerImpl;
import app.fragment.FragmentRecord;
import app.fragment.PermissionRequest;
import app.host.AppIdPair;
import app.image.ImageUtils;
import net.valroza.PacketListener;
import app.load.LoadState;
import app.load.RefreshListener;
import app.loader.AssetLoader;
import app.loader.DataLoader;
import app.loader.FileModelLoader;
import app.loader.ImageTag;
import app.loader.LoadRequest;
import app.loader.LoaderFactory;
import app.measurement.ErrorReporter;
import app.measurement.UploadCallback;
import app.media.MediaSettings;
import app.media3.TimeFormats;
import app.menu.ApiClient;
import app.menu.ChatConnection;
import app.menu.MenuCallback;
import com.luck.picture.lib.entity.LocalMedia;
import app.packet.ByteStream;
import app.permission.PermissionResultListener;
import app.presenter.MenuPresenter;
import app.remote.RemoteClient;
import app.remote.RemoteService;
import app.sender.SenderCallback;
import app.state.StateCallback;
import app.text.TextViewWrapper;
import app.ui.ListHost;
import app.ui.Releasable;
import app.ui.SelectionHelper;
import app.ui2.SwitchStateListener;
import app.view.ContentListener;
import app.view.ViewCompat;

import com.google.android.gms.common.api.internal.t_2;
import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.behavior.SwipeDismissAccess;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.Activity_UserInfo;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.activate.Activity_InputRegister;
import com.garmefen.garmefen.activate.Activity_TestServer;
import com.garmefen.garmefen.friend.Activity_Friend_Found;
import com.garmefen.garmefen.friend.Activity_Friend_Search;
import com.garmefen.garmefen.widget.SwitchButton;
import com.luck.picture.lib.service.ForegroundService;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.spi.AbstractInterruptibleChannel;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.valroza.TcpSocketThread;

import org.json.JSONObject;

public final class CallbackAdapter implements UploadCallback, ResponseCallback, ProgressListener, SenderCallback, MenuCallback, PermissionResultListener, StateCallback, RefreshListener, ViewCommand, t_2, OnResultCallbackListener, SwitchStateListener, ContentListener, PacketListener, org.chromium.net.c_2, LoaderFactory {
    // Selects which callback role this instance plays and how target is interpreted.
    public final int kind;
    /**
     * Object every callback forwards to; its runtime class must fit the branch `kind` selects,
     * since methods cast it without an instanceof check.
     */
    public Object target;

    /**
     * Stores both values unchanged; no check ties the kind to the target's class, so a wrong
     * pairing only fails when a callback casts target.
     */
    public CallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void logTrace(String str) {
    }

    private final void logWarn(String str) {
    }

    /**
     * Creates target from the kind alone: 1 leaves it null, 19 a HashMap, 25 an ArrayDeque, 28 an
     * ImageTag built with 500L, and any other kind an empty CopyOnWriteArrayList, the list
     * VideoCompletionListener walks.
     */
    public CallbackAdapter(int i) {
        this.kind = i;
        switch (i) {
            case 1:
                return;
            case 19:
                this.target = new HashMap();
                new HashMap();
                return;
            case 25:
                this.target = new ArrayDeque();
                return;
            case 28:
                this.target = new ImageTag(500L);
                return;
            default:
                this.target = new CopyOnWriteArrayList();
                return;
        }
    }

    public CallbackAdapter(ContentInfo contentInfo) {
        this.kind = 22;
        // Calling getClass() throws NullPointerException on a null argument, so a null ContentInfo
        // is rejected before it is stored.
        contentInfo.getClass();
        this.target = contentInfo;
    }

    /**
     * Kind 4 wraps the TextView rather than holding it directly.
     */
    public CallbackAdapter(TextView textView) {
        this.kind = 4;
        this.target = new TextViewWrapper(textView);
    }

    /**
     * Treats target as an AppIdPair and releases its Releasable only when one is set, so calling
     * this with none attached is a no-op.
     */
    @Override
    public final void releaseSession() {
        Releasable releasable = ((AppIdPair) this.target).releasable;
        if (releasable != null) {
            releasable.release();
        }
    }

    /**
     * Writes target into a parcel from the remote service and hands it to zad with 1; the task is
     * then completed with null, so callers get no data back from the service.
     */
    @Override
    public final void accept(Object obj, Object obj2) {
        com.google.android.gms.common.internal.f_2 client = (RemoteClient) obj;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        zaa service = (RemoteService) client.getService();
        com.google.android.gms.common.internal.t_2 payload = (com.google.android.gms.common.internal.t_2) this.target;
        Parcel parcel = service.zaa();
        zac.zac(parcel, payload);
        service.zad(1, parcel);
        taskCompletionSource.setResult(null);
    }

    /**
     * Kind 7 only closes the draft panel; otherwise a sub-menu first closes its whole root menu,
     * then the presenter's callback, if any, is told of the close.
     */
    @Override
    public final void onMenuClosed(ApiClient apiClient, boolean z) {
        switch (this.kind) {
            case 7:
                ((DraftManager) this.target).closePanel(apiClient);
                return;
            default:
                if (apiClient instanceof ChatConnection) {
                    ((ChatConnection) apiClient).parentMenu.getRootMenu().close(false);
                }
                MenuCallback menuCallback = ((MenuPresenter) this.target).callback;
                if (menuCallback != null) {
                    menuCallback.onMenuClosed(apiClient, z);
                    return;
                }
                return;
        }
    }

    /**
     * Does nothing when the host activity is destroyed or no app handles the video capture intent.
     * Otherwise it picks an output Uri, records it in settings.cameraPath so the result can be
     * located later, and launches the camera under request code 909. If no Uri can be made,
     * nothing is launched and nothing is reported.
     */
    @Override
    public final void launchVideoCapture() {
        MediaCaptureHost mediaCaptureHost = (MediaCaptureHost) this.target;
        if (!com.luck.picture.lib.utils.ActivityCompatHelper.isDestroy((android.app.Activity) mediaCaptureHost.getHostContext())) {
            mediaCaptureHost.prepareCapture();
            mediaCaptureHost.settings.getClass();
            Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
            if (intent.resolveActivity(mediaCaptureHost.getHostContext().getPackageManager()) != null) {
                mediaCaptureHost.requireHostContext();
                mediaCaptureHost.settings.getClass();
                String serviceValue = ForegroundService.class.getName();
                Context context = mediaCaptureHost.requireHostContext();
                MediaSettings mediaSettings = mediaCaptureHost.settings;
                // Empty when no camera file name is set, the name as given when keepOriginalName
                // is on, else prefixed by the current millis, e.g. clip.mp4 becomes
                // <millis>_clip.mp4.
                String fileName = TextUtils.isEmpty(mediaSettings.cameraFileName) ? "" : mediaSettings.keepOriginalName ? mediaSettings.cameraFileName : System.currentTimeMillis() + "_" + mediaSettings.cameraFileName;
                Uri uri;
                // MediaStore is used on Android Q or later only when no output directory was
                // configured; an explicit directory always takes the file path below.
                if (ImageUtils.isAndroidQOrLater() && TextUtils.isEmpty(mediaSettings.outputDir)) {
                    String mimeType = mediaSettings.videoMimeType;
                    Context applicationContext = context.getApplicationContext();
                    Uri[] uriArr = {null};
                    String externalStorageState = Environment.getExternalStorageState();
                    String dateTaken = String.valueOf(System.currentTimeMillis());
                    ContentValues contentValues = new ContentValues(3);
                    // A missing name or one without a dot gets a generated VID_ timestamped name;
                    // otherwise the extension is removed, so 123_clip.mp4 is stored as 123_clip.
                    if (TextUtils.isEmpty(fileName)) {
                        contentValues.put("_display_name", TimeFormats.buildTimestampedName("VID_"));
                    } else if (fileName.lastIndexOf(".") == -1) {
                        contentValues.put("_display_name", TimeFormats.buildTimestampedName("VID_"));
                    } else {
                        contentValues.put("_display_name", fileName.replaceAll(fileName.substring(fileName.lastIndexOf(".")), ""));
                    }
                    // Falls back to video/mp4 when no type is set or an image type was configured,
                    // so the row is always created as video.
                    contentValues.put("mime_type", TextUtils.isEmpty(mimeType) || mimeType.startsWith("image") ? "video/mp4" : mimeType);
                    if (ImageUtils.isAndroidQOrLater()) {
                        contentValues.put("datetaken", dateTaken);
                        // Places the new entry under the shared Movies directory.
                        contentValues.put("relative_path", Environment.DIRECTORY_MOVIES);
                    }
                    // Inserts into external storage only when it is mounted, otherwise into
                    // internal storage.
                    if (externalStorageState.equals("mounted")) {
                        uriArr[0] = applicationContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                    } else {
                        uriArr[0] = applicationContext.getContentResolver().insert(MediaStore.Video.Media.INTERNAL_CONTENT_URI, contentValues);
                    }
                    uri = uriArr[0];
                    // An insert that returned null leaves cameraPath empty, and the check below
                    // then skips the launch.
                    mediaSettings.cameraPath = uri != null ? uri.toString() : "";
                } else {
                    // The FileProvider authority is the package name plus .luckProvider and must
                    // match a provider declared in the manifest, or getUriForFile throws.
                    File file = MediaFileUtils.createOutputFile(context, 2, fileName, mediaSettings.videoSuffix, mediaSettings.outputDir);
                    mediaSettings.cameraPath = file.getAbsolutePath();
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".luckProvider", file);
                }
                if (uri != null) {
                    intent.putExtra("output", uri);
                    mediaCaptureHost.settings.getClass();
                    intent.putExtra("android.intent.extra.quickCapture", mediaCaptureHost.settings.quickCapture);
                    intent.putExtra("android.intent.extra.durationLimit", mediaCaptureHost.settings.maxDurationSeconds);
                    intent.putExtra("android.intent.extra.videoQuality", mediaCaptureHost.settings.videoQuality);
                    mediaCaptureHost.startForResult(909, intent);
                }
            }
        }
    }

    @Override
    public final ClipData getClipData() {
        return ((ContentInfo) this.target).getClip();
    }

    /**
     * Only kind 12 reacts, posting the message to the handler's main thread; kind 2 and every
     * other kind drop the error.
     */
    @Override
    public final void onError(String str) {
        switch (this.kind) {
            case 2:
                return;
            case 12:
                SyncResponseHandler syncResponseHandler = (SyncResponseHandler) this.target;
                syncResponseHandler.mainHandler.post(new RunnableTask(str, 15, syncResponseHandler));
                return;
            default:
                return;
        }
    }

    @Override
    public final void onStateChanged(SwitchButton switchButton, boolean z) {
        // Stores the switch state per user, e.g. user 42 uses the key block_user_42.
        AppMain.instance.prefs.putBoolean("block_user_" + ((Activity_UserInfo) this.target).userId, z);
    }

    /**
     * Runs the swipe-dismiss action without a gesture: if the behavior allows dismissing this
     * view, it is moved one full width sideways and made fully transparent, and true is returned;
     * otherwise the view is left untouched and false is returned.
     */
    @Override
    public final boolean perform(View view) {
        boolean isRtl;
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        boolean canDismiss = swipeDismissBehavior.canSwipeDismissView(view);
        boolean dismissToLeft = false;
        if (canDismiss) {
            WeakHashMap weakHashMap = ViewCompat.viewMap;
            // Layout direction 1 is right-to-left.
            if (view.getLayoutDirection() == 1) {
                isRtl = true;
            } else {
                isRtl = false;
            }
            int direction = SwipeDismissAccess.swipeDirection(swipeDismissBehavior);
            // Swipe direction 0 in RTL or 1 in LTR sends the view left. For an LTR view 300 px
            // wide with direction 1, it is offset by -300.
            if ((direction == 0 && isRtl) || (direction == 1 && !isRtl)) {
                dismissToLeft = true;
            }
            view.offsetLeftAndRight(dismissToLeft ? -view.getWidth() : view.getWidth());
            view.setAlpha(0.0f);
            return true;
        }
        return false;
    }

    @Override
    public final void onRefresh() {
        ((MediaCaptureHost) this.target).refresh(LoadState.REFRESH);
    }

    /**
     * Kind 6 receives picked Uris; every other kind receives a permission-to-granted map from the
     * fragment permission launcher.
     */
    @Override
    public final void onPermissionsResult(Object obj) {
        int i = this.kind;
        int index = 0;
        switch (i) {
            case 6:
                List list = (List) obj;
                ListHost listHost = (ListHost) this.target;
                // A null or empty list reports no result and adds nothing to the selection.
                if (list == null || list.size() == 0) {
                    listHost.onNoResult();
                    return;
                }
                while (index < list.size()) {
                    LocalMedia item = listHost.createMedia(((Uri) list.get(index)).toString());
                    // Before Android Q the real file path replaces the stored path.
                    item.setPath(ImageUtils.isAndroidQOrLater() ? item.getPath() : item.getRealPath());
                    listHost.settings.selectedMedia.add(item);
                    index++;
                }
                listHost.dispatchResult();
                return;
            default:
                Map map = (Map) obj;
                FragmentManagerImpl fragmentManagerImpl = (FragmentManagerImpl) this.target;
                // Pairs names and results by position, relying on keySet() and values() of the
                // same unchanged map iterating in matching order.
                String[] permissions = (String[]) map.keySet().toArray(new String[0]);
                ArrayList results = new ArrayList(map.values());
                int[] grantResults = new int[results.size()];
                while (index < results.size()) {
                    // Granted maps to 0 and denied to -1, the PackageManager grant codes that
                    // onRequestPermissionsResult expects.
                    grantResults[index] = ((Boolean) results.get(index)).booleanValue() ? 0 : -1;
                    index++;
                }
                // Pending requests are consumed oldest first, so each result goes to the earliest
                // outstanding request; an empty queue just logs a warning.
                PermissionRequest permissionRequest = (PermissionRequest) fragmentManagerImpl.launchedFragments.pollFirst();
                if (permissionRequest == null) {
                    Log.w("FragmentManager", "No permissions were requested for " + this);
                    return;
                }
                String who = permissionRequest.who;
                int requestCode = permissionRequest.requestCode;
                // The fragment is looked up by its who key; one that no longer exists gets
                // nothing, only a log line.
                FragmentRecord fragment = fragmentManagerImpl.fragmentStore.findByWho(who);
                if (fragment == null) {
                    Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + who);
                    return;
                } else {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    return;
                }
        }
    }

    @Override
    public final void reportError(String str, int i, Throwable th, byte[] bArr, Map map) {
        ((ErrorReporter) this.target).onUploadResult(str, i, th, bArr, map);
    }

    @Override
    public final void onCancel() {
    }

    /**
     * Each picked item is passed to the chat screen in selection order; an empty list does
     * nothing.
     */
    @Override
    public final void onResult(ArrayList arrayList) {
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            LocalMedia profileItem = (LocalMedia) arrayList.get(i);
            Activity_Chat.handlePickedImage((Activity_Chat) this.target, profileItem);
        }
    }

    /**
     * Ignores the request; every call returns a new AssetLoader over the stored Resources.
     */
    @Override
    public final DataLoader createResourceLoader(LoadRequest loadRequest) {
        return new AssetLoader((Resources) this.target, FileModelLoader.INSTANCE);
    }

    /**
     * Code 1000 sends a probe through the socket helper when it exists; 1001 and 1002 post status
     * steps 0 and 1 only while no reply has arrived; other codes are ignored.
     */
    @Override
    public final void onError(int i) {
        Activity_TestServer activity_TestServer = (Activity_TestServer) this.target;
        int step = 0;
        switch (i) {
            case 1000:
                if (activity_TestServer.testServerHelper != null) {
                    // Builds the probe as a 201 field, three zero bytes, a zero int and the magic
                    // marker; the same constant is checked in replies by onPacket.
                    ByteStream byteStream = new ByteStream(20230602, 512);
                    byteStream.writeUnsignedShort(201);
                    byteStream.writeUnsignedByte(0);
                    byteStream.writeUnsignedByte(0);
                    byteStream.writeUnsignedByte(0);
                    byteStream.writeInt(0);
                    byteStream.writeMagic();
                    activity_TestServer.testServerHelper.send(byteStream.writeSize(), byteStream.position);
                    return;
                }
                return;
            case 1001:
            case 1002:
                if (!activity_TestServer.checking) {
                    // Posts step 0 then step 1 as separate UI tasks, so they run in that order.
                    while (step < 2) {
                        activity_TestServer.runOnUiThread(new TestServerStatusUpdater(this, step));
                        step++;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Kind 7 forwards to the window callback with feature 108 and always reports the event as
     * handled.
     */
    @Override
    public final boolean onSubMenuSelected(ApiClient apiClient) {
        boolean handled;
        switch (this.kind) {
            case 7:
                Window.Callback callback = ((DraftManager) this.target).window.getCallback();
                if (callback != null) {
                    callback.onMenuOpened(108, apiClient);
                }
                return true;
            default:
                MenuPresenter menuPresenter = (MenuPresenter) this.target;
                ApiClient menu = menuPresenter.menu;
                boolean z = false;
                // Selecting the presenter's own root menu returns false; otherwise the sub-menu
                // item id is recorded and the callback's answer is returned, false if no callback
                // is set.
                if (apiClient != menu) {
                    menuPresenter.openSubMenuId = ((ChatConnection) apiClient).menuItem.itemId;
                    MenuCallback menuCallback = menuPresenter.callback;
                    if (menuCallback != null) {
                        handled = menuCallback.onSubMenuSelected(apiClient);
                    } else {
                        handled = false;
                    }
                    if (handled) {
                        z = true;
                    }
                }
                return z;
        }
    }

    @Override
    public final int getFlags() {
        return ((ContentInfo) this.target).getFlags();
    }

    @Override
    public final void onSelectionChanged(Object obj) {
        SelectionHelper.applySelection((SelectionHelper) this.target, (int[]) obj);
    }

    @Override
    public final ContentInfo getContentInfo() {
        return (ContentInfo) this.target;
    }

    /**
     * Handles the test server's reply: setting checking stops later onError calls from posting
     * steps 0 and 1, step 2 is posted only when the header matches, step 3 always, and the socket
     * is then reset and closed.
     */
    @Override
    public final void onPacket(byte[] bArr, int i) {
        Activity_TestServer activity_TestServer = (Activity_TestServer) this.target;
        activity_TestServer.checking = true;
        // Reads four bytes at offset 6 as a little-endian int; the array must hold at least 10
        // bytes or wrap throws IndexOutOfBoundsException.
        ByteBuffer header = ByteBuffer.wrap(bArr, 6, 4);
        header.order(ByteOrder.LITTLE_ENDIAN);
        if (header.getInt() == 20230602) {
            activity_TestServer.runOnUiThread(new TestServerStatusUpdater(this, 2));
        }
        activity_TestServer.runOnUiThread(new TestServerStatusUpdater(this, 3));
        TcpSocketThread tcpSocketThread = activity_TestServer.testServerHelper;
        // Clears the receive buffer and error state before closing the channel; a close failure is
        // only printed.
        if (tcpSocketThread != null) {
            Arrays.fill(tcpSocketThread.recvBuffer, (byte) 0);
            tcpSocketThread.recvLength = 0;
            tcpSocketThread.lastError = 0;
            AbstractInterruptibleChannel abstractInterruptibleChannel = tcpSocketThread.channel;
            if (abstractInterruptibleChannel != null) {
                try {
                    abstractInterruptibleChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Kind 2 handles friend search replies, kind 12 posts the JSON to the main thread, and any
     * other kind handles registration replies.
     */
    @Override
    public final void onSuccess(JSONObject jSONObject) {
        switch (this.kind) {
            case 2:
                Activity_Friend_Search activity_Friend_Search = (Activity_Friend_Search) this.target;
                int optInt = jSONObject.optInt("action", 0);
                // Only a code 200 reply for the market search action is used; anything else is
                // ignored.
                if (jSONObject.optInt("code", 0) == 200 && optInt == ActionType.EAW_Market_Searching.ordinal()) {
                    JSONObject optJSONObject = jSONObject.optJSONObject("result");
                    int uid = optJSONObject.optInt("uid");
                    String optString = optJSONObject.optString("name");
                    // A uid of 0 or less opens nothing; a positive uid opens the found screen with
                    // the uid widened to long plus the name.
                    if (uid > 0) {
                        Intent intent = new Intent();
                        intent.setClass(activity_Friend_Search, Activity_Friend_Found.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("uid", (long) uid);
                        bundle.putString("name", optString);
                        intent.putExtras(bundle);
                        activity_Friend_Search.startActivity(intent);
                        return;
                    }
                    return;
                }
                return;
            case 12:
                SyncResponseHandler syncResponseHandler = (SyncResponseHandler) this.target;
                syncResponseHandler.mainHandler.post(new DispatchTask2(syncResponseHandler, jSONObject, 9));
                return;
            default:
                Activity_InputRegister activity_InputRegister = (Activity_InputRegister) this.target;
                // The lock dialog is dismissed before the code is checked, so it closes even on
                // failed replies.
                AppLocks.getInstance().dismiss();
                int action = jSONObject.optInt("action", 0);
                if (jSONObject.optInt("code", 0) == 200) {
                    if (action == ActionType.EAW_Register_Init.ordinal()) {
                        // With switch false the activity posts finisher step 0; with a missing
                        // config nothing more happens.
                        if (jSONObject.optBoolean("switch", false)) {
                            JSONObject config = jSONObject.optJSONObject("config");
                            if (config != null) {
                                config.optBoolean("ssl", false);
                                // The run mode is saved on the sticker config; mode 1 hides the
                                // department button and skips loading group data.
                                int runMode = config.optInt("run_mode", 0);
                                AppMain appMain = AppMain.instance;
                                appMain.stickerConfig.fileType = runMode;
                                if (runMode == 1) {
                                    activity_InputRegister.btnDept.setVisibility(8);
                                    return;
                                }
                                appMain.stickerStore.getClass();
                                byte[] data = Base64.decode(jSONObject.optString("base64Data"), 0);
                                // The group cache is cleared before parsing, so the decoded data
                                // replaces the old entries rather than merging with them.
                                AppMain.instance.groupCache.clear2();
                                ByteStream byteStream = new ByteStream(data, data.length);
                                // Layout: a short count, then per record an int, an int, a string,
                                // a short and a byte; flag 1 becomes true. A count of 0 or less
                                // leaves the cache empty and unsaved.
                                short count = byteStream.readShort();
                                if (count > 0) {
                                    short index = 0;
                                    while (index < count) {
                                        int firstId = byteStream.readInt();
                                        int secondId = byteStream.readInt();
                                        String name = byteStream.readString((short) 1);
                                        short value = byteStream.readShort();
                                        short flag = byteStream.readSignedByte();
                                        AppMain.instance.groupCache.addNode(firstId, secondId, name, value, flag == 1);
                                        index = (short) (index + 1);
                                    }
                                    // Saves first, then rebuilds the tree from the new nodes.
                                    AppMain.instance.groupCache.save();
                                    AppMain.instance.groupCache.rebuildTree();
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        activity_InputRegister.runOnUiThread(new ActivityFinisher(this, 0));
                    } else if (action == ActionType.EAW_Register_New.ordinal()) {
                        String account = jSONObject.optString("account", "");
                        int result = jSONObject.optInt("result", -1);
                        // Result 99 posts notifier step 0. Result 1 with a non-empty account
                        // clears Glide caches, stores the account and finishes; anything else
                        // posts notifier step 1.
                        if (result == 99) {
                            activity_InputRegister.runOnUiThread(new AccountResultNotifier(this, account, 0));
                        } else if (result != -1 && !account.isEmpty() && result == 1) {
                            AppMain appMain = AppMain.instance;
                            appMain.getClass();
                            new GlideCacheClearTask(appMain).execute(new Void[0]);
                            com.bumptech.glide.Glide.get(appMain.getApplicationContext()).clearMemory();
                            AppMain.instance.prefs.putString("register_account", account);
                            activity_InputRegister.runOnUiThread(new ActivityFinisher(this, 1));
                        } else {
                            activity_InputRegister.runOnUiThread(new AccountResultNotifier(this, account, 1));
                        }
                    }
                }
                return;
        }
    }

    @Override
    public final int getSource() {
        return ((ContentInfo) this.target).getSource();
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 22:
                return "ContentInfoCompat{" + this.target + "}";
            default:
                return super.toString();
        }
    }

    /**
     * A stat size of -1 means the descriptor is not a regular file; it is then closed before
     * throwing, so it is not left open. On success, closing the returned channel also closes the
     * descriptor through AutoCloseInputStream.
     */
    @Override
    public final FileChannel openChannel() throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) this.target;
        if (parcelFileDescriptor.getStatSize() != -1) {
            return new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor).getChannel();
        }
        parcelFileDescriptor.close();
        throw new IllegalArgumentException("Not a file: " + parcelFileDescriptor);
    }

    /**
     * Holding the holder's lock keeps previewActive stable during the check, so the failure
     * message is sent only while a preview is running.
     */
    public void notifyPreviewFailed() {
        synchronized (((EventHolder) this.target).lock) {
            if (((EventHolder) this.target).previewActive) {
                ((EventHolder) this.target).handler.obtainMessage(R.id.zxing_preview_failed).sendToTarget();
            }
        }
    }
}
