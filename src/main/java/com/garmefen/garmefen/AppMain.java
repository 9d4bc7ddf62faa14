/*
 * Application subclass that the platform creates once per process; the rest of the app then uses
 * it as a shared hub through the static instance or getInstance. The constructor fills the
 * file-extension lists. onCreate publishes the instance, builds a city-name matcher, settings, a
 * crash handler, in-memory stores, the server config, a network monitor and an emoji regex, and
 * registers lifecycle callbacks. Per-user state hangs on userFolder and currentUid: once both are
 * set, createDirectories and then initDatabases open seven SQLite files under the user's folder,
 * and closeDatabases releases them. Static and instance helpers cover paths, avatars, thumbnails,
 * toasts, preferences in the "config" file and opening chats.
 */
package com.garmefen.garmefen;

import stores.ClubStore;
import stores.GroupList;
import stores.ItemStore;

import app.callback.DeptDb;
import app.chat.DispatchRunnable;
import app.chat.SyncManager;
import app.chat.login.ChatHandler;
import app.chat.model.Channel;
import app.chat.model.ChatMessage;
import app.chat.model.ChatRoom;
import app.chat.model.Member;
import app.chat.model.Theme;
import app.chat.net.NetworkStateCallback;
import app.chat.net.ServerConnection;
import app.chat.popup.EmojiManager;
import app.chat.protocol.MessageType;
import app.cities.CityLookup;
import app.cities.PinyinTable;
import app.cities.TreeNode;
import app.club.dialogs.DeptUserDb;
import app.club.dialogs.TransferManager;
import app.club.dialogs.FileTypeTable;
import app.club.dialogs.ValueCache;
import app.crash.CrashHandler;
import app.data.FileEntry;
import app.data.LoginServerConfig;
import app.data.ViewListManager;
import app.dialog.LoginDialogHandler;
import app.emoji.EmojiSource;
import app.measurement.AppHelper;
import app.measurement.DialogHelper;
import app.measurement.ImageCache;
import app.measurement.LifecycleCallbacks;
import app.measurement.Session;
import app.pool.BufferPool;
import app.ui.MultiTypeHolder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.garmefen.garmefen.activate.Activity_InputLogin;
import com.garmefen.garmefen.avatar.Activity_AvatarView;
import com.garmefen.garmefen.club.Activity_CreateClub;
import com.garmefen.garmefen.opus.Opus;
import com.garmefen.garmefen.push.FirebasePushService;
import com.garmefen.garmefen.setting.Activity_Profile;
import com.garmefen.garmefen.widget.Activity_Preview;

import com.bumptech.glide.signature.ObjectKey;

import icons.IconDef;
import icons.IconProvider;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import contacts.ContactDatabase;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import theme.ThemeManager;

import transition.ConfigStore;

import garmefen.store.RecentStore;
import garmefen.store.SchemaOpenHelper;

import storage.DataDb;

/**
 * Most fields are public and are assigned from outside as well as here, and many stay null until
 * onCreate or initDatabases assigns them.
 */
public class AppMain extends Application {
	// Singleton
	public static AppMain instance;
	
	// Stack
	public static Stack activityStack;
	
	// 程序界面
	public Activity_Main mainActivity;
	public Activity_Chat chatActivity;
	public Activity_Transmit transmitActivity;
	public Activity_CreateClub createClubActivity;
	public Activity_Preview previewActivity;
	public Activity_Profile profileActivity;
	public Activity_InputLogin loginActivity;

	// 核心数据
	public ViewListManager userCache;//用户
	public ViewListManager groupCache;
	public ItemStore chatStore;
	public LoginServerConfig serverConfig;// 服务器配置
	public MultiTypeHolder messageStore;
	public ClubStore clubStore;
	public BufferPool emojiSet;
	public EmojiSource emojiSource;
	public GroupList userGroups;
	public GroupList deptStore;
	public BufferPool themeList; //主题
	public GroupList memberGroups;
	public ClubStore orgStore;
	public LoginDialogHandler fileStore;
	public DataDb dataDb;
	public RecentStore recentDb;//最近存储
	public RecentStore eventDb;//事件存储
	public DeptDb deptDb;//部门存储
	public DeptUserDb deptUserDb;//部门用户存储
	public ContactDatabase userDb;//用户存储
	public RecentStore clubDb;//群组存储
	public TransferManager backupDb;
	public ChatHandler stickerStore;
	public ServerConnection networkMonitor;//网络监控
	public CppLib cppLib;
	public ConfigStore prefs;//存储
	
	/**
	 * Folder name placed between the external files directory and the uid; while it is null or
	 * blank, userDir returns "" and initDatabases does nothing.
	 */
	public String userFolder;//用户夹
	/**
	 * 0 means no user. loadCurrentUid keeps a positive value and otherwise reads it from the
	 * currentuid preference. It is part of every per-user path.
	 */
	public long currentUid; // 用户 id
	public int state;
		
	public final DialogHelper workerPool = new DialogHelper(10);
	public final DialogHelper dialogHelper = new DialogHelper(0);
	public final FirebasePushService pushService = new FirebasePushService();
	public final AppHelper taskQueue = new AppHelper(5);
	public final SyncManager recentStore = new SyncManager();
	public final ImageCache imageCache = new ImageCache(14);
	
	// 常量
	public final String version = "12.3.3";// 版本
	public final FileTypeTable fileTypeLists = new FileTypeTable(); // 文件类型
	public final FileEntry stickerConfig;
	public final Opus opus = new Opus();// OPUS
	
	// 初始
	public int pendingCount = 0;
	public int retryCount = 0;
	public Session session = null;
	
	// 变量
	public int activateState = -1;//启用状态
	public String packageVersion = "";//包版本
	/**
	 * Set by loadChatList to the room whose members it copied into selectedItems.
	 */
	public long currentChatId;//当前聊天 id
	public String lastError = "";
	public ArrayList pendingList;
	/**
	 * Holds Member objects. loadChatList refills it from a room, updateChatList adds or removes
	 * one by id and isInChatList searches it. It is created in onCreate, so it is null before
	 * that.
	 */
	public ArrayList selectedItems;// 选中列表
	public final ArrayList openedChats = new ArrayList();// 本次打开过的聊天 (Range: 类型, id)
	
	// 标识
	public boolean isReady = false;
	public boolean isActivated = false;
	public boolean isLoggedIn = false;
	public boolean isInitialized = false;
	public boolean isLoaded = false;
	/**
	 * Only hideKeyboard and showSoftInput change this flag in this class; it records the last
	 * request made, not what the input method actually did.
	 */
	public boolean isKeyboardOpen = false;//键盘打开
	public boolean isPaused = false;
	
	// 数值
	public long lastSyncTime = 0L;

	/**
	 * Runs before onCreate, while the Application has no usable Context, so it only sets plain
	 * fields: the sticker entry and the extension lists of fileTypeLists.
	 */
	public AppMain() {
		opus.encoderHandle = 0L;
		opus.decoderHandle = 0L;
		FileEntry sticker = new FileEntry();
		sticker.flagId = 0L;
		sticker.fileType = 0;
		sticker.enabled = true;
		sticker.visible = false;
		sticker.locked = true;
		sticker.hidden = false;
		sticker.flagged = false;
		sticker.fileName = "https://www.messenger.example/sticker/list.xml";
		stickerConfig = sticker;
		// Each list is attached to fileTypeLists before it is filled, so the adds below land in
		// the lists that fileTypeLists holds. Extensions are lower case and have no dot. Some,
		// such as m4a, mp4 and srt, appear in more than one list or more than once in the same
		// list.
		ArrayList<String> imageTypes = new ArrayList<String>();
		fileTypeLists.images = imageTypes;
		ArrayList<String> audioTypes = new ArrayList<String>();
		fileTypeLists.audio = audioTypes;
		ArrayList<String> videoTypes = new ArrayList<String>();
		fileTypeLists.video = videoTypes;
		ArrayList<String> archiveTypes = new ArrayList<String>();
		fileTypeLists.archives = archiveTypes;
		ArrayList<String> docTypes = new ArrayList<String>();
		fileTypeLists.docs = docTypes;
		ArrayList<String> spreadsheetTypes = new ArrayList<String>();
		fileTypeLists.sheets = spreadsheetTypes;
		ArrayList<String> slideTypes = new ArrayList<String>();
		fileTypeLists.slides = slideTypes;
		ArrayList<String> fontTypes = new ArrayList<String>();
		fileTypeLists.fonts = fontTypes;
		ArrayList<String> webTypes = new ArrayList<String>();
		fileTypeLists.web = webTypes;
		ArrayList<String> textTypes = new ArrayList<String>();
		fileTypeLists.text = textTypes;
		ArrayList<String> subtitleTypes = new ArrayList<String>();
		imageTypes.add("gif");
		imageTypes.add("jpg");
		imageTypes.add("jpeg");
		imageTypes.add("png");
		imageTypes.add("tif");
		imageTypes.add("tiff");
		imageTypes.add("ico");
		imageTypes.add("pcx");
		imageTypes.add("bmp");
		imageTypes.add("webp");
		audioTypes.add("mp3");
		audioTypes.add("wav");
		audioTypes.add("aac");
		audioTypes.add("flac");
		audioTypes.add("pcm");
		audioTypes.add("acm");
		audioTypes.add("au");
		audioTypes.add("ogg");
		audioTypes.add("ape");
		audioTypes.add("amr");
		audioTypes.add("m4a");
		videoTypes.add("m4v");
		videoTypes.add("mp4");
		videoTypes.add("mov");
		videoTypes.add("3gp");
		videoTypes.add("3gpp");
		videoTypes.add("3gp");
		videoTypes.add("3g2");
		videoTypes.add("3gpp");
		videoTypes.add("asf");
		videoTypes.add("avi");
		videoTypes.add("aiff");
		videoTypes.add("bd");
		videoTypes.add("bdrip");
		videoTypes.add("caff");
		videoTypes.add("divx");
		videoTypes.add("dvd");
		videoTypes.add("dvdrip");
		videoTypes.add("dat");
		videoTypes.add("flv");
		videoTypes.add("mkv");
		videoTypes.add("m4v");
		videoTypes.add("m4a");
		videoTypes.add("mp4");
		videoTypes.add("mov");
		videoTypes.add("mod");
		videoTypes.add("mpg");
		videoTypes.add("mpe");
		videoTypes.add("mpeg");
		videoTypes.add("nsv");
		videoTypes.add("ogv");
		videoTypes.add("ogm");
		videoTypes.add("qt");
		videoTypes.add("rm");
		videoTypes.add("rmvb");
		videoTypes.add("tod");
		videoTypes.add("vob");
		videoTypes.add("wmv");
		videoTypes.add("wma");
		videoTypes.add("xvid");
		videoTypes.add("webm");
		archiveTypes.add("zip");
		archiveTypes.add("rar");
		archiveTypes.add("gz");
		archiveTypes.add("7z");
		archiveTypes.add("tar");
		archiveTypes.add("ace");
		docTypes.add("doc");
		docTypes.add("docx");
		docTypes.add("rtf");
		docTypes.add("wps");
		spreadsheetTypes.add("xlsx");
		spreadsheetTypes.add("xls");
		slideTypes.add("ppt");
		slideTypes.add("pptx");
		fontTypes.add("ttf");
		fontTypes.add("otf");
		webTypes.add("htm");
		webTypes.add("html");
		webTypes.add("xhtml");
		webTypes.add("asp");
		webTypes.add("aspx");
		webTypes.add("jsp");
		webTypes.add("php");
		webTypes.add("shtml");
		textTypes.add("txt");
		textTypes.add("srt");
		textTypes.add("ass");
		textTypes.add("ssa");
		subtitleTypes.add("srt");
		subtitleTypes.add("ass");
		subtitleTypes.add("ssa");
	}

	/**
	 * Returns File.exists for the path, so a directory also counts as existing.
	 */
	public static boolean fileExists(String filePath) {
		File file = new File(filePath);
		return file.exists() ? true : false;
	}
	
	/**
	 * Maps a presence state to a status drawable: 2 to 5 each pick one icon, while 1 and any other
	 * value give -1, meaning no icon.
	 */
	public static int stateIcon(int state) {
		int result = -1;
		switch (state) {
		case 1:
			result = -1;
			break;
		case 2:
			result = R.drawable.state_busy;
			break;
		case 3:
			result = R.drawable.state_busyex;
			break;
		case 4:
			result = R.drawable.state_away;
			break;
		case 5:
			result = R.drawable.state_awayex;
			break;
		}
		return result;
	}

	/**
	 * Returns the MD5 of the UTF-8 bytes of input as 32 lower-case hex digits. If the algorithm or
	 * the encoding is unavailable, it returns an empty string.
	 */
	public static String md5(String input) {
		String str = "";
		MessageDigest messageDigest;

		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(input.getBytes("UTF-8"));
			byte[] digest = messageDigest.digest();
			StringBuffer buffer = new StringBuffer();
			int len = digest.length;
			for (int i = 0; i < len; i++) {
				// 0xFF & first turns a signed byte into 0 to 255. Integer.toHexString drops
				// leading zeros, so a byte such as 0x0A gives "a", which is padded here to "0a" to
				// keep two digits per byte.
				if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
					buffer.append("0").append(
							Integer.toHexString(0xFF & digest[i]));
				} else {
					buffer.append(Integer
							.toHexString(0xFF & digest[i]));
				}
			}
			str = buffer.toString();
		} catch (NoSuchAlgorithmException e) {

		} catch (UnsupportedEncodingException e) {

		}
		return str;
	}

	public static AppMain getInstance() {
		return instance;
	}
	
	/**
	 * Opens the avatar screen with the user id under "uid" and the group id under "cid". The
	 * caller's activity is both the intent's context and the one that starts it.
	 */
	public static void openAvatarView(Activity fromClass, long uid, long gid) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(fromClass, Activity_AvatarView.class);
		bundle.putLong("uid", uid);
		bundle.putLong("cid", gid);
		intent.putExtras(bundle);
		fromClass.startActivity(intent);
	}

	/**
	 * Shows "name: message" with the name and colon in the theme's secondary text color and the
	 * message in its border color. For name "Ann" and message "hi" the text is "Ann: hi": the
	 * first span covers 0 to 4 ("Ann:"), the second covers 5 to 7 ("hi"), and the space at 4 stays
	 * unstyled.
	 */
	public static void setNameSpan(TextView view, String name,
			String message) {
		String str = name + ": " + message;
		int len = name.length();
		SpannableString span = new SpannableString(str);
		span.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().currentTheme.secondaryTextColor), 0, len + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(ThemeManager.getInstance().currentTheme.borderColor), len + 1 + 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(span);
	}

	/**
	 * True for image, GIF, audio, video and file messages; isAttachmentMessage below performs the
	 * identical test.
	 */
	public static boolean isAttachment(int msgType) {
		return msgType == MessageType.EMT_IMAGE.code || msgType == MessageType.EMT_IMAGE_GIF.code || msgType == MessageType.EMT_AUDIO.code || msgType == MessageType.EMT_VIDEO.code || msgType == MessageType.EMT_FILE.code;
	}
	
	public static boolean isAttachmentMessage(int type) {
		return type == MessageType.EMT_IMAGE.code || type == MessageType.EMT_IMAGE_GIF.code || type == MessageType.EMT_AUDIO.code || type == MessageType.EMT_VIDEO.code || type == MessageType.EMT_FILE.code;
	}

	public static void logDebug(String message) {
		Log.d("debug_log", message);
	}

	/**
	 * Uses the application context, so it works from any screen but needs instance to have been
	 * set by onCreate. longDuration picks Toast's long length, and top moves the toast to a fixed
	 * gravity with a 300 pixel vertical offset.
	 */
	public static void showToast(String text, boolean longDuration,
			boolean top) {
		Toast toast = Toast.makeText(instance.getApplicationContext(), text,
				longDuration ? 1 : 0);
		if (top) {
			toast.setGravity(49, 0, 300);
		}
		toast.show();
	}

	/**
	 * Ignores null or empty paths. Otherwise it creates the directory together with any missing
	 * parents, and the mkdirs result is not checked.
	 */
	public static void ensureDir(String dirPath) {
		if ((dirPath != null) && (!dirPath.isEmpty())) {
			File file = new File(dirPath);
			if (!file.exists())
				file.mkdirs();
		}
	}

	/**
	 * Builds a repeatable 32-character hex id from device data. The high half of the UUID is the
	 * hash of the Android ID; the low half is the bitwise OR of the hashes of the radio version
	 * and the build fingerprint. The UUID's dashes are then removed. String.valueOf turns a null
	 * radio version into the text "null" before hashing.
	 */
	public static String deviceId() {
		String radioVersion = String.valueOf(Build.getRadioVersion());
		String fingerprint = Build.FINGERPRINT;
		String androidId = Settings.Secure.getString(instance
				.getApplicationContext().getContentResolver(),
				"android_id");
		// When the secure Android ID is blank, host, build id and manufacturer are joined and
		// hashed instead.
		if (androidId.trim().isEmpty()) {
			androidId = Build.HOST + Build.ID
					+ Build.MANUFACTURER;
		}
		return new UUID(androidId.hashCode(), radioVersion.hashCode() | fingerprint.hashCode())
				.toString().replace("-", "");
	}
	
	/**
	 * Root of all per-user paths. getExternalFilesDir returns null when external storage is
	 * unavailable, and getAbsolutePath on that result then throws NullPointerException.
	 */
	public final String externalDir() {
		return getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
	}
	
	/**
	 * Returns externalDir/userFolder/currentUid, or "" while userFolder is null or blank.
	 * initDatabases relies on the empty result to skip opening databases.
	 */
	public final String userDir() {
		String result = "";
		if (userFolder != null && !userFolder.trim().isEmpty()) {
			result = externalDir();
			result += "/" + userFolder + "/" + currentUid;
		}
		return result;
	}
	
	public final String updateApkPath() {
		return externalDir() + "/users/update/GarmeFen_Android.apk";
	}

	/**
	 * Unlike userDir, it does not check userFolder, so userFolder and currentUid need to be set
	 * before calling. For folder "users", uid 42 and relativePath "temp", the result is
	 * externalDir/users/42/temp.
	 */
	public final String userPath(String relativePath) {
		return externalDir() + "/" + userFolder + "/" + currentUid + "/" + relativePath;
	}
	
	/**
	 * Chooses where a message's file is stored locally. For a file message named "abc" with
	 * fileExt "report.pdf", dot is 6, ext is ".pdf" and the path is recv/abc.pdf. A video gives
	 * database/object/abc.thumbnail, and every other type keeps database/object/abc.
	 */
	public final String fileLocalPath(String fileName, int msgType, String fileExt) {
		String path = userPath("database/object/" + fileName);
		if (msgType == MessageType.EMT_FILE.code) {
			int dot = fileExt.lastIndexOf(".");
			String ext;
			// The test is dot > 0 rather than >= 0, so a name whose only dot is its first
			// character, such as ".hidden", gets no extension.
			if (dot > 0) {
				ext = fileExt.substring(dot);
			} else {
				ext = "";
			}
			path = userPath("recv/" + fileName + ext);
		} else if (msgType == MessageType.EMT_VIDEO.code) {
			path = userPath("database/object/" + fileName + ".thumbnail");
		}
		return path;
	}

	/**
	 * A random upper-case UUID makes each call's file name distinct. The temp directory itself is
	 * created by createDirectories.
	 */
	public final String tempPath(String suffix) {
		return userPath("temp/" + UUID.randomUUID().toString().toUpperCase() + suffix);
	}
	
	/**
	 * Restyles only the menu's first item: the string resource is scaled to 1.25 times, colored
	 * with the theme's bubble color and set in the normal typeface.
	 */
	public final void styleMenuTitle(int menuId, Menu menu) {
		MenuItem item = menu.getItem(0);
		String str = getString(menuId);
		SpannableString title = new SpannableString(str);
		RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.25F);
		title.setSpan(sizeSpan, 0,
				title.length(), 0);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(
				ThemeManager.getInstance().currentTheme.bubbleColor);
		title.setSpan(colorSpan, 0,
				title.length(), 0);
		StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
		title.setSpan(styleSpan, 0,
				title.length(), 18);
		item.setTitle(title);
	}

	/**
	 * The version comes from the cached channel's avatarVersion, and is 0 when the user isn't
	 * cached.
	 */
	public final void loadUserAvatar(ImageView view, long uid) {
		Channel info = userCache.findItem(uid);
		int version = 0;
		if (info != null) {
			version = info.avatarVersion;
		}
		loadAvatar(view, uid, 0, version, false);
	}
	
	/**
	 * Same as loadUserAvatar, but the caller supplies the version, so userCache is not consulted.
	 */
	public final void loadAvatarWithVersion(ImageView view, long uid, int version) {
		loadAvatar(view, uid, 0L, version, false);
	}
	
	/**
	 * Clears the view and shows the default user picture at once, then lets Glide replace it.
	 * While the load runs, the placeholder is the group picture.
	 */
	public final void loadGroupAvatar(ImageView view, long gid, int version) {
		view.setImageDrawable(null);
		view.setClipToOutline(true);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setImageResource(R.drawable.def_user);
		String avatarUrl = FileEntry.avatarUrl(0L, gid, false);
		String url = avatarUrl + "&aver=" + version;
		// The request URL carries no version, but the signature includes "&aver=" plus the
		// version. A new version therefore makes Glide's cache treat the avatar as a different
		// image, while the server URL stays the same.
		RequestBuilder request = (RequestBuilder) ((RequestBuilder) Glide.with(this).load(avatarUrl).placeholder(R.drawable.def_group)).signature(new ObjectKey(url));
		request.into(view);
	}

	/**
	 * Shared by the user avatar methods. A positive gid selects the group placeholder, otherwise
	 * the user placeholder. Glide is bound to the application context, so the load is not tied to
	 * any activity's lifecycle.
	 */
	public final void loadAvatar(ImageView view, long uid, long gid, int version, boolean flag) {
		view.setClipToOutline(true);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String url = FileEntry.avatarUrl(uid, gid, flag);
		String url2 = url + "&aver=" + version;
		// Same versioning as loadGroupAvatar: Glide loads url, while url2 (with &aver=) is the
		// cache signature.
		RequestBuilder request = (RequestBuilder) ((RequestBuilder) Glide.with(instance.getApplicationContext()).load(url).placeholder(gid > 0L ? R.drawable.def_group : R.drawable.def_user)).signature(new ObjectKey(url2));
		request.into(view);
	}
	
	/**
	 * Shows a message thumbnail. It prefers the local file named by fileLocalPath; otherwise it
	 * loads from the server over a grey background, using a rectangle in the theme's divider color
	 * as both placeholder and error image.
	 */
	public final void loadThumbnail(ImageView view, String fileName, int msgType, boolean flag, int width, int height) {
		view.setImageDrawable(null);
		view.setClipToOutline(true);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setBackgroundColor(Color.GRAY);
		// A width of 0 or less keeps the view's current layout size, although the placeholder
		// rectangle still takes these values as its intrinsic size.
		if (width > 0) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = width;
			params.height = height;
			view.setLayoutParams(params);
		}
		String localPath = instance.fileLocalPath(fileName, msgType, "");
		ShapeDrawable dpath = new ShapeDrawable(new RectShape());
		dpath.setIntrinsicWidth(width);
		dpath.setIntrinsicHeight(height);
		dpath.getPaint().setColor(ThemeManager.getInstance().currentTheme.dividerColor);
		// A local copy is loaded without disk caching, since the file is already on the device,
		// and the method returns here.
		if (fileExists(localPath)) {
			RequestBuilder localRequest = (RequestBuilder) Glide.with(this).load(localPath).diskCacheStrategy(DiskCacheStrategy.NONE);
			localRequest.into(view);
			return;
		}
		String url = FileEntry.fileUrl(fileName, msgType, false, flag);
		//for thumbnail
		url += "&fnail=1";
		// ValueCache keeps one signature per URL, made from the time of the first request. Later
		// loads of the same thumbnail reuse Glide's cached copy, while a URL with no entry gets a
		// fresh signature and is fetched.
		ObjectKey obj = (ObjectKey) ValueCache.cache.get(url);
		if (obj == null) {
			obj = new ObjectKey(System.currentTimeMillis());
			ValueCache.cache.put(url, obj);
		}
		RequestBuilder request = (RequestBuilder) ((RequestBuilder) Glide.with(this).load(url).placeholder(dpath)).error(dpath);
		((RequestBuilder) request.signature(obj)).into(view);
	}
	
	public final void showToastRes(int resId, boolean longDuration) {
		String str = getString(resId);
		Toast toast = Toast.makeText(instance.getApplicationContext(), str,
				longDuration ? 1 : 0);
		toast.show();
	}
	
	/**
	 * Opens a user's profile; a gid above 0 marks it as opened from a group. A null parent falls
	 * back to chatActivity, which here only supplies the intent's package for setClass.
	 */
	public final void openUserInfo(Activity parent, long currentUid, long gid) {
		Intent intent = new Intent();
		if (parent == null)
			parent = chatActivity;
		intent.setClass(parent, Activity_UserInfo.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("fromclub", gid > 0);
		bundle.putLong("cid", gid);
		bundle.putLong("uid", currentUid);
		intent.putExtras(bundle);
		// Needed because the activity is started from the Application context rather than from an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Requires userFolder and currentUid to be set and the database directory to exist (see
	 * createDirectories); it does nothing while userDir is empty. Each store gets separate read
	 * and write handles from its own helper, and a repeated call replaces every store object.
	 */
	public final void initDatabases() {
		String uDir = userDir();
		if (uDir.isEmpty()) {
			return;
		}
		// All seven file names share this prefix, so changing it points the app at new database
		// files and leaves the old ones unused.
		String garmefen_db = "garmefen_13_1_5";
		String eventName = userPath("database/" + garmefen_db + ".db");
		String userName = userPath("database/" + garmefen_db + "_user.db");
		String deptName = userPath("database/" + garmefen_db + "_dept.db");
		String deptUserName = userPath("database/" + garmefen_db + "_deptuser.db");
		String clubName = userPath("database/" + garmefen_db + "_group.db");
		String dataName = userPath("database/" + garmefen_db + "_data.db");
		String recentName = userPath("database/" + garmefen_db + "_recent.db");
		Context context = getApplicationContext();
		RecentStore store = eventDb = new RecentStore();
		store.helper = new SchemaOpenHelper(context, eventName, "CREATE TABLE IF NOT EXISTS 'help_event' (id INTEGER PRIMARY KEY AUTOINCREMENT"
						+ ", svriid BIGINT, ruid BIGINT, rname VARCHAR(256), rmessage VARCHAR(512), evtm BIGINT" + ")");
		store.readDb = store.helper.getReadableDatabase();
		SQLiteDatabase database = store.writeDb = store.helper.getWritableDatabase();
		// The schema strings given to the helpers use IF NOT EXISTS, so calling onCreate directly
		// on every open leaves existing tables and rows in place.
		store.helper.onCreate(database);
		
		// data.
		DataDb data = dataDb = new DataDb(10, false);
		// This helper gets an empty schema. The message tables udata and gdata are created by
		// execSQL below, and a failure there is only logged, leaving dataDb open.
		SchemaOpenHelper dataHelper = new SchemaOpenHelper(getApplicationContext(), dataName, "");
		data.helper = dataHelper;
		SQLiteDatabase dataDatabase = data.database = dataHelper.getWritableDatabase();
		try {
			dataDatabase.execSQL("create table if not exists 'udata' (client_mid INTEGER PRIMARY KEY AUTOINCREMENT"
						+ ", server_mid INTEGER NOT NULL, send_uid INTEGER NOT NULL, recv_uid INTEGER NOT NULL"
						+ ", post_mid INTEGER, recv_post INTEGER DEFAULT 0, content TEXT NOT NULL"
						+ ", content_status INTEGER DEFAULT 0, send_time INTEGER NOT NULL, ref_mid INTEGER DEFAULT 0" + ")");
			data.database.execSQL("create table if not exists 'gdata' (client_mid INTEGER PRIMARY KEY AUTOINCREMENT"
						+ ", server_mid INTEGER NOT NULL, group_gid INTEGER NOT NULL, send_uid INTEGER NOT NULL"
						+ ", post_mid INTEGER, content TEXT NOT NULL, content_status INTEGER DEFAULT 0"
						+ ", send_time INTEGER NOT NULL, ref_mid INTEGER, read_count INTEGER DEFAULT 0" + ")");
		} catch (Exception e) {
			Log.e("sqlite_data", "Error creating tables", e);
		}
		
		// recent.
		context = getApplicationContext();
		RecentStore recentStore = recentDb = new RecentStore();
		recentStore.helper = new SchemaOpenHelper(context, recentName, "create table if not exists 'help_recent'(" +
					          "id INTEGER PRIMARY KEY AUTOINCREMENT, flag_type INTEGER NOT NULL, flag_id INTEGER NOT NULL" +
					          ", flag_name TEXT, last_message TEXT, content_type INTEGER DEFAULT 0" +
					          ", draft_message TEXT, unread_count INTEGER DEFAULT 0, timestamp INTEGER NOT NULL" +
					          ", UNIQUE (flag_type, flag_id)" +
					          ")");
		recentStore.readDb = recentStore.helper.getReadableDatabase();
		SQLiteDatabase wdb = recentStore.writeDb = recentStore.helper.getWritableDatabase();
		recentStore.helper.onCreate(wdb);
		try {
			// Adds content_type to files created before that column existed. Where the column is
			// already there, SQLite throws and the empty catch ignores it.
			String sql = "ALTER TABLE help_recent ADD COLUMN content_type INTEGER DEFAULT 0";
			recentStore.writeDb.execSQL(sql);
		} catch (Exception e) {
		}
		try {
			// The descending timestamp index serves the trigger's ORDER BY timestamp DESC
			// subquery, which runs after every insert.
			String indexSql = "CREATE INDEX IF NOT EXISTS idx_recent_timestamp ON help_recent (timestamp DESC)";
			recentStore.writeDb.execSQL(indexSql);

			// keeps only the newest 100 rows
			String triggerSql = "CREATE TRIGGER IF NOT EXISTS cleanup_old_recent " +
							"AFTER INSERT ON help_recent " +
							"BEGIN " +
							"DELETE FROM help_recent WHERE id NOT IN ( " +
							"SELECT id FROM help_recent ORDER BY timestamp DESC LIMIT 100" +
							"); " +
							"END";
			recentStore.writeDb.execSQL(triggerSql);
		} catch (Exception e) {
			Log.e("sqlite_recent", "Failed to create index or trigger: " + e.getMessage());
		}
		
		// dept.
		context = getApplicationContext();
		DeptDb depts = new DeptDb();
		depts.items = new ArrayList();
		deptDb = depts;
		String deptTableSql = "create table if not exists 'help_dept'(id INTEGER PRIMARY KEY AUTOINCREMENT"
					+ ",did long, pdid long, name varchar(256), sort long);";
		SchemaOpenHelper deptHelper = new SchemaOpenHelper(context, deptName, deptTableSql);
		depts.helper = deptHelper;
		depts.readDb = deptHelper.getReadableDatabase();
		SQLiteDatabase deptDatabase = depts.writeDb = depts.helper.getWritableDatabase();
		depts.helper.onCreate(deptDatabase);
		context = getApplicationContext();
		DeptUserDb deptUsers = new DeptUserDb();
		deptUsers.items = new ArrayList();
		deptUserDb = deptUsers;
		SchemaOpenHelper deptUserHelper = new SchemaOpenHelper(context, deptUserName,
					"create table if not exists 'help_deptuser'(uid INTEGER, did INTEGER, sort INTEGER, PRIMARY KEY (uid, did));");
		deptUsers.helper = deptUserHelper;
		deptUsers.readDb = deptUserHelper.getReadableDatabase();
		SQLiteDatabase deptUserDatabase = deptUsers.writeDb = deptUsers.helper.getWritableDatabase();
		deptUsers.helper.onCreate(deptUserDatabase);
		context = getApplicationContext();
		// Shuts down the previous user store's executor before replacing it, so a repeated call
		// does not leave that thread running; by ExecutorService.shutdown, tasks already queued
		// still finish.
		if (userDb != null) {
			userDb.executor.shutdown();
		}
		ContactDatabase users = new ContactDatabase();
		users.executor = Executors.newSingleThreadExecutor();
		users.listeners = new ArrayList();
		users.context = context;
		userDb = users;
		String userTableSql = "CREATE TABLE IF NOT EXISTS 'help_user' (id       INTEGER PRIMARY KEY AUTOINCREMENT"
					+ ",uid      long UNIQUE,did      long,name     varchar(256),account  varchar(256)"
					+ ",sign     varchar(512),remark   varchar(128),aver     int);";
		SchemaOpenHelper userHelper = new SchemaOpenHelper((Context) users.context, userName, userTableSql);
		users.helper = userHelper;
		users.readDb = userHelper.getReadableDatabase();
		SQLiteDatabase userDatabase = users.writeDb = users.helper.getWritableDatabase();
		users.helper.onCreate(userDatabase);
		
		// club.
		context = getApplicationContext();
		RecentStore clubs = clubDb = new RecentStore();
		String clubTableSql = "CREATE TABLE IF NOT EXISTS 'help_club' (id          INTEGER PRIMARY KEY AUTOINCREMENT"
					+ ",cid         long,rootuid     long,name        varchar(256),sign        varchar(256)"
					+ ",remark      varchar(256),aver        int,firstmid    long,syncmid     long);";
		clubs.helper = new SchemaOpenHelper(context, clubName, clubTableSql);
		clubs.readDb = clubs.helper.getReadableDatabase();
		SQLiteDatabase clubDatabase = clubs.writeDb = clubs.helper.getWritableDatabase();
		clubs.helper.onCreate(clubDatabase);
	}
	
	public final void createDirectories() {
		ensureDir(userPath("temp"));
		ensureDir(userPath("database"));
		ensureDir(userPath("database/object"));
		ensureDir(userPath("recv"));
		ensureDir(userPath("avatar"));
		ensureDir(userPath("sticker"));
	}

	/**
	 * Closes each store's handles and helper inside its own try, so a failure in one store does
	 * not stop the others. Most stores also set those fields to null, so a second call skips them.
	 * The store objects stay assigned, and initDatabases is needed before they are used again.
	 */
	public final void closeDatabases() {
		if (dataDb != null) {
			try {
				SQLiteDatabase db = dataDb.database;
				if (db != null) {
					if (db.isOpen()) {
						dataDb.database.close();
					}
					dataDb.database = null;
				}
				SQLiteOpenHelper helper = dataDb.helper;
				if (helper != null) {
					helper.close();
					dataDb.helper = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (recentDb != null) {
			try {
				SQLiteDatabase readDb = recentDb.readDb;
				if (readDb != null) {
					if (readDb.isOpen()) {
						recentDb.readDb.close();
					}
					recentDb.readDb = null;
				}
				SQLiteDatabase writeDb = recentDb.writeDb;
				if (writeDb != null) {
					if (writeDb.isOpen()) {
						recentDb.writeDb.close();
					}
					recentDb.writeDb = null;
				}
				SQLiteOpenHelper helper = recentDb.helper;
				if (helper != null) {
					helper.close();
					recentDb.helper = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (eventDb != null) {
			try {
				SQLiteDatabase readDb = eventDb.readDb;
				if (readDb != null && readDb.isOpen()) {
					eventDb.readDb.close();
				}
				SQLiteDatabase writeDb = eventDb.writeDb;
				if (writeDb != null && writeDb.isOpen()) {
					eventDb.writeDb.close();
				}
				SQLiteOpenHelper helper = eventDb.helper;
				if (helper != null) {
					helper.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (deptDb != null) {
			try {
				SQLiteDatabase readDb = deptDb.readDb;
				if (readDb != null) {
					if (readDb.isOpen()) {
						deptDb.readDb.close();
					}
					deptDb.readDb = null;
				}
				SQLiteDatabase writeDb = deptDb.writeDb;
				if (writeDb != null) {
					if (writeDb.isOpen()) {
						deptDb.writeDb.close();
					}
					deptDb.writeDb = null;
				}
				SQLiteOpenHelper helper = deptDb.helper;
				if (helper != null) {
					helper.close();
					deptDb.helper = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (deptUserDb != null) {
			try {
				SQLiteDatabase readDb = deptUserDb.readDb;
				if (readDb != null) {
					if (readDb.isOpen()) {
						deptUserDb.readDb.close();
					}
					deptUserDb.readDb = null;
				}
				SQLiteDatabase writeDb = deptUserDb.writeDb;
				if (writeDb != null) {
					if (writeDb.isOpen()) {
						deptUserDb.writeDb.close();
					}
					deptUserDb.writeDb = null;
				}
				SQLiteOpenHelper helper = deptUserDb.helper;
				if (helper != null) {
					helper.close();
					deptUserDb.helper = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (userDb != null) {
			try {
				SQLiteDatabase readDb = userDb.readDb;
				if (readDb != null) {
					if (readDb.isOpen()) {
						userDb.readDb.close();
					}
					userDb.readDb = null;
				}
				SQLiteDatabase writeDb = userDb.writeDb;
				if (writeDb != null) {
					if (writeDb.isOpen()) {
						userDb.writeDb.close();
					}
					userDb.writeDb = null;
				}
				SQLiteOpenHelper helper = userDb.helper;
				if (helper != null) {
					helper.close();
					userDb.helper = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (clubDb != null) {
			try {
				SQLiteDatabase readDb = clubDb.readDb;
				if (readDb != null) {
					if (readDb.isOpen()) {
						clubDb.readDb.close();
					}
					clubDb.readDb = null;
				}
				SQLiteDatabase writeDb = clubDb.writeDb;
				if (writeDb != null) {
					if (writeDb.isOpen()) {
						clubDb.writeDb.close();
					}
					clubDb.writeDb = null;
				}
				SQLiteOpenHelper helper = clubDb.helper;
				if (helper != null) {
					helper.close();
					clubDb.helper = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A positive uid already in memory wins. Otherwise the currentuid preference is read, with
	 * empty meaning 0; Long.parseLong throws NumberFormatException on non-numeric text.
	 */
	public final void loadCurrentUid() {
		if (currentUid > 0L) {
			return;
		}
		String str = getPref("currentuid");
		if (str.isEmpty()) {
			currentUid = 0L;
			return;
		}
		currentUid = Long.parseLong(str);
	}
	
	/**
	 * Sets the current chat and rebuilds selectedItems from that room's members, skipping null
	 * entries. An unknown room or an empty member list leaves the selection empty.
	 */
	public final void loadChatList(long chatId) {
		currentChatId = chatId;
		selectedItems.clear();
		ChatRoom channel = chatStore.findRoom(chatId);
		if (channel == null) {
			return;
		}
		ArrayList members = channel.members;
		int i = members.size();
		if (i <= 0) {
			return;
		}
		Member member;
		for (int j = 0; j < i; j++) {
			if ((member = (Member) members.get(j)) != null) {
				selectedItems.add(member);
			}
		}
	}
	
	/**
	 * activateState caches the stored value, with -1 meaning not read yet. The first call parses
	 * the preference and caches it, and activated means 1; for example, stored "1" caches 1 and
	 * returns true. A missing or blank preference returns false without caching, so the next call
	 * reads it again.
	 */
	public final Boolean checkActivated() {
		if (activateState >= 0) {
			return activateState == 1;
		}
		String state = getPref("activatestate");
		if (state == null || state.trim().isEmpty()) {
			return false;
		} else {
			activateState = Integer.parseInt(state);
			return activateState == 1;
		}
	}
	
	/**
	 * Reads from the private "config" preferences file; a missing key gives an empty string.
	 */
	public final String getPref(String key) {
		Context context = instance;
		return context.getSharedPreferences("config", 0).getString(key, "");
	}

	/**
	 * Opens the chat screen for a target. flagType 0 with the current user's id shows that user's
	 * profile instead. The target is saved as last_activity_flag_type and last_activity_flag_id
	 * before the screen starts.
	 */
	public final void openChat(Context parent, int flagType, long flagId) {
		if (flagType == 0 && flagId == instance.currentUid) {
			openUserInfo(mainActivity, flagId, 0);
			return;
		}
		Intent intent = new Intent(parent, Activity_Chat.class);
		intent.setFlags(0);
		Bundle bundle = new Bundle();
		if (flagType == 0) {
			bundle.putInt("flag_type", flagType);
			bundle.putLong("flag_id", flagId);
		} else {
			bundle.putInt("flag_type", flagType);
			bundle.putLong("flag_id", flagId);
			// For a non-zero flag type, the room is looked up in chatStore, and when it is absent
			// recentStore is asked to refresh it.
			ChatRoom chatRoom = chatStore.findRoom(flagId);
			if (chatRoom == null) {
				recentStore.refreshIfUnseen(flagId);
			} else {
				chatRoom.members.isEmpty();
			}
		}
		setPref("last_activity_flag_type", "" + flagType);
		setPref("last_activity_flag_id", flagId + "");
		intent.putExtras(bundle);
		intent.setFlags(536870913);
		parent.startActivity(intent);
		// The slide transition applies only when the caller is an Activity; from any other context
		// the default animation is used.
		if (parent instanceof Activity) {
			((Activity) parent).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
	
	/**
	 * Writes one string to the "config" preferences with commit, which saves to disk synchronously
	 * on the calling thread before returning.
	 */
	public final void setPref(String key, String value) {
		Context context = instance;
		SharedPreferences preferences = context
				.getSharedPreferences("config", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * Deletes the stored activation state only. activateState in memory is untouched, so
	 * checkActivated keeps its cached answer until clearUserData resets it to -1.
	 */
	public final void clearActivation() {
		Context context = instance;
		SharedPreferences preferences = context
				.getSharedPreferences("config", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("activatestate");
		editor.commit();
	}
	
	/**
	 * Hides the soft keyboard for the view's window, and marks the keyboard closed even when no
	 * input method manager is available.
	 */
	public final void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		isKeyboardOpen = false;
	}

	/**
	 * Updates the target's recent-list row with unread count 0, the current time in seconds, and
	 * the given preview text and type. It then refreshes the main screen's list, which requires
	 * mainActivity to be set.
	 */
	public final void saveMessage(int messageFlagType, int contentType, long messageFlagId, String contentText) {
		long now = System.currentTimeMillis();
		recentDb.updateUnreadCount(messageFlagType, messageFlagId, 0, now / 1000L, contentText, contentType);
		mainActivity.refreshFriendList();
	}
	
	/**
	 * Same recent-list update for a message object: the preview text comes from AppHelper, and the
	 * row key from the message's flag and resolved sender. A timestamp of 0 or less becomes the
	 * current time in seconds.
	 */
	public final void saveMessageRecord(ChatMessage msg) {
		String plain = AppHelper.getInstance().getMessagePreview(msg);
		int type = msg.body.kind.code;
		long timestamp = msg.timestamp;
		if (timestamp <= 0L) {
			timestamp = System.currentTimeMillis() / 1000L;
		}
		recentDb.updateUnreadCount(msg.getFlag(), msg.resolveSender(currentUid), 0, timestamp, plain, type);
		mainActivity.refreshFriendList();
	}
	
	/**
	 * Heights of 0 or less are not stored, so the last positive height is kept.
	 */
	public final void saveKeyboardHeight(int height) {
		if (height > 0) {
			setPref("keyboardheight", "" + height);
		}
	}
	
	/**
	 * Adds or removes one user in selectedItems by id. Adding skips users already selected or
	 * missing from userCache, and builds the Member from the cached channel's id and name. Removal
	 * drops the first match and stops, so the loop never continues over the shortened list.
	 */
	public final void updateChatList(long uid, boolean selected) {
		if (selected) {
			if (isInChatList(uid)) {
				return;
			}
			Channel channel = userCache.findItem(uid);
			if (channel == null) {
				return;
			}
			Member channelInfo = new Member();
			channelInfo.id = channel.channelId;
			channelInfo.name = channel.name;
			selectedItems.add(channelInfo);
		} else {
			Member channelInfo;
			for (int i = 0, size = selectedItems.size(); i < size; ++i) {
				channelInfo = (Member) selectedItems.get(i);
				if (channelInfo.id == uid) {
					selectedItems.remove(channelInfo);
					break;
				}
			}
		}
	}
	
	/**
	 * Forgets the signed-in user's state kept in memory, so that checkActivated reads the stored
	 * preference again and the next user's config file is opened.
	 */
	public final void clearUserData() {
		activateState = -1;
		isLoggedIn = false;
		openedChats.clear();
		if (prefs != null) {
			prefs.userConfigFile = null;
		}
	}

	public final void showSoftInput(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
		isKeyboardOpen = true;
	}

	/** Whether a network with internet access is up. */
	public final boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// A missing connectivity service, no active network or no internet capability all give
		// false.
		android.net.NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
		return caps != null && caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
	}

	/**
	 * Linear search of selectedItems by Member id; each entry is expected to be a Member.
	 */
	public final boolean isInChatList(long uidValue) {
		boolean bln = false;
		for (int i = 0, size = selectedItems.size(); i < size; ++i) {
			if (((Member) selectedItems.get(i)).id == uidValue) {
				bln = true;
				break;
			}
		}
		return bln;
	}
	
	// 程序启动
	@Override
	public final void onCreate() {
		super.onCreate();
		// Runs once per process on the main thread, before any activity. instance is set first
		// because later steps here, such as the server config reading instance.prefs, reach the
		// app through it.
		instance = this;
		
		// Builds a city-name matcher. CityLookup is created once with double-checked locking and
		// published to PinyinTable.lookups as an unmodifiable list. Its city names then go into an
		// Aho–Corasick automaton: a trie plus failure links.
		ArrayList<CityLookup> providers = new ArrayList<CityLookup>();
		Context context = getInstance().getApplicationContext();
		if (context == null) {
			throw new IllegalArgumentException("context == null");
		}
		if (CityLookup.instance == null) {
			synchronized (CityLookup.class) {
				if (CityLookup.instance == null) {
					CityLookup.instance = new CityLookup(context);
				}
			}
		}
		CityLookup lookup = CityLookup.instance;
		if (lookup != null) {
			// The list starts empty here, so this adds the lookup exactly once; the contains check
			// would only matter if providers already held entries.
			if (providers.isEmpty()) {
				providers.add(lookup);
			} else if (!providers.contains(lookup)) {
				providers.add(lookup);
			}
		}
		if (!providers.isEmpty()) {
			PinyinTable.lookups = Collections.unmodifiableList(providers);
		
			// The TreeSet merges names from all providers and drops duplicates. They are then
			// copied into a HashSet, so trie insertion does not follow the sorted order.
			TreeSet<String> cities = new TreeSet<String>();
			HashSet<String> cityset = new HashSet<String>();
			for (CityLookup cityLookup : providers) {
				if (cityLookup != null && cityLookup.cities != null) {
					cities.addAll(cityLookup.cities.keySet());
				}
			}
			if (cities.size() > 0) {
				for (String city : cities) {
					cityset.add(city);
				}
				// keyword trie over all city names
				TreeNode rootNode = new TreeNode();
				// Each name is walked character by character, creating any missing child node, and
				// is stored at the node where it ends. Null or empty names are skipped.
				for (String word : cityset) {
					if (word == null || word.isEmpty()) {
						continue;
					}
					TreeNode curNode = rootNode;
					char[] charArray = word.toCharArray();
					for (char ch : charArray) {
						HashMap children = curNode.children;
						TreeNode mediumNode = (TreeNode) children.get(Character.valueOf(ch));
						if (mediumNode == null) {
							mediumNode = new TreeNode();
							children.put(Character.valueOf(ch), mediumNode);
						}
						curNode = mediumNode;
					}
					curNode.words.add(word);
				}
				// failure links, breadth first
				Queue queue = new LinkedList();
				// Children of the root fail back to the root. Breadth-first order means a node's
				// parent already has its failure link when the node is processed.
				for (TreeNode treeNode : (Collection<TreeNode>) rootNode.children.values()) {
					treeNode.fail = rootNode;
					queue.add(treeNode);
				}
				while (!queue.isEmpty()) {
					TreeNode treeNode = (TreeNode) queue.remove();
					for (Character ch : (Set<Character>) treeNode.children.keySet()) {
						TreeNode tree = (TreeNode) treeNode.children.get(ch);
						queue.add(tree);
						TreeNode failNode;
						// Follows failure links from the parent until some node has a child for
						// the same character or the root is reached. With names "ab" and "b", the
						// node for "ab" fails to the node for "b".
						for (failNode = treeNode.fail; ((TreeNode) failNode.children.get(ch)) == null && failNode != rootNode; failNode = failNode.fail) {
						}
						TreeNode failTree = (TreeNode) failNode.children.get(ch);
						if (failTree == null) {
							tree.fail = rootNode;
						} else {
							tree.fail = failTree;
							// The node also takes the words of its failure target, so reaching
							// "ab" reports both "ab" and "b".
							HashSet hashSet = failTree.words;
							tree.words.addAll(hashSet);
						}
					}
				}
			}
		}
		
		// Created here, so any code using pendingList or selectedItems needs onCreate to have run.
		pendingList = new ArrayList();
		selectedItems = new ArrayList();
		// The settings store is created and initialized before the server config below reads its
		// usessl entry through instance.prefs.
		ConfigStore appSettings = new ConfigStore();
		appSettings.pendingCount = 16;
		appSettings.speakerEnabled = false;
		appSettings.loaded = false;
		appSettings.initConfig();
		prefs = appSettings;
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		StrictMode.enableDefaults();
		
		// The crash handler is created only once and installed as the default uncaught exception
		// handler, with the previous default kept in defaultHandler.
		if (CrashHandler.instance == null) {
			CrashHandler handler = new CrashHandler();
			handler.deviceInfo = new HashMap<String, String>();
			handler.dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			handler.uiHandler = new Handler(Looper.getMainLooper());
			CrashHandler.instance = handler;
		}
		CrashHandler crashHandler = CrashHandler.instance;
		crashHandler.context = getApplicationContext();
		crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		
		try {
			Context context2 = getApplicationContext();
			// If the package is not found, packageVersion stays "".
			PackageInfo packageInfo = context2.getPackageManager().getPackageInfo(context2.getPackageName(), 1);
			if (packageInfo != null) {
				packageVersion = packageInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		// new Handler() binds to the main looper because onCreate runs on the main thread, so the
		// runnable runs only after onCreate returns.
		new Handler().post(new DispatchRunnable(this, 1));
		
		currentUid = 0L;
		// userCache and groupCache both start empty, with filterMode 0.
		ViewListManager store = new ViewListManager(1);
		store.pending = new ArrayList();
		store.cache = new HashMap();
		store.holder = new ArrayList();
		store.filterMode = 0;
		store.sectionList = new Channel();
		store.cache = new HashMap();
		userCache = store;
		ViewListManager departments = new ViewListManager(0);
		departments.pending = new ArrayList();
		departments.holder = new ArrayList();
		departments.cache = new ArrayList();
		departments.sectionList = new ArrayList();
		departments.filterMode = 0;
		groupCache = departments;
		// rooms and items name the same list, so a change made through either is seen by both.
		ItemStore clubs = new ItemStore();
		clubs.items = new ArrayList();
		clubs.rooms = clubs.items;
		chatStore = clubs;
		// The default ports are set before loadServers runs. The SSL flag is then read from the
		// setting named after the login server plus "_usessl": "1" turns it on, and anything else,
		// including the default "0", leaves it off.
		LoginServerConfig loginServerConfig = new LoginServerConfig();
		loginServerConfig.loginServer = "";
		loginServerConfig.loginPort = 6800;
		loginServerConfig.kernelServer = "";
		loginServerConfig.kernelPort = 6866;
		loginServerConfig.dataServer = "";
		loginServerConfig.dataPort = 6888;
		loginServerConfig.useSsl = false;
		loginServerConfig.loadServers();
		loginServerConfig.useSsl = ((String) instance.prefs.getFromConfig(loginServerConfig.loginServer + "_usessl", "0")).equals("1");
		serverConfig = loginServerConfig;
		GroupList profileRows = new GroupList();
		profileRows.items = new ArrayList();
		deptStore = profileRows;
		GroupList settingRows = new GroupList();
		settingRows.items = new ArrayList();
		userGroups = settingRows;
		new ArrayList();
		BufferPool buffer = new BufferPool();
		// The theme list holds a default-constructed Theme at index 0 and the configured theme
		// below at index 1.
		ArrayList themes = new ArrayList();
		buffer.buffers = themes;
		themes.clear();
		themes.add(new Theme());
		Theme theme = new Theme();

		theme.themeName = "亮色主题";
		theme.textColor = Color.argb(255, 210, 210, 210);
		theme.bubbleColor = Color.argb(255, 30, 30, 30);
		theme.backgroundColor = Color.argb(255, 0, 0, 0);
		theme.accentColor = Color.argb(255, 60, 60, 60);
		theme.highlightColor = Color.argb(255, 60, 60, 60);
		theme.onlineColor = Color.argb(255, 0, 160, 0);
		theme.mutedColor = Color.argb(255, 120, 120, 120);
		theme.headerColor = Color.argb(255, 240, 240, 240);
		theme.footerColor = Color.argb(255, 255, 255, 255);
		theme.dividerColor = Color.argb(255, 220, 220, 220);
		theme.inputColor = Color.argb(255, 255, 255, 255);
		theme.placeholderColor = Color.argb(255, 0, 0, 0);
		theme.iconColor = Color.argb(255, 225, 225, 225);
		theme.panelColor = Color.argb(255, 30, 30, 30);
		theme.shadowColor = Color.argb(255, 180, 180, 180);
		theme.borderColor = Color.argb(255, 0, 0, 0);
		theme.linkColor = Color.argb(255, 160, 160, 160);
		theme.selectionColor = Color.argb(255, 100, 130, 240);
		theme.secondaryTextColor = Color.argb(255, 60, 60, 60);
		theme.successColor = Color.argb(255, 60, 60, 60);
		theme.disabledColor = Color.argb(255, 120, 120, 120);
		// overlayColor copies headerColor after headerColor is set, so both hold the same value.
		theme.overlayColor = theme.headerColor;
		theme.darkMode =  false;

		themes.add(theme);
		themeList = buffer;
		GroupList groups = new GroupList();
		groups.items = new ArrayList();
		// entries and items are the same list.
		groups.entries = groups.items;
		memberGroups = groups;
		ClubStore stickerPacks = new ClubStore();
		stickerPacks.items = new ArrayList();
		orgStore = stickerPacks;
		LoginDialogHandler textSizes = new LoginDialogHandler(9);
		textSizes.extra = 200;
		textSizes.target = new ArrayList();
		fileStore = textSizes;
		MultiTypeHolder permissions = new MultiTypeHolder(7);
		permissions.flag = false;
		permissions.target = new ArrayList();
		messageStore = permissions;
		ClubStore store12 = new ClubStore();
		store12.items = new ArrayList();
		clubStore = store12;
		BufferPool emojiAssets = new BufferPool();
		emojiAssets.buffers = new ArrayList();
		emojiSet = emojiAssets;
		emojiSource = new EmojiSource();
		// The connection monitor starts with no error, not authenticated and not connecting. All
		// three handlers post to the main looper, and the network callback is registered
		// immediately for networks matching the request, so it receives network changes from
		// startup on.
		ServerConnection connectivityMonitor = new ServerConnection();
		connectivityMonitor.errorMessage = "";
		connectivityMonitor.errorCode = 0;
		connectivityMonitor.authenticated = false;
		connectivityMonitor.connecting = false;
		connectivityMonitor.lastReceiveTime = 0L;
		connectivityMonitor.serverKicked = false;
		connectivityMonitor.mainHandler = new Handler(getInstance().getMainLooper());
		connectivityMonitor.heartbeatHandler = new Handler(getInstance().getMainLooper());
		connectivityMonitor.reconnectHandler = new Handler(getInstance().getMainLooper());
		connectivityMonitor.connectivityManager = (ConnectivityManager) getInstance().getApplicationContext().getSystemService("connectivity");
		connectivityMonitor.networkCallback = new NetworkStateCallback(connectivityMonitor, 0);
		NetworkRequest request = new NetworkRequest.Builder().addCapability(12).build();
		connectivityMonitor.connectivityManager.registerNetworkCallback(request, connectivityMonitor.networkCallback);
		networkMonitor = connectivityMonitor;
		ChatHandler chatHandler = new ChatHandler(5);
		new Handler(getInstance().getMainLooper());
		stickerStore = chatHandler;
		// A failed native load is printed and ignored, and startup continues without the opus
		// library.
		try {
			System.loadLibrary("opus");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		new AppHelper(6);

		// emoji lookup table and matching pattern
		synchronized (EmojiManager.class) {
			// Under the EmojiManager class lock, fills emojiCache from every provider by mapping
			// each icon's symbol, and each variant's symbol, to its IconDef. It then compiles one
			// pattern that matches any of those symbols. A repeated symbol replaces the earlier
			// map entry but still appears twice in emojiKeys.
			EmojiManager manager = EmojiManager.INSTANCE;
			manager.providers = AppHelper.createHandlers();
			manager.emojiCache.clear();
			manager.emojiProvider = EmojiManager.emojiSpanFactory;
			ArrayList<String> emojiKeys = new ArrayList<String>(3000);
			int length = manager.providers.length;
			for (int i1 = 0; i1 < length; i1++) {
				IconDef[] icons = EmojiManager.INSTANCE.providers[i1].getIcons();
				// A provider returning null icons aborts startup, and so does a total of zero keys
				// after all providers are read.
				if (icons == null) {
					throw new IllegalArgumentException("emojies == null");
				}
				for (IconDef icon : icons) {
					String unicode = icon.symbol;
					ArrayList variants = new ArrayList(icon.children);
					EmojiManager.INSTANCE.emojiCache.put(unicode, icon);
					emojiKeys.add(unicode);
					int size = variants.size();
					for (int i2 = 0; i2 < size; i2++) {
						IconDef variant = (IconDef) variants.get(i2);
						String variantUnicode = variant.symbol;
						EmojiManager.INSTANCE.emojiCache.put(variantUnicode, variant);
						emojiKeys.add(variantUnicode);
					}
				}
			}
			if (emojiKeys.isEmpty()) {
				throw new IllegalArgumentException("Your EmojiProvider must at least have one category with at least one emoji.");
			}
			// Java regex alternation takes the first alternative that matches at a position. The
			// order spanPool gives therefore decides which key wins when one emoji's text is a
			// prefix of another's.
			Collections.sort(emojiKeys, EmojiManager.spanPool);
			StringBuilder builder = new StringBuilder(12000);
			int size = emojiKeys.size();
			for (int i = 0; i < size; i++) {
				// Pattern.quote makes each symbol literal. For keys "x" and "y" the builder holds
				// \Qx\E|\Qy\E|, and the trailing '|' is removed below.
				builder.append(Pattern.quote(emojiKeys.get(i)));
				builder.append('|');
			}
			String regex = builder.deleteCharAt(builder.length() - 1).toString();
			EmojiManager.INSTANCE.emojiPattern = Pattern.compile(regex);
			Pattern.compile("(" + regex + ")+");
		}

		ContextCompat.getDrawable(this, R.drawable.chatto_bg);
		ContextCompat.getDrawable(this, R.drawable.chatfrom_bg);
		activityStack = new Stack();
		// Registered last. Activities start only after Application.onCreate returns, so these
		// callbacks fire after all of the setup above.
		registerActivityLifecycleCallbacks(new LifecycleCallbacks(this, 1));
	}

}
