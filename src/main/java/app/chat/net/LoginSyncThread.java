/*
 * Applies fast-login results and fetches login data files. The static applyLoginResponse first
 * stores the server version and permissions, plus the feature flags when bGroup is present,
 * updating the menu and contact fragment. It then decodes base64Data, drops its 4-byte prefix and
 * tries Brotli, before reading file names from the ByteStream. The parser is chosen by fileType;
 * the user and group cache files and the versions are updated afterwards. The constructor gives
 * netClient a CallbackDispatcher before any request. downloadLoginFile saves a named file under
 * the cache folder's login_temp directory and hands the result to a LoginDialogHandler.
 */
package app.chat.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import app.adapter.ContactFragment;
import app.chat.RecentSyncHelper;
import app.chat.login.ChatHandler;
import app.dialog.LoginDialogHandler;
import app.dispatch.CallbackDispatcher;
import app.net.DownloadTask;
import app.packet.ByteStream;

import com.garmefen.garmefen.AppMain;

import app.compress.BrotliCodec;
import util.ViewUtils;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

/**
 * Fast-login fetch: applies the login response data and downloads
 * login data files from the server's dedicated login endpoint.
 */
public final class LoginSyncThread extends Thread {

    // ── Singleton ──────────────────────────────────────────────────────

    public static volatile LoginSyncThread instance = null;

    // ── Instance fields ────────────────────────────────────────────────

    public final Handler          mainHandler;
    /**
     * Created in the constructor with its callback already set, so replies reach the
     * CallbackDispatcher built with this thread and 15.
     */
    public RequestSender          netClient;
    public RecentSyncHelper   attrTask;
    public RecentSyncHelper   userTask;

    // ── Constructor ────────────────────────────────────────────────────

    public LoginSyncThread() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.netClient = new RequestSender();
        this.netClient.callback = new CallbackDispatcher(this, 15);
    }

    /**
     * Static helper: apply the base64-encoded login response data,
     * the server settings and the cache file names.
     */
    public static void applyLoginResponse(JSONObject json) {
        // Everything runs inside one try. A getString on a missing key, bad base64 or a parse
        // failure stops the remaining steps and is only printed, while settings written before the
        // failure remain.
        try {
            String base64Data = json.getString("base64Data");
            // optLong gives 0 when a key is missing, so the versions stored below become "0".
            long iAttrVer = json.optLong("iAttrVer");
            long iUserVer = json.optLong("iUserVer");
            // The server's version, which the login's update check compares with the app's.
            AppMain.instance.prefs.putConfigValue("server_version", json.getString("ptlver"));

            // nameColors
            if (json.has("nameColors")) {
                app.data.NameColors.setNameColors(json.optJSONArray("nameColors"));
            }

            // bGroup, bBroadcast, bDisableFriend from server → update stickerConfig + prefs + menu
            if (json.has("bGroup")) {
                // These flags are read only when bGroup is present. Missing keys default to false,
                // except bGroupManager and bFlashScreen, which default to true.
                boolean bGroup = ViewUtils.optBoolean(json, "bGroup", false);
                boolean bBroadcast = ViewUtils.optBoolean(json, "bBroadcast", false);
                boolean bDisableFriend = ViewUtils.optBoolean(json, "bDisableFriend", false);
                boolean bGroupManager = ViewUtils.optBoolean(json, "bGroupManager", true);
                boolean bFlashScreen = ViewUtils.optBoolean(json, "bFlashScreen", true);
                boolean bGroupDeleteManagerOnly = ViewUtils.optBoolean(json, "bGroupDeleteManagerOnly", false);
                boolean bMentionAllManagerOnly = ViewUtils.optBoolean(json, "bMentionAllManagerOnly", false);
                // The in-memory stickerConfig fields are set alongside the prefs, so code reading
                // either one sees the same values.
                AppMain.instance.stickerConfig.hidden = bGroupDeleteManagerOnly;
                AppMain.instance.stickerConfig.flagged = bMentionAllManagerOnly;
                AppMain.instance.prefs.putBoolean("bGroupDeleteManagerOnly", bGroupDeleteManagerOnly);
                AppMain.instance.prefs.putBoolean("bMentionAllManagerOnly", bMentionAllManagerOnly);
                AppMain.instance.stickerConfig.enabled = bGroup;
                AppMain.instance.stickerConfig.visible = bDisableFriend;
                AppMain.instance.stickerConfig.locked = bGroupManager;
                AppMain.instance.prefs
                        .putBoolean("bGroup", bGroup);
                AppMain.instance.prefs
                        .putBoolean("bBroadcast", bBroadcast);
                AppMain.instance.prefs
                        .putBoolean("bDisableFriend", bDisableFriend);
                AppMain.instance.prefs
                        .putBoolean("bGroupManager", bGroupManager);
                AppMain.instance.prefs
                        .putBoolean("bFlashScreen", bFlashScreen);
                // The menu and views are changed directly on the calling thread, not posted, and
                // only when the main activity exists.
                if (AppMain.instance.mainActivity != null) {
                    AppMain.instance.mainActivity.invalidateOptionsMenu();
                    // Update segment visibility in contact fragment
                    ContactFragment fc = AppMain.instance.mainActivity.pagerAdapter.contactFragment;
                    // The segmented button is hidden when bGroup was false and shown otherwise.
                    if (!AppMain.instance.stickerConfig.enabled) {
                        fc.segmentedButton.setVisibility(android.view.View.GONE);
                    } else {
                        fc.segmentedButton.setVisibility(android.view.View.VISIBLE);
                    }
                    // Refresh the index bar
                    AppMain.instance.mainActivity.pagerAdapter.contactFragment.setupIndexBar();
                }
            }
            // Permissions are stored whether or not the bGroup block ran.
            ChatHandler.storePermissions(json);

            // Decode base64 and skip the first 4 bytes
            byte[] tempBytes = Base64.decode(base64Data, Base64.DEFAULT);
            // The first 4 decoded bytes are dropped; for example, 100 decoded bytes leave a
            // 96-byte buffer.
            byte[] buffer = new byte[tempBytes.length - 4];
            System.arraycopy(tempBytes, 4, buffer, 0, buffer.length);

            // Brotli decompress
            try {
                // If decompression throws, the buffer keeps the stripped bytes and is parsed as
                // they are.
                buffer = BrotliCodec.decompress(buffer);
            } catch (Exception ignore) {
                // Not Brotli-compressed, use raw buffer
            }

            ByteStream pack = new ByteStream(buffer, buffer.length);

            // Read login response fields
            pack.readString((short) 1); // skipped
            String attrFileName = pack.readString((short) 0);
            String userFileName = pack.readString((short) 1);
            String grpFileName = pack.readString((short) 1);

            // Choose the parser by file type
            AppMain.instance.stickerConfig.fileName = attrFileName;
            // A fileType of 0 selects readFullSync and any other value selects readGroupSync. Both
            // continue reading from the stream position after the three names.
            if (AppMain.instance.stickerConfig.fileType == 0) {
                ChatHandler.readFullSync(pack);
            } else {
                ChatHandler.readGroupSync(pack);
            }

            // Update user/group cache files
            AppMain.instance.userCache
                    .updateUserFile(userFileName, AppMain.instance.currentUid);
            AppMain.instance.userCache
                    .updateGroupFile(grpFileName, AppMain.instance.currentUid);

            // Persist versions for next sync
            AppMain.instance.prefs
                    .putUserValue("attrver", "" + iAttrVer);
            AppMain.instance.prefs
                    .putUserValue("userver", "" + iUserVer);

            // Refresh group cache with updated data
            AppMain.instance.groupCache.refresh();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download a login data file from the server into the cache folder.
     *
     * @param phase passed on to the download handler
     * @param fileName The temp filename on the server
     */
    public void downloadLoginFile(int phase, String fileName) {
        String baseUrl = AppMain.instance.serverConfig.loginUrl("/api/v12/login/filename");
        // The file name is appended after a slash; for example, "a.dat" gives
        // ".../login/filename/a.dat".
        String url = baseUrl + "/" + fileName;
        java.io.File cacheDir = new java.io.File(AppMain.instance.getCacheDir(), "login_temp");
        // The directory is created on demand before the target path is built.
        if (!cacheDir.exists()) cacheDir.mkdirs();
        java.io.File saveFile = new java.io.File(cacheDir, fileName);
        // A name whose canonical path falls outside login_temp returns silently, with no download
        // and no handler call.
        if (!isInsideFolder(cacheDir, saveFile)) {
            return;
        }
        String savePath = saveFile.getAbsolutePath();
        // The download gets tag 0 and a null third argument; its result goes to a
        // LoginDialogHandler built with this thread, the phase and 4.
        new DownloadTask(url, savePath, null, 0L, new LoginDialogHandler(this, phase, 4)).execute(new Double[0]);
    }

    /**
     * Unlike the GroupSyncThread version, an IOException here yields false, so an unresolvable
     * path is refused rather than thrown.
     */
    private static boolean isInsideFolder(java.io.File base, java.io.File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(java.io.File.separator)
                    ? basePath : basePath + java.io.File.separator);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    // ── Cleanup ────────────────────────────────────────────────────────

    @Override
    public final void finalize() throws Throwable {
        // Runs only when the object is collected, and stops the HTTP client's executor.
        if (netClient != null) {
            netClient.httpClient.dispatcher().executorService().shutdown();
            netClient = null;
        }
        super.finalize();
    }
}
