/*
 * Runs one conversation, with a user or a group, chosen by the flag_type and flag_id extras.
 * onCreate fills the MessageList adapter with stored history plus up to 15 unsent rows, restores
 * the draft, clears the unread count and registers seven local receivers; onDestroy drops them
 * after committing the sync position. setInputMode is the input-area state machine: the toggle
 * buttons call it, and it closes the panel being left and animates the area by the stored keyboard
 * height. Text leaves through sendText, and media through sendFile, then sendImage, a compression
 * job or sendMediaFile, all storing encrypted content via AppMain.t0.Z. Context menu actions share
 * a cloned selectedMessage.
 */
package com.garmefen.garmefen;

import app.adapter.ReceiverDispatcher;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.startup.DeferredAction;

import transition.ConfigStore;

import app.measurement.AppHelper;

import app.chat.InputFocusListener;

import androidx.core.content.ContextCompat;

import app.items.ClickableItem;

import app.image.GlideEngine;

import com.prinelin.emoji.EmojiEditText;
import com.prinelin.emoji.EmojiImageView;
import com.prinelin.emoji.EmojiTextView;
import com.garmefen.garmefen.baseclass.ToolBarChat;
import com.garmefen.garmefen.club.Activity_ClubInfo;
import com.garmefen.garmefen.widget.Activity_Preview;
import com.garmefen.garmefen.widget.ChattingSwipeRefreshLayout;

import download.FileDownloader;

import app.chat.ChatStatusListener;

import keyboard.InsetsState;
import download.MediaDownloadListener;

import app.chat.SendLongClickListener;

import listener.ChatHolder;

import app.chat.popup.EmojiAsset;
import app.chat.popup.EmojiKeyboard;
import app.chat.popup.EmojiManager;
import app.chat.popup.InputContentCommitter;
import popup.ImageInsertionListener;
import popup.KeyboardBackKeyListener;
import keyboard.HeightListener;
import popup.SizeChangeListener;

import app.chat.SyncManager;

import com.otaliastudios.transcoder.Transcoder;

import app.chat.VideoCompressListener;
import app.chat.MediaShowRunnable;

import icons.IconProvider;
import icons.IconDef;

import audio.AudioRecorder;

import com.luck.picture.lib.basic.PictureSelector;

import app.chat.popup.StatusPopupDismissListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.basic.PictureSelectionModel;

import app.chat.InputTextWatcher;

import app.chat.popup.EmojiSelectListener;

import app.chat.ChatViewTask;
import app.chat.BackClickListener;
import app.chat.HideOnClickListener;
import app.chat.ChatEventReceiver;
import app.chat.ChatPendingTask;
import app.chat.ActionMenuClickListener;
import app.chat.DeleteMessageDialogListener;
import app.chat.DismissDialogListener;
import app.chat.ActionClickListener;
import app.chat.PageIndexClickListener;
import app.chat.ChatTargetListener;
import app.chat.ImageDownloadCallback;

import app.chat.TimedText;
import app.chat.DialogClickListener;
import app.chat.ChatMessageHandler;
import app.chat.ChatActionClickListener;
import app.chat.MessageClickListener;
import app.chat.ClearHistoryDialogListener;
import app.chat.VoiceEncodeTask;

import app.chat.StatusDetailTask;

import app.data.AtMeGroupRegistry;
import app.data.NameColors;

import app.chat.InputAreaAnimation;

import com.luck.picture.lib.entity.LocalMedia;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import theme.ThemeManager;

import org.json.JSONObject;

import app.media2.AppUtils;

import base.BaseActivity;

import app.chat.popup.MessageStatusPopup;

import app.chat.ui.ChatAdapter;

import util.ViewUtils;

import libversion.CallbackAdapter;

import app.chat.model.ChatMessage;
import app.chat.model.Range;
import app.chat.model.SearchHit;
import app.chat.model.ChatRoom;
import app.chat.model.Offset;
import app.chat.model.MessageBody;
import app.chat.model.Channel;

import storage.DataDb;

import garmefen.store.RecentStore;

import app.club.dialogs.AppLocks;
import app.club.dialogs.TransferManager;
import app.club.dialogs.MediaFileUtils;

import app.emoji.EmojiCollector;
import app.emoji.EmojiSource;

import app.ui2.ChatTouchListener;

import app.chat.protocol.ActionType;
import app.chat.protocol.MessageType;

/**
 * Takes callbacks from the emoji keyboard and emoji edit text (selection, keyboard height, back
 * key, size change, image insertion), from media downloads, from chat status changes and from
 * touches on the record label. Most state sits in public fields, which the listener and runnable
 * objects built with this activity as their first argument can reach.
 */
public class Activity_Chat extends BaseActivity implements EmojiSelectListener, MediaDownloadListener, HeightListener, KeyboardBackKeyListener, SizeChangeListener, ImageInsertionListener, View.OnTouchListener, ChatStatusListener {
    public static final int DEFAULT_FLAG = 0;

    // 输入模式常量
    private static final int INPUT_MODE_NONE = 1;
    /**
     * Input modes held in inputMode. setInputMode compares the old and new value to close only the
     * panel being left, and StringUtils.d turns the new value into the switch case that opens the
     * next one; NONE collapses the input area to its base offset.
     */
    private static final int INPUT_MODE_EMOJI = 2;
    private static final int INPUT_MODE_KEYBOARD = 3;
    private static final int INPUT_MODE_ATTACH = 4;
    private static final int INPUT_MODE_AUDIO_RECORD = 5;

    /**
     * Found late in onCreate; both sync setters ignore calls while it is still null.
     */
    public ProgressBar groupSyncBar;
    /**
     * Main-looper handler and DelayedRunnable(this, 0) that queueReadReports reposts 900 ms after
     * collecting pendingReadMids; removing before reposting makes a burst of calls end in one run.
     */
    public Handler uiHandler;
    public ChatPendingTask uiRunnable;
    /**
     * Same debounce scheme for pendingStatusKeys, using DelayedRunnable(this, 1) and 1200 ms.
     */
    public Handler downloadHandler;
    public ChatPendingTask downloadRunnable;
    /**
     * Holder of the status popup currently shown; showMessageStatus dismisses it before building a
     * new one, so at most one is open.
     */
    public MessageStatusPopup messageStatusPopup;

    // 消息列表
    public RecyclerView messageList;
    public LinearLayoutManager messageLayoutManager;
    /**
     * Its f list holds the ChatMessage rows in display order; rows are added through o(), and
     * refreshMessageItem searches f from the end by client id.
     */
    public ChatAdapter adapter;
    public ChattingSwipeRefreshLayout refreshLayout;
    public boolean typingFlag;

    // 输入相关按钮
    public Button emojiButton;
    public Button attachButton;
    public Button audioButton;
    public View sendButtonArea;
    public Button sendIconButton;
    public TextView pictureText;
    public TextView takePictureText;
    public TextView sendFileText;
    public View inputArea;
    /**
     * Holds the bottom resend/delete/cancel dialog built by showMessageStatus.
     */
    public Dialog recordingDialog;
    public TextView recordTextView;
    public TextView recordingHintText;
    public ImageView micImage;
    /**
     * The 14 record animation frames, loaded on first use by setRecordAnimVisible and kept for
     * later calls.
     */
    public Drawable[] recordAnimDrawables;
    /**
     * Created on the first press of the record label in onTouch and reused afterwards; a(true) and
     * a(false) switch it on and off.
     */
    public AudioRecorder voiceRecorder;
    /**
     * Screen-dim wake lock held only from ACTION_DOWN on the record label until release, cancel or
     * a failed start.
     */
    public PowerManager.WakeLock recordWakeLock;
    public ToolBarChat toolBar;
    /**
     * Target of every context menu action and of the storage permission retry; set through
     * setSelectedMessage as a clone.
     */
    public ChatMessage selectedMessage;
    public HorizontalScrollView emojiTabScroll;
    public LinearLayout emojiTabLayout;
    /**
     * Tab views in creation order; each tab's tag equals its index here, which selectEmojiTab
     * matches against.
     */
    public ArrayList emojiTabViews;
    /**
     * Set to -1 when the tab strip is built, meaning no tab is highlighted yet.
     */
    public int selectedEmojiTab;
    public InsetsState contentViewHelper;
    public EmojiEditText inputEditText;
    /**
     * Built lazily on the first switch to emoji mode; a() is called wherever the emoji popup must
     * close.
     */
    public EmojiKeyboard emojiKeyboard;
    /**
     * Request code for the file picker; the image picker uses 1334 and the storage permission
     * request 1002.
     */
    public final int pickFileRequestCode = 1333;
    public int inputMode = INPUT_MODE_NONE;
    /**
     * Empty until the first recording; onTouch passes it to FileUtils.b before each new recording
     * and after a cancelled one.
     */
    public String voiceFilePath = "";
    /**
     * 0 for a chat with one user, 1 for a group; every branch in this class tests for 1 to pick
     * group handling.
     */
    public int chatType = 0;
    public long chatId = 0L;
    public long unusedId = 0L;
    /**
     * Last value read from the "keyboardheight" preference by setInputMode;
     * onKeyboardHeightChanged compares incoming heights against it.
     */
    public int keyboardHeight = 0;
    /**
     * Base offset of the input area, set in onCreate from CommonUtils.O(44); setInputMode adds the
     * keyboard height to it for every mode except NONE.
     */
    public int inputAreaOffset = 0;
    /**
     * With lastSentPath, lets sendFile drop a repeat of the same path within the same whole
     * second.
     */
    public long lastSendTime = 0L;
    public String lastSentPath = "";
    /**
     * True only when onCreate bailed out early; onDestroy then returns before any cleanup.
     */
    public boolean finishing = false;
    public boolean firstLaunch = true;
    /**
     * Server ids of the user's own messages awaiting report; the set makes a message seen twice
     * count once.
     */
    public final HashSet pendingReadMids = new HashSet<>();
    /**
     * Pairs of (server id, sender id) for other users' messages awaiting report; Pair equality
     * keeps duplicates out.
     */
    public final HashSet pendingStatusKeys = new HashSet<>();

    // 广播接收器
    public final ChatEventReceiver messageStatusReceiver = new ChatEventReceiver(this, 0);
    /**
     * Each receiver's index argument selects which broadcast it handles; all seven are registered
     * in onCreate and must all be unregistered in onDestroy.
     */
    public final ChatEventReceiver chattingStatusReceiver = new ChatEventReceiver(this, 1);
    public final ChatEventReceiver groupMemberReadyReceiver = new ChatEventReceiver(this, 2);
    public final ChatEventReceiver groupGeneralReadyReceiver = new ChatEventReceiver(this, 3);
    public final ChatEventReceiver groupChangedReceiver = new ChatEventReceiver(this, 4);
    public final ChatEventReceiver reloadGroupsReceiver = new ChatEventReceiver(this, 5);
    public final ChatEventReceiver syncCompletedReceiver = new ChatEventReceiver(this, 6);

    /**
     * MentionEntry items gathered while typing; every sendText reads and then clears them.
     */
    public final ArrayList pendingMentions = new ArrayList<>();
    public boolean mentionAll = false;
    /**
     * Set by MentionInsertListener while it inserts a picked name, so InputTextWatcher does not
     * take the inserted text for a new "@".
     */
    public boolean insertingMention = false;
    /**
     * Local id of the voice message VoicePlayer plays, 0 when none.
     */
    public long playingMessageId = 0L;
    /**
     * True while a sync of this chat is awaited; the sync-completed receiver clears it.
     */
    public boolean statusPending = false;
    /**
     * Chat screens created and not yet destroyed.
     */
    public static int activeCount = 0;
    /**
     * Set by sendText to "all", a "+"-joined id list or "", and cleared right after it is handed
     * to AppMain.t0.Y.q.
     */
    public String mentionIds = "";
    /**
     * Original title colour captured once by updateTitle; 0 means not captured yet.
     */
    public int titleTextColor = 0;
    /**
     * Passed to every VoiceRecorder created in onTouch.
     */
    public final ChatMessageHandler recordCallback = new ChatMessageHandler(this);

    /**
     * Picks the path to send: picked.c by default, but on API 29 and later a non-empty picked.a()
     * replaces it. picked.x goes to sendFile as its type argument.
     */
    public static void handlePickedImage(Activity_Chat chat, LocalMedia picked) {
        String path = picked.getRealPath();
        if (Build.VERSION.SDK_INT >= 29 && picked.getAvailablePath() != null) {
            String source = picked.getAvailablePath();
            if (!source.isEmpty()) {
                path = source;
            }
        }
        chat.sendFile(path, picked.getMimeType());
    }

    /**
     * 获取已存在的本地文件（原路径或缓存路径）
     */
    public static File resolveLocalFile(ChatMessage message) {
        // Looks for a usable local copy in two places: the message's own path b(), then the cache
        // path AppMain.t0.H builds from the hash B, the type code and z. A file counts only when
        // it exists and has more than zero bytes; null means neither qualified and the caller has
        // to download.
        String path = message.getAttachmentName();
        if (path != null && !path.isEmpty()) {
            File file = new File(path);
            if (file.exists() && file.length() > 0L) {
                return file;
            }
        }
        String hash = message.thumbnailName;
        if (hash != null && !hash.isEmpty()) {
            File file = new File(AppMain.instance.fileLocalPath(message.thumbnailName, message.body.kind.code, message.fileName));
            if (file.exists() && file.length() > 0L) {
                return file;
            }
        }
        return null;
    }

    /**
     * 按 EXIF 方向旋转图片并缩放到最大 1200
     */
    public static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        // Maps EXIF orientation values to a matrix: 2 mirrors horizontally, 3 turns 180 degrees, 6
        // turns 90 and 8 turns -90, while 4, 5 and 7 combine a turn with a mirror. Any other
        // value, including 0 and 1, returns the input unchanged and unscaled, so the 1200 limit
        // only applies when a transform was needed.
        Matrix matrix = new Matrix();
        switch (orientation) {
            case 2:
                matrix.setScale(-1.0F, 1.0F);
                break;
            case 3:
                matrix.setRotate(180.0F);
                break;
            case 4:
                matrix.setRotate(180.0F);
                matrix.postScale(-1.0F, 1.0F);
                break;
            case 5:
                matrix.setRotate(90.0F);
                matrix.postScale(-1.0F, 1.0F);
                break;
            case 6:
                matrix.setRotate(90.0F);
                break;
            case 7:
                matrix.setRotate(-90.0F);
                matrix.postScale(-1.0F, 1.0F);
                break;
            case 8:
                matrix.setRotate(-90.0F);
                break;
            default:
                return bitmap;
        }
        // The transformed copy is resized to the size CommonUtils.J0 derives from its width,
        // height and 1200. An OutOfMemoryError while allocating either copy returns null;
        // sendImage's first pass treats null as no compressed file and keeps the original path.
        try {
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            Offset size = ViewUtils.fitSize(rotated.getWidth(), rotated.getHeight(), 1200);
            return Bitmap.createScaledBitmap(rotated, (int) size.offsetX, (int) size.offsetY, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 显示群公告栏
     */
    public final void updateGroupNotice() {
        // Only group chats with a notice that is non-blank after trimming show the bar. A missing
        // layout view leaves it untouched; a private chat, an unknown group or an empty notice
        // hides it. ThemeManager.k().c() picks the colour set for background, label and text, and
        // tapping the bar hands the trimmed text to NoticeClickListener.
        View noticeBar = findViewById(R.id.group_notice_bar);
        if (noticeBar == null) {
            return;
        }
        ChatRoom group;
        String notice;
        String text;
        if (chatType == 1 && (group = AppMain.instance.chatStore.findRoom(chatId)) != null && (notice = group.subtitle) != null) {
            text = notice.trim();
        } else {
            text = "";
        }
        if (text.isEmpty()) {
            noticeBar.setVisibility(View.GONE);
            return;
        }
        boolean light = ThemeManager.getInstance().isLightTheme();
        noticeBar.setBackgroundColor(Color.parseColor(light ? "#FFF6E0" : "#2E2615"));
        TextView labelView = (TextView) findViewById(R.id.group_notice_label);
        TextView textView = (TextView) findViewById(R.id.group_notice_text);
        if (labelView != null) {
            labelView.setTextColor(Color.parseColor(light ? "#B54708" : "#FDB022"));
        }
        if (textView != null) {
            textView.setTextColor(Color.parseColor(light ? "#0F1111" : "#ECECEC"));
            textView.setText(text);
        }
        noticeBar.setOnClickListener(new DialogClickListener(this, text, 0));
        noticeBar.setVisibility(View.VISIBLE);
    }

    /**
     * Tag 1 means the recording panel is closed, so the click opens it, sets tag 2 and shows the
     * keyboard icon; tag 2 means it is open, so the click returns to keyboard mode and
     * resetAudioButton restores tag 1 and the input_audio icon. The other two toggles are reset
     * first, so only one button shows the keyboard icon at a time.
     */
    public void AudioButtonClick(View v) {
        resetAttachButton();
        resetEmojiButton();
        if ((Integer) audioButton.getTag() == 1) {
            setInputMode(INPUT_MODE_AUDIO_RECORD, 350);
            audioButton.setTag(2);
            audioButton.setVisibility(View.VISIBLE);
            tintButton(audioButton, R.drawable.input_keyboard);
            return;
        }
        setInputMode(INPUT_MODE_KEYBOARD, 350);
        resetAudioButton();
    }

    public final void setSyncProgress(int progress) {
        ProgressBar bar = groupSyncBar;
        if (bar != null) {
            bar.setProgress(progress);
            groupSyncBar.invalidate();
        }
    }

    /**
     * Private chats prefer the cached user: the title is c(), with user.f appended after a space
     * when chatId is at least 500000, and the colour comes from ColorHelper.b applied to the
     * original colour and user.a. Reading the original colour only once keeps later calls from
     * tinting an already tinted colour. Without a user, the name from the recent-chat row is used.
     */
    public final void updateTitle() {
        SearchHit contact = null;
        if (chatType == 0) {
            Channel user = AppMain.instance.userCache.findItem(chatId);
            if (user != null) {
                if (chatId >= 500000L) {
                    toolBar.setTitleText(user.getDisplayLabel() + " " + user.sign);
                } else {
                    toolBar.setTitleText(user.getDisplayLabel());
                }
                TextView titleView = toolBar.titleText;
                if (titleView != null) {
                    if (titleTextColor == 0) {
                        titleTextColor = titleView.getCurrentTextColor();
                    }
                    toolBar.setTitleColor(NameColors.resolveNameColor(titleTextColor, user.channelId));
                    return;
                }
            } else {
                RecentStore recent = AppMain.instance.recentDb;
                if (recent != null) {
                    contact = recent.getRecent(0, chatId);
                }
                if (contact != null) {
                    String name = contact.hitExtra;
                    if (name != null && !name.isEmpty()) {
                        toolBar.setTitleText(contact.hitExtra);
                        return;
                    }
                }
            }
        } else {
            // Group titles fall back from the group's name c to the recent-chat name, and then to
            // the numeric id when that name is missing or empty.
            ChatRoom group = AppMain.instance.chatStore.findRoom(chatId);
            if (group != null) {
                toolBar.setTitleText(group.title);
            } else {
                RecentStore recent = AppMain.instance.recentDb;
                if (recent != null) {
                    contact = recent.getRecent(1, chatId);
                }
                if (contact != null) {
                    String name = contact.hitExtra;
                    if (name != null && !name.isEmpty()) {
                        toolBar.setTitleText(contact.hitExtra);
                    } else {
                        toolBar.setTitleText(String.valueOf(chatId));
                    }
                } else {
                    toolBar.setTitleText(String.valueOf(chatId));
                }
            }
            // The flag stored under "block_club_" plus the group id decides the tips line: when it
            // is set, the line gets theme colour s and the fixed text; otherwise it is hidden.
            boolean isBlocked = AppMain.instance.prefs.getBoolean("block_club_" + chatId, false);
            TextView noticeText = (TextView) findViewById(R.id.tips_title_text);
            if (noticeText != null) {
                if (isBlocked) {
                    noticeText.setTextColor(ThemeManager.getInstance().currentTheme.mutedColor);
                    noticeText.setText("( \u5df2\u5c4f\u853d\u8be5\u7fa4\u6d88\u606f )");
                    noticeText.setVisibility(View.VISIBLE);
                    return;
                }
                noticeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reapplies theme colours to every view this screen tints, null-checking the views that may
     * not exist yet. All four tintButtonsBackground variants get theme colour i, the input-area
     * colour, and the back arrow is filtered with theme colour c before it replaces the toolbar's
     * h0 image.
     */
    @Override
    public final void applyTheme() {
        if (inputArea != null) {
            inputArea.setBackgroundColor(ThemeManager.getInstance().currentTheme.inputColor);
        }
        if (recordTextView != null) {
            recordTextView.setTextColor(ThemeManager.getInstance().currentTheme.textColor);
            recordingHintText.setTextColor(ThemeManager.getInstance().currentTheme.secondaryTextColor);
            pictureText.setTextColor(ThemeManager.getInstance().currentTheme.textColor);
            takePictureText.setTextColor(ThemeManager.getInstance().currentTheme.textColor);
            sendFileText.setTextColor(ThemeManager.getInstance().currentTheme.textColor);
        }
        if (inputEditText != null) {
            inputEditText.setTextColor(ThemeManager.getInstance().currentTheme.textColor);
        }
        // 下拉刷新颜色
        if (refreshLayout != null) {
            refreshLayout.setProgressBackgroundColorSchemeColor(ThemeManager.getInstance().currentTheme.backgroundColor);
            refreshLayout.setColorSchemeColors(ThemeManager.getInstance().currentTheme.secondaryTextColor, ThemeManager.getInstance().currentTheme.textColor);
        }
        tintButton(emojiButton, R.drawable.input_emoji);
        tintButton(attachButton, R.drawable.input_attach);
        tintButton(audioButton, R.drawable.input_audio);
        tintButton(sendIconButton, R.drawable.input_sendex);
        tintButtonsBackground(ThemeManager.getInstance().currentTheme.inputColor);
        tintButtonsBackground2(ThemeManager.getInstance().currentTheme.inputColor);
        tintButtonsBackground3(ThemeManager.getInstance().currentTheme.inputColor);
        tintButtonsBackground4(ThemeManager.getInstance().currentTheme.inputColor);
        if (ThemeManager.getInstance().isLightTheme()) {
            applyLightBars();
        } else {
            applyDarkBars();
        }
        Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        int iconColor = ThemeManager.getInstance().currentTheme.iconColor;
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        backIcon.setColorFilter(iconColor, mode);
        toolBar.backButton.getDrawable().setColorFilter(ThemeManager.getInstance().currentTheme.iconColor, mode);
        toolBar.backButton.setImageDrawable(backIcon);
    }

    /**
     * Activity_Main.a0 with 11 must pass first. On API 33 and later the system photo picker opens
     * for up to 9 items under request code 1334. If it is missing, an ACTION_OPEN_DOCUMENT picker
     * limited to images and videos with multiple selection opens under the same code, so
     * onActivityResult handles both alike, and cantgetpath is shown when neither exists.
     */
    public void PictureButtonClick(View v) {
        if (!Activity_Main.checkSendPermission(this, 11)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            Intent pickImages = new Intent(MediaStore.ACTION_PICK_IMAGES);
            pickImages.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 9);
            try {
                startActivityForResult(pickImages, 1334);
            } catch (ActivityNotFoundException e0) {
                // 系统图片选择器不可用时改用文档选择
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                try {
                    startActivityForResult(intent, 1334);
                } catch (ActivityNotFoundException e) {
                    AppUtils.showWarningDialog(this, getString(R.string.cantgetpath));
                }
            }
            return;
        }
        PictureSelectionModel builder = PictureSelector.create(this).openGallery(SelectMimeType.ofAll());
        builder.setImageEngine(GlideEngine.createGlideEngine());
        builder.setMaxSelectNum(9);
        builder.isDisplayCamera(true);
        builder.setFilterVideoMaxSecond(120);
        builder.isWithSelectVideoImage(true);
        builder.isPreviewZoomEffect(true);
        builder.isPreviewImage(true);
        builder.isPreviewVideo(true);
        builder.forResult(new CallbackAdapter(this, 23));
    }

    /**
     * Item id 7, which onContextItemSelected routes to the time-limited revoke flow.
     */
    public final void addRevokeMenuItem(ContextMenu menu) {
        menu.add(0, 7, 7, getString(R.string.msg_revoke));
    }

    public void SendButtonClick(View v) {
        sendText(0);
    }

    /**
     * Gated by Activity_Main.a0 with 12. Opens a document picker for any type with multiple
     * selection under pickFileRequestCode (1333).
     */
    public void SendFileButtonClick(View v) {
        if (!Activity_Main.checkSendPermission(this, 12)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setType("*/*");
        startActivityForResult(intent, pickFileRequestCode);
    }

    /**
     * Collapses whatever is open: closes the emoji popup, returns all three toggles to tag 1 and
     * their normal icons, moves to INPUT_MODE_NONE with a 350 ms animation and finally passes the
     * edit text to AppMain.t0.d. Back handling, openPreview and a keyboard height drop to zero in
     * keyboard mode all use it.
     */
    public final void resetInputPanels() {
        if (emojiKeyboard != null) {
            emojiKeyboard.dismiss();
        }
        resetEmojiButton();
        resetAttachButton();
        resetAudioButton();
        if (inputMode == INPUT_MODE_EMOJI) {
            if (emojiKeyboard != null) {
                emojiKeyboard.dismiss();
            }
        }
        setInputMode(INPUT_MODE_NONE, 350);
        AppMain.instance.hideKeyboard(inputEditText);
    }

    /**
     * Camera capture through PickerBuilder with ActivityHolder(this, 20), behind the same a0 check
     * with 11.
     */
    public void TakePictureButtonClick(View v) {
        if (!Activity_Main.checkSendPermission(this, 11)) {
            return;
        }
        PictureSelector.create(this).openCamera(SelectMimeType.ofAll()).forResult(new app.core.CallbackAdapter(this, 20));
    }

    /**
     * deleteForAll goes to DeleteConfirmListener: false from menu item 8 and true from item 9.
     * Cancel uses DialogCancelListener(1).
     */
    public final void showDeleteDialog(ChatMessage message, boolean deleteForAll) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = getString(R.string.app_name);
        builder.setTitle(title);
        builder.setMessage(getString(R.string.deletemsgtips));
        builder.setPositiveButton(getString(R.string.common_confirm), new DeleteMessageDialogListener(this, deleteForAll, message));
        builder.setNegativeButton(getString(R.string.msg_cancel), new DismissDialogListener(1));
        builder.show();
    }

    /**
     * ADJUST_NOTHING keeps the window from resizing for the keyboard, because setInputMode already
     * moves the input area by the stored keyboard height. AppMain.t0.n0 records that showSoftInput
     * was issued, so it is not issued again while the flag stays set. The toggles are reset
     * afterwards so none keeps the keyboard icon.
     */
    public final void showKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setInputMode(INPUT_MODE_KEYBOARD, 350);
        AppMain app = AppMain.instance;
        if (!app.isKeyboardOpen) {
            InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(inputEditText, 0);
                app.isKeyboardOpen = true;
            }
        }
        if (inputMode == INPUT_MODE_EMOJI) {
            if (emojiKeyboard != null) {
                emojiKeyboard.dismiss();
            }
        }
        resetEmojiButton();
        resetAttachButton();
        resetAudioButton();
    }

    /**
     * 发送失败时弹出重发对话框，否则弹出消息状态窗口
     */
    public final void showMessageStatus(View anchor, ChatMessage message) {
        // FileUtils.m(message.t, 8) chooses between two views. When it is true, a bottom dialog
        // with resend, delete and cancel actions is built and kept in recordingDialog. For the
        // user's own message the resend label is msgview_but_resend while no server id c has been
        // assigned (c == 0) and msgview_but_rerecv otherwise; delete always uses a fixed red text
        // colour.
        if (MediaFileUtils.hasFlag(message.status, 8)) {
            recordingDialog = new Dialog(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_resend, null);
            TextView resendView = (TextView) dialogView.findViewById(R.id.tv_resend);
            if (resendView != null) {
                GradientDrawable background = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.shape_roundactionbut);
                background.setColor(ThemeManager.getInstance().currentTheme.inputColor);
                if (message.senderId == AppMain.instance.currentUid) {
                    if (message.serverMid == 0L) {
                        resendView.setText(R.string.msgview_but_resend);
                    } else {
                        resendView.setText(R.string.msgview_but_rerecv);
                    }
                }
                resendView.setBackground(background);
                resendView.setTextColor(ThemeManager.getInstance().currentTheme.textColor);
                resendView.setOnClickListener(new MessageClickListener(this, message));
            }
            TextView deleteView = (TextView) dialogView.findViewById(R.id.tv_delete);
            if (deleteView != null) {
                GradientDrawable background = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.shape_roundactionbut);
                background.setColor(ThemeManager.getInstance().currentTheme.inputColor);
                deleteView.setBackground(background);
                deleteView.setTextColor(Color.argb(255, 255, 70, 60));
                deleteView.setOnClickListener(new ActionMenuClickListener(this, message));
            }
            TextView cancelView = (TextView) dialogView.findViewById(R.id.tv_cancel);
            if (cancelView != null) {
                GradientDrawable background = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.shape_roundactionbut);
                background.setColor(ThemeManager.getInstance().currentTheme.backgroundColor);
                cancelView.setBackground(background);
                cancelView.setTextColor(ThemeManager.getInstance().currentTheme.textColor);
                cancelView.setOnClickListener(new HideOnClickListener(this));
            }
            Window window = recordingDialog.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setContentView(dialogView);
            window.setWindowAnimations(R.style.DialogFromBottomShowAnimations);
            // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the
            // screen width at the bottom edge.
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = -1;
            attributes.height = -2;
            window.setAttributes(attributes);
            recordingDialog.show();
            return;
        }
        // Otherwise a status popup: StatusLoader asks AppMain.t0.Y, after 100 ms, for the detail
        // of message kind e(), flag id d(own uid) and server id c. A popup still showing from an
        // earlier tap is dismissed first.
        SyncManager fetcher = AppMain.instance.recentStore;
        int messageKind = message.getFlag();
        long flagId = message.resolveSender(AppMain.instance.currentUid);
        long serverMid = message.serverMid;
        new Handler(Looper.getMainLooper()).postDelayed(new StatusDetailTask(fetcher, messageKind, flagId, serverMid), 100L);
        MessageStatusPopup previous = messageStatusPopup;
        if (previous != null) {
            PopupWindow previousPopup = previous.popupWindow;
            if (previousPopup != null && previousPopup.isShowing()) {
                previousPopup.dismiss();
            }
        }
        // The popup opens with its loading view visible and the status container hidden. A
        // PopupStatusReceiver(holder, 9) is registered for the USER_MESSAGE_STATUS_DETAIL_UPDATED
        // broadcast with this same holder.
        MessageStatusPopup holder = new MessageStatusPopup();
        holder.contentView = LayoutInflater.from(this).inflate(R.layout.popup_message_status, null);
        PopupWindow popupWindow = new PopupWindow((View) holder.contentView, -2, -2, true);
        holder.popupWindow = popupWindow;
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        View contentView = (View) holder.contentView;
        holder.statusView = contentView.findViewById(R.id.layout_status_container);
        holder.loadingView = contentView.findViewById(R.id.loading_view);
        ImageView triangle = (ImageView) contentView.findViewById(R.id.iv_triangle);
        holder.readView = (TextView) contentView.findViewById(R.id.tv_option_1);
        holder.deliveredView = (TextView) contentView.findViewById(R.id.tv_option_2);
        holder.sentView = (TextView) contentView.findViewById(R.id.tv_option_3);
        holder.line1 = contentView.findViewById(R.id.vv_line_1);
        holder.line2 = contentView.findViewById(R.id.vv_line_2);
        View loadingView = (View) holder.loadingView;
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        View statusContainer = (View) holder.statusView;
        if (statusContainer != null) {
            statusContainer.setVisibility(View.GONE);
        }
        if (ThemeManager.getInstance() != null) {
            TextView option1 = (TextView) holder.readView;
            if (option1 != null) {
                option1.setTextColor(ThemeManager.getInstance().currentTheme.textColor);
            }
            TextView option2 = (TextView) holder.deliveredView;
            if (option2 != null) {
                option2.setTextColor(ThemeManager.getInstance().currentTheme.textColor);
            }
            TextView option3 = (TextView) holder.sentView;
            if (option3 != null) {
                option3.setTextColor(ThemeManager.getInstance().currentTheme.textColor);
            }
            View line1 = (View) holder.line1;
            if (line1 != null) {
                line1.setBackgroundColor(ThemeManager.getInstance().currentTheme.dividerColor);
            }
            View line2 = (View) holder.line2;
            if (line2 != null) {
                line2.setBackgroundColor(ThemeManager.getInstance().currentTheme.dividerColor);
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(holder.receiver = new ReceiverDispatcher(holder, 9),
                new IntentFilter("com.garmefen.USER_MESSAGE_STATUS_DETAIL_UPDATED"));
        AppMain app = AppMain.instance;
        if (app != null) {
            SyncManager statusFetcher = app.recentStore;
            if (statusFetcher != null) {
                int kind = message.getFlag();
                long id = message.resolveSender(AppMain.instance.currentUid);
                long mid = message.serverMid;
                new Handler(Looper.getMainLooper()).postDelayed(new StatusDetailTask(statusFetcher, kind, id, mid), 100L);
            }
        }
        // The popup is measured unconstrained. Its left edge is the anchor's right edge minus the
        // popup width minus 280, and its top is 38 below the anchor's bottom: an anchor at x 100,
        // width 600, bottom 900 with a 300-wide popup lands at x 120, y 938.
        if (holder.popupWindow != null && anchor != null) {
            contentView.measure(0, 0);
            int measuredWidth = contentView.getMeasuredWidth();
            contentView.getMeasuredHeight();
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int right = anchor.getWidth() + location[0];
            int bottom = anchor.getHeight() + location[1];
            holder.popupWindow.showAtLocation(anchor, 0, right - measuredWidth - 280, bottom + 38);
        }
        // Kept so the next call can dismiss it; DismissListener(this, 1) is attached after the
        // popup is shown.
        messageStatusPopup = holder;
        StatusPopupDismissListener dismissListener = new StatusPopupDismissListener(this);
        PopupWindow shownPopup = holder.popupWindow;
        if (shownPopup != null) {
            shownPopup.setOnDismissListener(dismissListener);
        }
    }

    /**
     * The first item in adapter order with a positive d gives the id to continue from, while start
     * == true ignores it and queries from 0. Every returned row goes through adapter.o, and d() is
     * called once after the loop, also when nothing came back.
     */
    public final void loadMoreMessages(boolean start) {
        ArrayList items = adapter.messages;
        int size = items.size();
        long oldestMid = 0L;
        for (int i = 0; i < size; i++) {
            ChatMessage message = (ChatMessage) items.get(i);
            if (message != null && message.postMid > 0L) {
                oldestMid = message.postMid;
                break;
            }
        }
        long fromMid = start ? 0L : oldestMid;
        ArrayList list = AppMain.instance.dataDb.loadMessages(chatType, chatId, fromMid);
        // 添加新消息到列表
        if (!list.isEmpty()) {
            for (Object item : list) {
                adapter.addMessage((ChatMessage) item);
            }
        }
        // 刷新适配器
        adapter.notifyDataSetChanged();
    }

    /**
     * Needs at least two items (last index of at least 1), so a list of 0 or 1 messages never
     * scrolls. delayed posts ScrollToPositionRunnable after 210 ms; otherwise m0 is called at once
     * with the last index.
     */
    public final void scrollToLatest(boolean delayed) {
        if (adapter != null && messageList != null) {
            int lastPosition = adapter.messages.size() - 1;
            if (lastPosition >= 1) {
                if (delayed) {
                    new Handler().postDelayed(new VoiceEncodeTask(this, lastPosition, 1), 210L);
                    return;
                }
                messageList.scrollToPosition(lastPosition);
            }
        }
    }

    /**
     * Showing the three attach labels is deferred 200 ms through ActionRunnable(this, 3), while
     * hiding happens at once.
     */
    public final void setInputHintsVisible(boolean visible) {
        if (visible) {
            new Handler().postDelayed(new ChatViewTask(this, 3), 200L);
            return;
        }
        pictureText.setVisibility(View.GONE);
        takePictureText.setVisibility(View.GONE);
        sendFileText.setVisibility(View.GONE);
    }

    /**
     * Behind the a0 check with 11, so when it fails the record views keep their visibility.
     */
    public final void setRecordAnimVisible(boolean visible) {
        if (!Activity_Main.checkSendPermission(this, 11)) {
            return;
        }
        if (recordAnimDrawables == null) {
            recordAnimDrawables = new Drawable[]{
                    ContextCompat.getDrawable(this, R.drawable.record_animate_01),
                    ContextCompat.getDrawable(this, R.drawable.record_animate_02),
                    ContextCompat.getDrawable(this, R.drawable.record_animate_03),
                    ContextCompat.getDrawable(this, R.drawable.record_animate_04),
                    ContextCompat.getDrawable(this, R.drawable.record_animate_05),
                    ContextCompat.getDrawable(this, R.drawable.record_animate_06),
                    ContextCompat.getDrawable(this, R.drawable.record_animate_07),
                    ContextCompat.getDrawable(this, R.drawable.record_animate_08),
                    ContextCompat.getDrawable(this, R.drawable.record_animate_09),
                    ContextCompat.getDrawable(this, R.drawable.record_animate_10),
                    ContextCompat.getDrawable(this, R.drawable.record_animate_11),
                    ContextCompat.getDrawable(this, R.drawable.record_animate_12),
                    ContextCompat.getDrawable(this, R.drawable.record_animate_13),
                    ContextCompat.getDrawable(this, R.drawable.record_animate_14)};
        }
        recordTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        recordingHintText.setVisibility(visible ? View.VISIBLE : View.GONE);
        micImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles a finished download by file name. For a name containing .html after its first
     * character, lines are read until one has src=" past the line start and a non-empty quoted
     * value: the line <img src="a.gif"> gives a.gif. That URL is downloaded to a fresh .gif path
     * with AppMain.t0.C, then FileUtils.g gets the HTML path. A read error returns quietly.
     */
    @Override
    public final void onMediaDownloaded(String filePath) {
        if (filePath.indexOf(".html") > 0) {
            File file = new File(filePath);
            try {
                FileReader fr = new FileReader(file);
                BufferedReader br = new BufferedReader(fr);
                while (true) {
                    String htmlLine = br.readLine();
                    if (htmlLine == null) {
                        break;
                    }
                    int start = htmlLine.indexOf("src=\"");
                    if (start <= 0) {
                        continue;
                    }
                    String rest = htmlLine.substring(start + 5);
                    int end = rest.indexOf("\"");
                    if (end <= 0) {
                        continue;
                    }
                    String imageUrl = rest.substring(0, end);
                    String gifPath = AppMain.instance.tempPath(".gif");
                    FileDownloader.download(imageUrl, gifPath, AppMain.instance.chatActivity);
                    break;
                }
                br.close();
                MediaFileUtils.deleteFileOnly(filePath);
                return;
            } catch (IOException e) {
                return;
            }
        }
        // PNG and GIF files are sent as they are, through MediaShowRunnable on the chat's UI thread.
        if (filePath.indexOf(".png") > 0 || filePath.indexOf(".gif") > 0) {
            AppMain.instance.chatActivity.runOnUiThread(new MediaShowRunnable(this, filePath));
        }
    }

    /**
     * Undoes only what the previous mode owned. Leaving keyboard mode for emoji, attach or audio
     * passes the edit text to AppMain.t0.d; leaving emoji closes the popup; leaving attach hides
     * the labels; leaving audio hides the record views. Re-entering the same mode skips all of
     * this, which onKeyboardHeightChanged relies on to move the area without closing the open
     * panel.
     */
    public final void setInputMode(int mode, int duration) {
        int previousMode = inputMode;
        inputMode = mode;
        if (previousMode == INPUT_MODE_KEYBOARD && mode != INPUT_MODE_NONE && mode != INPUT_MODE_KEYBOARD) {
            AppMain.instance.hideKeyboard(inputEditText);
        }
        if (previousMode == INPUT_MODE_EMOJI && mode != INPUT_MODE_EMOJI) {
            if (emojiKeyboard != null) {
                emojiKeyboard.dismiss();
            }
        }
        if (previousMode == INPUT_MODE_ATTACH && mode != INPUT_MODE_ATTACH) {
            setInputHintsVisible(false);
        }
        if (previousMode == INPUT_MODE_AUDIO_RECORD && mode != INPUT_MODE_AUDIO_RECORD) {
            setRecordAnimVisible(false);
        }
        // The target offset is inputAreaOffset for NONE, and inputAreaOffset plus the stored
        // "keyboardheight" value for any other mode: a base of 132 with a stored 800 gives 932. A
        // missing or empty preference counts as 0, and keyboardHeight is updated along the way.
        int offset = inputAreaOffset;
        if (mode != INPUT_MODE_NONE) {
            String heightStr = AppMain.instance.getPref("keyboardheight");
            int height;
            if (heightStr != null && !heightStr.isEmpty()) {
                height = Integer.valueOf(heightStr);
            } else {
                height = 0;
            }
            keyboardHeight = height;
            offset += height;
        }
        // By their bodies: case 1 builds the emoji keyboard once and shows its popup, case 2
        // focuses the edit text and asks for the soft keyboard, case 3 shows the attach labels and
        // case 4 the record views.
        switch (mode - 1) {
            case 1: {
                // Built once, with this activity as its listeners and its popup height from the
                // same preference. The tab strip is rebuilt: a recent tab, one tab per built-in
                // EmojiGroup, then one image tab per entry in AppMain.emojiSet decoded from its
                // path. Tabs are indexed in creation order, so each tag equals its position in
                // emojiTabViews.
                if (emojiKeyboard == null) {
                    View rootView = inputArea;
                    if (rootView == null) {
                        throw new IllegalArgumentException("The root View can't be null");
                    }
                    InputContentCommitter textFormatter = new InputContentCommitter(10);
                    ArrayList emojiAssets = AppMain.instance.emojiSet.buffers;
                    EmojiEditText editText = inputEditText;
                    EmojiManager.getInstance().ensureInstalled();
                    if (editText == null) {
                        throw new IllegalArgumentException("EditText can't be null");
                    }
                    EmojiKeyboard keyboard = new EmojiKeyboard(rootView, editText, textFormatter, emojiAssets);
                    keyboard.selectListener = this;
                    emojiKeyboard = keyboard;
                    String heightStr = AppMain.instance.getPref("keyboardheight");
                    int popupHeight = heightStr != null && !heightStr.isEmpty() ? Integer.valueOf(heightStr) : 0;
                    emojiKeyboard.popupHeight = popupHeight;
                    emojiTabLayout = (LinearLayout) emojiKeyboard.contentView.findViewById(R.id.emojiTypeToolbar);
                    emojiTabScroll = (HorizontalScrollView) emojiKeyboard.contentView.findViewById(R.id.horizontalScrollView);
                    selectedEmojiTab = -1;
                    if (emojiTabLayout != null) {
                        emojiTabLayout.removeAllViews();
                        addEmojiTab(R.drawable.emoji_recent, false);
                        EmojiManager emojiManager = EmojiManager.getInstance();
                        emojiManager.ensureInstalled();
                        for (IconProvider group : emojiManager.providers) {
                            addEmojiTab(group.getIcon(), false);
                        }
                    }
                    if (emojiTabLayout != null) {
                        int count = AppMain.instance.emojiSet.buffers.size();
                        for (int i = 0; i < count; i++) {
                            EmojiAsset asset = (EmojiAsset) AppMain.instance.emojiSet.buffers.get(i);
                            addEmojiTab(0, true).setImageBitmap(BitmapFactory.decodeFile(asset.path));
                        }
                    }
                }
                // The popup is shown at the bottom of the input area at full screen width and
                // height h, which onKeyboardHeightChanged updates when the keyboard size changes.
                EmojiKeyboard keyboard = emojiKeyboard;
                int width = keyboard.context.getResources().getDisplayMetrics().widthPixels;
                PopupWindow popupWindow = keyboard.popupWindow;
                popupWindow.setAnimationStyle(R.style.take_photo_anim);
                popupWindow.setWidth(width);
                popupWindow.setHeight(keyboard.popupHeight);
                popupWindow.showAtLocation(keyboard.rootView, Gravity.BOTTOM, 0, 0);
                break;
            }
            case 2: {
                inputEditText.requestFocus();
                AppMain app = AppMain.instance;
                if (!app.isKeyboardOpen) {
                    InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(inputEditText, 0);
                        app.isKeyboardOpen = true;
                    }
                }
                break;
            }
            case 3:
                setInputHintsVisible(true);
                break;
            case 4:
                setRecordAnimVisible(true);
                break;
            default:
                break;
        }
        // Every mode change, NONE included, animates inputArea toward offset over duration ms,
        // with AppMain.t0.q as the animation's d value.
        InputAreaAnimation animation = new InputAreaAnimation();
        animation.targetView = inputArea;
        animation.targetHeight = offset;
        animation.screenHeight = AppMain.instance.retryCount;
        animation.setDuration(duration);
        inputArea.startAnimation(animation);
    }

    public void back(View v) {
        finish();
    }

    /**
     * Same two-state tag toggle as AudioButtonClick, for the attach panel.
     */
    public void buttonAttachClick(View v) {
        resetAudioButton();
        resetEmojiButton();
        if ((Integer) attachButton.getTag() == 1) {
            setInputMode(INPUT_MODE_ATTACH, 350);
            attachButton.setTag(2);
            attachButton.setVisibility(View.VISIBLE);
            tintButton(attachButton, R.drawable.input_keyboard);
            return;
        }
        setInputMode(INPUT_MODE_KEYBOARD, 350);
        resetAttachButton();
    }

    /**
     * Same toggle for the emoji panel, behind the a0 check with 11, so a failed check leaves the
     * tags and mode unchanged.
     */
    public void buttonEmojiClick(View v) {
        if (!Activity_Main.checkSendPermission(this, 11)) {
            return;
        }
        resetAttachButton();
        resetAudioButton();
        if ((Integer) emojiButton.getTag() == 1) {
            setInputMode(INPUT_MODE_EMOJI, 350);
            emojiButton.setTag(2);
            emojiButton.setVisibility(View.VISIBLE);
            tintButton(emojiButton, R.drawable.input_keyboard);
            return;
        }
        setInputMode(INPUT_MODE_KEYBOARD, 350);
        resetEmojiButton();
    }

    @Override
    public final void onProgress(long currentTime, long totalTime) {
    }

    /**
     * Returns to tag 1 and the plain input_attach drawable, but becomes visible only while the
     * input is empty, so text in the box keeps it as it is.
     */
    public final void resetAttachButton() {
        attachButton.setTag(1);
        if (inputEditText.getText().toString().isEmpty()) {
            attachButton.setVisibility(View.VISIBLE);
        }
        attachButton.setBackgroundResource(R.drawable.input_attach);
    }

    /**
     * Same as resetAttachButton for the audio toggle: tag 1 and input_audio, and visible only
     * while the input is empty.
     */
    public final void resetAudioButton() {
        audioButton.setTag(1);
        if (inputEditText.getText().toString().isEmpty()) {
            audioButton.setVisibility(View.VISIBLE);
        }
        audioButton.setBackgroundResource(R.drawable.input_audio);
    }

    /**
     * Unlike the other two, the emoji toggle is always made visible and re-tinted with theme
     * colour c.
     */
    public final void resetEmojiButton() {
        emojiButton.setTag(1);
        emojiButton.setVisibility(View.VISIBLE);
        tintButton(emojiButton, R.drawable.input_emoji);
    }

    /**
     * Sends one key-down event to keyboard.g. Key code 67 is KEYCODE_DEL, action 0 is ACTION_DOWN,
     * and flags 6 combine FLAG_SOFT_KEYBOARD and FLAG_KEEP_TOUCH_MODE, so the field treats it like
     * a soft-keyboard backspace.
     */
    public void emojiBackspaceClick(View v) {
        EmojiKeyboard keyboard = emojiKeyboard;
        if (keyboard != null) {
            keyboard.editText.dispatchKeyEvent(new KeyEvent(0L, 0L, 0, 67, 0, 0, 0, 0, 6));
        }
    }

    /**
     * 收集待上报已读/状态的消息并延时提交
     */
    public final void queueReadReports(List messages) {
        // Own messages go to pendingReadMids by server id; other users' messages go to
        // pendingStatusKeys as (server id, sender id). Either kind is skipped when FileUtils.m(t,
        // 32) is true or no server id has been assigned (c of 0 or less).
        boolean hasOwn = false;
        boolean hasOthers = false;
        for (Object item : messages) {
            ChatMessage message = (ChatMessage) item;
            if (message.senderId == AppMain.instance.currentUid) {
                if (!MediaFileUtils.hasFlag(message.status, 32)) {
                    long serverMid = message.serverMid;
                    if (serverMid > 0L) {
                        pendingReadMids.add(serverMid);
                        hasOwn = true;
                    }
                }
                continue;
            }
            if (!MediaFileUtils.hasFlag(message.status, 32) && message.serverMid > 0L) {
                pendingStatusKeys.add(new Pair<>(message.serverMid, message.senderId));
                hasOthers = true;
            }
        }
        // Both runnables are removed, and each is reposted only when its own set is non-empty, at
        // 900 ms for read ids and 1200 ms for status keys. A burst of calls therefore ends in a
        // single run per handler.
        if (hasOwn || hasOthers) {
            Handler handler = uiHandler;
            if (handler != null) {
                ChatPendingTask runnable = uiRunnable;
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                    if (!pendingReadMids.isEmpty()) {
                        uiHandler.postDelayed(uiRunnable, 900L);
                    }
                }
            }
            Handler handler2 = downloadHandler;
            if (handler2 != null) {
                ChatPendingTask runnable = downloadRunnable;
                if (runnable != null) {
                    handler2.removeCallbacks(runnable);
                    if (!pendingStatusKeys.isEmpty()) {
                        downloadHandler.postDelayed(downloadRunnable, 1200L);
                    }
                }
            }
        }
    }

    /**
     * Every exit, including back and the onCreate bail-out, goes through this and gets the
     * slide-out transition.
     */
    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Streams the content behind uri into file in 4096-byte chunks. try-with-resources closes both
     * streams, also when a read or write throws, and the IOException goes to the caller, which
     * reports cantgetpath.
     */
    public final void copyUriToFile(Uri uri, File file) throws IOException {
        try (InputStream input = getContentResolver().openInputStream(uri);
             OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
        }
    }

    /**
     * Appends one tab to both the strip and emojiTabViews. A positive iconResId is drawn as an
     * image when isEmoji is true, or as a background tinted with theme colour c otherwise; 0
     * leaves the tab blank for the caller, as the asset tabs fill theirs with setImageBitmap. The
     * tag is the list size before adding, so the first tab is 0.
     */
    public final ImageView addEmojiTab(int iconResId, boolean isEmoji) {
        ImageView emojiTabButton = new ImageView(getBaseContext());
        emojiTabButton.setBackgroundColor(Color.TRANSPARENT);
        if (iconResId > 0) {
            if (isEmoji) {
                emojiTabButton.setImageResource(iconResId);
            } else {
                Drawable background = ContextCompat.getDrawable(this, iconResId);
                background.setColorFilter(ThemeManager.getInstance().currentTheme.iconColor, PorterDuff.Mode.SRC_ATOP);
                emojiTabButton.setBackground(background);
            }
        }
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Sizes go through CommonUtils.O: a square of 28 with right margin 12 for image tabs, and
        // 30 with 10 for icon tabs. Only the first tab also gets a left margin equal to its right
        // one.
        buttonParams.height = buttonParams.width = ViewUtils.dpToPx(isEmoji ? 28 : 30);
        buttonParams.rightMargin = ViewUtils.dpToPx(isEmoji ? 12 : 10);
        if (emojiTabViews.size() == 0) {
            buttonParams.leftMargin = buttonParams.rightMargin;
        }
        buttonParams.topMargin = buttonParams.bottomMargin = ViewUtils.dpToPx(isEmoji ? 5 : 4);
        emojiTabButton.setLayoutParams(buttonParams);
        emojiTabButton.setTag(emojiTabViews.size());
        emojiTabButton.setOnClickListener(new PageIndexClickListener(this));
        emojiTabLayout.addView(emojiTabButton);
        emojiTabViews.add(emojiTabButton);
        return emojiTabButton;
    }

    /**
     * Passes the new height to AppMain.t0.o, then chooses a case. 0 while in keyboard mode
     * collapses every panel. A positive height that differs from keyboardHeight reruns the current
     * mode (unless NONE) to move the area and resizes the emoji popup. A positive height equal to
     * keyboardHeight while nothing is open switches to keyboard mode through showKeyboard.
     */
    @Override
    public final void onHeightChanged(int height) {
        AppMain.instance.saveKeyboardHeight(height);
        if (height == 0 && inputMode == INPUT_MODE_KEYBOARD) {
            resetInputPanels();
            return;
        }
        if (height != keyboardHeight && height > 0) {
            int mode = inputMode;
            if (mode != INPUT_MODE_NONE) {
                setInputMode(mode, 350);
                if (inputMode == INPUT_MODE_EMOJI) {
                    if (emojiKeyboard != null) {
                        emojiKeyboard.popupHeight = height;
                    }
                }
            }
        } else if (height > 0 && inputMode == INPUT_MODE_NONE) {
            showKeyboard();
        }
    }

    /**
     * 打开文件消息
     */
    public final void openFileMessage(ChatMessage message) {
        // Acts only on EMT_FILE messages. The file is looked up at its own path, then at the
        // hash-based cache path from AppMain.t0.H, and FileUtils.p opens it when found. Otherwise,
        // if DownloadManager.n(message) is already a key in s0.a, a "downloading" toast is shown;
        // if not, s0.s(message, false) is called.
        if (message.body.kind == MessageType.EMT_FILE) {
            String filePath = message.getAttachmentName();
            boolean exists = AppMain.fileExists(filePath);
            if (!exists) {
                String cachedPath = AppMain.instance.fileLocalPath(message.thumbnailName, message.body.kind.code, message.fileName);
                if (AppMain.fileExists(cachedPath)) {
                    exists = true;
                    filePath = cachedPath;
                }
            }
            if (!exists) {
                if (((ConcurrentHashMap) AppMain.instance.backupDb.locks).containsKey(TransferManager.keyOf(message))) {
                    Toast.makeText(AppMain.instance.getApplicationContext(),
                            getString(R.string.filedonwloading), Toast.LENGTH_SHORT).show();
                    return;
                }
                AppMain.instance.backupDb.startDownload(message, false);
                return;
            }
            MediaFileUtils.openFile(getBaseContext(), filePath);
        }
    }

    /**
     * For content URIs, uses the provider's _display_name column, cut down to its last path
     * element. When the scheme differs, the cursor is null or empty, or the column is missing, the
     * last segment of uri.getPath() is used instead: /docs/report.pdf gives report.pdf.
     */
    public final String getDisplayName(Uri uri) {
        String name = null;
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("_display_name");
                    if (columnIndex != -1) {
                        name = cursor.getString(columnIndex);
                        // 只保留文件名部分，避免路径穿越
                        if (name != null) {
                            name = new File(name).getName();
                        }
                    }
                }
            }
        }
        if (name == null) {
            String path = uri.getPath();
            int lastSlash = path.lastIndexOf('/');
            if (lastSlash != -1) {
                path = path.substring(lastSlash + 1);
            }
            return path;
        }
        return name;
    }

    /**
     * Passes the hash, gif flag, client id b, kind e() and flag id d(own uid) as extras,
     * collapsing the input panels before Activity_Preview starts.
     */
    public final void openPreview(ChatMessage message, boolean isGif) {
        Bundle b = new Bundle();
        b.putString("file_hash", message.thumbnailName);
        b.putBoolean("isgif", isGif);
        b.putLong("client_mid", message.localId);
        b.putInt("msgtype", message.getFlag());
        b.putLong("flagid", message.resolveSender(AppMain.instance.currentUid));
        resetInputPanels();
        Intent intent = new Intent();
        intent.setClass(this, Activity_Preview.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public final void onStatusChanged(String status) {
    }

    /**
     * 保存图片到相册
     */
    public final void saveMediaToGallery(ChatMessage message) {
        // Only plain and GIF images can be saved. Below API 29 a missing permission triggers
        // request 1002, and onRequestPermissionsResult calls this again for selectedMessage once
        // granted. With a local copy, MediaSaveTask runs on a new thread. Without one,
        // MediaLoadCallback is stored in dm.d under DownloadManager.n(message), and dm.s is called
        // only when that key is not already in dm.a, so a repeat tap during a download only
        // replaces the callback.
        MessageType msgType = message.body.kind;
        if (msgType == MessageType.EMT_IMAGE || msgType == MessageType.EMT_IMAGE_GIF) {
            // 仅 API 29 以下需要存储权限
            if (Build.VERSION.SDK_INT < 29
                    && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1002);
                return;
            }
            File file = resolveLocalFile(message);
            if (file != null) {
                Context appContext = AppMain.instance.getApplicationContext();
                new Thread(new DeferredAction(this, appContext, file, 2)).start();
                return;
            }
            Toast.makeText(AppMain.instance.getApplicationContext(),
                    getString(R.string.filedonwloading), Toast.LENGTH_SHORT).show();
            // 文件未下载，注册回调并触发下载
            TransferManager dm = AppMain.instance.backupDb;
            ImageDownloadCallback callback = new ImageDownloadCallback(this);
            ((ConcurrentHashMap) dm.callbacks).put(TransferManager.keyOf(message), callback);
            if (!((ConcurrentHashMap) dm.locks).containsKey(TransferManager.keyOf(message))) {
                dm.startDownload(message, false);
            }
        }
    }

    /**
     * Extras video_hash, video_file, video_width and video_height go to Activity_PlayVideo
     * unchanged.
     */
    public final void playVideo(String videoHash, int width, int height, String videoFile) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, Activity_PlayVideo.class);
        bundle.putString("video_hash", videoHash);
        bundle.putString("video_file", videoFile);
        bundle.putInt("video_width", width);
        bundle.putInt("video_height", height);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Tints a fresh drawable with theme colour c and sets it as the background; every toggle icon
     * swap goes through here, so the icons follow the theme.
     */
    public final void tintButton(Button buttonView, int drawableRes) {
        Drawable buttonBg = ContextCompat.getDrawable(this, drawableRes);
        buttonBg.setColorFilter(ThemeManager.getInstance().currentTheme.iconColor, PorterDuff.Mode.SRC_ATOP);
        buttonView.setBackground(buttonBg);
    }

    /**
     * The selected emoji string is passed to sendImage as its source path; an empty string sends
     * nothing.
     */
    @Override
    public final void onEmojiSelected(EmojiImageView imageView, IconDef emojiItem, String emojiStr) {
        if (!emojiStr.isEmpty()) {
            sendImage(emojiStr);
        }
    }

    /**
     * 按本地消息 id 刷新列表中的对应项
     */
    public final void refreshMessageItem(long clientMid) {
        // Searches from the end, where the newest rows sit, for the first item whose client id b
        // equals clientMid. It then notifies adapter.a about one item at that index, with a
        // payload built by StrUtils.e; no match does nothing.
        ArrayList items = adapter.messages;
        int index = items.size() - 1;
        while (index >= 0 && ((ChatMessage) items.get(index)).localId != clientMid) {
            index--;
        }
        if (index >= 0) {
            String payload = "playload \uff1a" + clientMid;
            adapter.notifyItemChanged(index, payload);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results under 1334 from either image picker: every URI from ClipData is collected, or
        // the single data URI, and each is passed to sendFile with the type the resolver reports.
        if (requestCode == 1334) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<Uri> uris = new ArrayList<>();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        Uri uri = clipData.getItemAt(i).getUri();
                        if (uri != null) {
                            uris.add(uri);
                        }
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                // Only the first video is sent. videoCount rises for each video, and every video
                // after the first is skipped: picking three videos and two images sends one video
                // and both images, then shows the limit toast.
                int videoCount = 0;
                for (Uri uri : uris) {
                    String mimeType = getContentResolver().getType(uri);
                    // 只允许发送一个视频
                    if (mimeType != null && mimeType.startsWith("video/") && ++videoCount > 1) {
                        continue;
                    }
                    sendFile(uri.toString(), mimeType);
                }
                if (videoCount > 1) {
                    Toast.makeText(this, getString(R.string.ps_message_video_max_num, "1"), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == pickFileRequestCode && data != null && resultCode == RESULT_OK) {
            if (data.getData() != null) {
                Uri uri = data.getData();
                String path;
                try {
                    path = MediaFileUtils.getPathFromUri(this, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                    path = null;
                }
                if (path != null && new File(path).canRead()) {
                    sendMediaFile(MessageType.EMT_FILE.code, 0, path);
                } else {
                    try {
                        String fileName = getDisplayName(uri);
                        File targetFile = new File(getExternalFilesDir(null), fileName);
                        // 将文件内容从 URI 复制到本地存储
                        copyUriToFile(uri, targetFile);
                        sendMediaFile(MessageType.EMT_FILE.code, 0, targetFile.getAbsolutePath());
                    } catch (Exception e) {
                        Toast.makeText(this, getString(R.string.cantgetpath), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    Uri[] uris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        uris[i] = clipData.getItemAt(i).getUri();
                        onActivityResult(pickFileRequestCode, RESULT_OK, new Intent().setData(uris[i]));
                    }
                }
            }
        }
    }

    /**
     * Closes the emoji popup first. While any panel is open, back collapses the panels and
     * consumes the press, so a second press is needed to leave the screen.
     */
    @Override
    public final void onBackPressed() {
        if (emojiKeyboard != null) {
            emojiKeyboard.dismiss();
        }
        if (inputMode != INPUT_MODE_NONE) {
            resetInputPanels();
            return;
        }
        super.onBackPressed();
        finish();
    }

    /**
     * Item ids match the ones onCreateContextMenu adds; with no selected message nothing is
     * handled. Id 0 copies the content text s.d to the clipboard.
     */
    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        if (selectedMessage == null) {
            return false;
        }
        switch (item.getItemId()) {
            case 0:
                ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("ST", selectedMessage.body.content));
                return true;
            case 1:
                saveMediaToGallery(selectedMessage);
                return true;
            case 2:
                openFileMessage(selectedMessage);
                return true;
            case 3:
                openFileMessage(selectedMessage);
                return true;
            // Ids 4 and 5 play the voice file at the hash-based cache path through
            // selectedMessage.H.b, with false for 4 and true for 5. Both then pass kind, client id
            // and 32 to AppMain.t0.Z.K and store the same boolean through AppMain.t0.d.k.
            case 4: {
                String voiceFile = AppMain.instance.fileLocalPath(selectedMessage.thumbnailName, MessageType.EMT_AUDIO.code, "");
                selectedMessage.voicePlayer.retryPlayback(voiceFile, false);
                ChatMessage voiceMessage = selectedMessage;
                AppMain.instance.dataDb.updateMessageFlag(voiceMessage.getFlag(), voiceMessage.localId, 32);
                AppMain.instance.prefs.setSpeakerEnabled(false);
                return true;
            }
            case 5: {
                String voiceFile = AppMain.instance.fileLocalPath(selectedMessage.thumbnailName, MessageType.EMT_AUDIO.code, "");
                selectedMessage.voicePlayer.retryPlayback(voiceFile, true);
                ChatMessage voiceMessage = selectedMessage;
                AppMain.instance.dataDb.updateMessageFlag(voiceMessage.getFlag(), voiceMessage.localId, 32);
                AppMain.instance.prefs.setSpeakerEnabled(true);
                return true;
            }
            // Opens Activity_Transmit without extras; showForwardDialog then works from
            // selectedMessage.
            case 6: {
                Intent intent = new Intent();
                intent.setClass(this, Activity_Transmit.class);
                startActivity(intent);
                return true;
            }
            case 7: {
                // 撤回消息：群主撤回群消息不受时间限制
                ChatRoom group;
                // The time check is skipped only when kind e() is 1 and the group found for p has
                // b equal to the current user's id. Every other message older than 120 seconds is
                // refused: sent at second 1000 and tried at 1130, it is 130 seconds old and gets
                // the toast. A clock behind the send time counts as 0 seconds.
                if (selectedMessage.getFlag() != 1 || (group = AppMain.instance.chatStore.findRoom(selectedMessage.recvUid)) == null
                        || group.myId != AppMain.instance.currentUid) {
                    long sentTime = selectedMessage.timestamp;
                    long now = Instant.now().getEpochSecond();
                    if ((now > sentTime ? now - sentTime : 0L) > 120) {
                        String notify1 = getString(R.string.msg_revokeer);
                        String notify2 = getString(R.string.msg_revoketime);
                        String sec = String.valueOf(120);
                        Toast toast = Toast.makeText(AppMain.instance.getApplicationContext(),
                                notify1 + " " + sec + " " + notify2 + "\r\n", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(1);
                        toast.show();
                        return true;
                    }
                }
                // Within the limit, a confirmation dialog hands the revoke to
                // RevokeConfirmListener(this, 0).
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.app_name));
                builder.setMessage(getString(R.string.msg_revoketips3));
                builder.setPositiveButton(getString(R.string.common_confirm), new ClearHistoryDialogListener(this, 0));
                builder.setNegativeButton(getString(R.string.msg_cancel), new DismissDialogListener(2));
                builder.show();
                return true;
            }
            case 8:
                showDeleteDialog(selectedMessage, false);
                return true;
            case 9:
                showDeleteDialog(selectedMessage, true);
                return true;
            // Id 10, offered for other users' videos, opens the file at the message's own path
            // with FileUtils.p. If it is missing, it reports a running download or calls
            // s0.s(message, false); like openFileMessage, it also looks where that download lands.
            case 10: {
                ChatMessage message = selectedMessage;
                if (message.body.kind == MessageType.EMT_VIDEO) {
                    File local = resolveLocalFile(message);
                    String filePath = local != null ? local.getPath() : message.getAttachmentName();
                    if (!AppMain.fileExists(filePath)) {
                        if (((ConcurrentHashMap) AppMain.instance.backupDb.locks).containsKey(TransferManager.keyOf(message))) {
                            Toast.makeText(AppMain.instance.getApplicationContext(),
                                    getString(R.string.filedonwloading), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        AppMain.instance.backupDb.startDownload(message, false);
                        return true;
                    }
                    MediaFileUtils.openFile(getBaseContext(), filePath);
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Clears AppMain.t0.m0 when the menu closes and logs a marker through AppMain.j.
     */
    @Override
    public final void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        AppMain.instance.isLoaded = false;
        AppMain.logDebug("ud b ");
    }

    /**
     * When the DAO Z or the recent database a0 is missing, the activity sets finishing, opens
     * Activity_Main and finishes before any view exists. onDestroy sees the flag and skips its
     * cleanup, since no receiver was registered on this path.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeCount++;
        AppMain app = AppMain.instance;
        if (app.dataDb == null || app.recentDb == null) {
            finishing = true;
            startActivity(new Intent(this, Activity_Main.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_chat);
        setRootViewId(R.id.id_chat_activity);
        toolBar = (ToolBarChat) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        // The toolbar's back button and title are looked up only when ToolBarChat has not set them
        // already; the title's emoji size goes through CommonUtils.O(24).
        if (toolBar.backButton == null) {
            toolBar.backButton = (ImageView) toolBar.findViewById(R.id.toolbar_back_button);
        }
        if (toolBar.titleText == null) {
            EmojiTextView titleView = (EmojiTextView) toolBar.findViewById(R.id.toolbar_title_text);
            toolBar.titleText = titleView;
            if (titleView != null) {
                titleView.setEmojiSize(ViewUtils.dpToPx(24));
            }
        }
        setupActionBar();
        // Without extras, chatType and chatId stay 0, which every branch treats as a one-user chat
        // with id 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            chatType = extras.getInt("flag_type");
            chatId = extras.getLong("flag_id");
        }
        emojiButton = (Button) findViewById(R.id.btn_emoji);
        sendButtonArea = findViewById(R.id.btn_send);
        sendIconButton = (Button) findViewById(R.id.btn_send_icon);
        attachButton = (Button) findViewById(R.id.btn_attach);
        audioButton = (Button) findViewById(R.id.btn_audio);
        inputEditText = (EmojiEditText) findViewById(R.id.edt_textview);
        pictureText = (TextView) findViewById(R.id.btn_picture_text);
        takePictureText = (TextView) findViewById(R.id.btn_take_picture_text);
        sendFileText = (TextView) findViewById(R.id.btn_send_file_text);
        pictureText.setBackground(null);
        takePictureText.setBackground(null);
        sendFileText.setBackground(null);
        recordTextView = (TextView) findViewById(R.id.btn_audio_record_text);
        recordTextView.setOnTouchListener(this);
        micImage = (ImageView) findViewById(R.id.imageview_micphone);
        recordingHintText = (TextView) findViewById(R.id.textview_recording_hint);
        inputArea = findViewById(R.id.view_input_area);

        // 设置所有按钮初始状态
        Integer initialTag = 1;
        // The toggle handlers unbox this tag and compare it with 1, so it must be set before any
        // click; a null tag would throw there.
        emojiButton.setTag(initialTag);
        attachButton.setTag(initialTag);
        audioButton.setTag(initialTag);

        // 消息列表初始化
        messageList = (RecyclerView) findViewById(R.id.listview_message_list);
        messageList.setBackgroundColor(ThemeManager.getInstance().currentTheme.backgroundColor);
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) messageList.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        messageList.setNestedScrollingEnabled(false);
        refreshLayout = (ChattingSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        emojiTabViews = new ArrayList<>();
        sendIconButton.setOnLongClickListener(new SendLongClickListener(this));
        // AppMain.t0.C points at this activity from here until onDestroy clears it;
        // onMediaDownloaded uses it for downloads and UI posts.
        AppMain.instance.chatActivity = this;
        toolBar.setTitleSizeLarge();
        refreshTheme();
        inputAreaOffset = ViewUtils.dpToPx(44);

        // 初始化输入编辑框
        inputEditText.setEmojiSize(ViewUtils.dpToPx(24));
        inputEditText.setKeyBoardInputCallbackListener(this);
        inputEditText.setKeyboardBackKeyEvent(this);
        inputEditText.setSizeChangeEvent(this);
        inputEditText.setImageInsertionEvent(this);
        GradientDrawable bgDrawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.round_editor);
        bgDrawable.setColor(ThemeManager.getInstance().currentTheme.inputColor);
        inputEditText.setBackground(bgDrawable);
        inputEditText.setTextColor(ThemeManager.getInstance().currentTheme.textColor);
        inputEditText.setOnFocusChangeListener(new InputFocusListener(this, 2));
        inputEditText.setOnClickListener(new ActionClickListener(this));
        inputEditText.addTextChangedListener(new InputTextWatcher(this, 1));

        // Both handlers use the main looper, so the runnables queueReadReports posts run on the UI
        // thread, the same thread that fills the pending sets.
        uiHandler = new Handler(Looper.getMainLooper());
        downloadHandler = new Handler(Looper.getMainLooper());
        uiRunnable = new ChatPendingTask(this, 0);
        downloadRunnable = new ChatPendingTask(this, 1);

        // 初始化消息适配器
        ChatAdapter messageAdapter = new ChatAdapter();
        messageAdapter.lastDate = "";
        messageAdapter.mode = chatType;
        messageAdapter.threadId = chatId;
        messageAdapter.inflater = LayoutInflater.from(this);
        messageAdapter.chatActivity = this;
        messageAdapter.messages = new ArrayList<>();
        adapter = messageAdapter;
        messageAdapter.hostActivity = this;
        messageLayoutManager = new LinearLayoutManager(this);
        messageLayoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(messageLayoutManager);
        messageList.setAdapter(adapter);
        invalidateOptionsMenu();
        registerForContextMenu(messageList);
        updateTitle();
        getApplication();
        // Acquired only while the record label is held in onTouch.
        recordWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

        // 设置返回按钮点击事件
        View toolbarBack = toolBar.backButton;
        if (toolbarBack != null) {
            toolbarBack.setOnClickListener(new BackClickListener(this));
        }

        // 设置下拉刷新
        refreshLayout.setOnRefreshListener(new ChatHolder((Object) this, 23));
        Activity_Chat scrollCallback = this;
        ChatTouchListener scrollListener = new ChatTouchListener();
        scrollListener.activityRef = scrollCallback;
        messageList.addOnItemTouchListener(scrollListener);
        refreshLayout.setOnClickListener(new ChatActionClickListener(this));

        // 读取字体大小（16 到 24）
        ConfigStore prefs = AppMain.instance.prefs;
        if (prefs.userConfigFile == null) {
            prefs.initUserConfig();
        }
        ConfigStore store = prefs;
        int fontSize;
        if (store != null) {
            Object value = store.getOrDefault("fontsize", "16");
            if (value != null) {
                if (value.getClass() == Integer.class || value.getClass() == Long.class) {
                    fontSize = ((Number) value).intValue();
                } else if (value.getClass() == String.class) {
                    fontSize = Integer.valueOf((String) value);
                } else {
                    fontSize = 16;
                }
            } else {
                fontSize = 16;
            }
        } else {
            fontSize = 16;
        }
        prefs.pendingCount = fontSize;
        if (fontSize < 16) {
            prefs.pendingCount = 16;
        }
        if (prefs.pendingCount > 24) {
            prefs.pendingCount = 24;
        }

        // 加载消息历史及未发送的消息
        if (adapter != null) {
            // History comes from dao.p starting at id 0, then unsent rows are appended after it.
            DataDb dao = AppMain.instance.dataDb;
            if (dao != null) {
                int flagType = chatType;
                long flagId = chatId;
                ArrayList messages = new ArrayList<>();
                ArrayList history = dao.loadMessages(flagType, flagId, 0L);
                ArrayList<String> args = new ArrayList<>();
                String sql;
                // Unsent rows have post_mid and server_mid both 0 and bit 256 clear in
                // content_status, oldest client id first, at most 15. Arguments follow placeholder
                // order: a group passes [id, "256", "15"], a one-user chat passes the id twice for
                // send_uid and recv_uid, then "256" and "15".
                if (flagType == 1) {
                    sql = "SELECT * FROM gdata WHERE group_gid = ? AND post_mid = 0 AND server_mid = 0 AND (content_status & ?) = 0";
                    args.add(String.valueOf(flagId));
                } else {
                    sql = "SELECT * FROM udata WHERE (send_uid = ? OR recv_uid = ?) AND post_mid = 0 AND server_mid = 0 AND (content_status & ?) = 0";
                    args.add(String.valueOf(flagId));
                    args.add(String.valueOf(flagId));
                }
                args.add(String.valueOf(256));
                String query = sql.concat(" ORDER BY client_mid ASC") + " LIMIT ?";
                args.add(String.valueOf(15));
                ArrayList pending = dao.queryMessages(query, args.toArray(new String[0]), flagType, flagId);
                messages.addAll(history);
                messages.addAll(pending);
                // The chat's (type, id) key is added to AppMain.t0.P only if absent, so reopening
                // a chat never duplicates it. Read reports are queued for everything loaded, and
                // the last message of the combined list, possibly an unsent one, goes to
                // AppMain.t0.O.
                if (!messages.isEmpty()) {
                    for (Object item : messages) {
                        adapter.addMessage((ChatMessage) item);
                    }
                    ArrayList keys = AppMain.instance.openedChats;
                    long sortType = chatType;
                    long sortId = chatId;
                    boolean found = false;
                    for (int i = 0; i < keys.size(); i++) {
                        Range key = (Range) keys.get(i);
                        if (key.rangeStart == sortType && key.rangeEnd == sortId) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        Range key = new Range();
                        key.rangeStart = sortType;
                        key.rangeEnd = sortId;
                        keys.add(key);
                    }
                    queueReadReports(messages);
                    AppMain.instance.saveMessageRecord((ChatMessage) messages.get(messages.size() - 1));
                }
            }
        }
        scrollToLatest(false);

        Toolbar toolbar = toolBar;
        toolbar.setContentInsetsAbsolute(0, 0);

        contentViewHelper = new InsetsState(this);
        // Queued on the edit text, so ActionRunnable(this, 0) runs only after the view is
        // attached.
        inputEditText.post(new ChatViewTask(this, 0));
        groupSyncBar = (ProgressBar) findViewById(R.id.groupSyncProgressBar);
        groupSyncBar.setVisibility(View.VISIBLE);
        setSyncProgressVisible(false);
        setSyncProgress(0);
        tintButtonsBackground(ThemeManager.getInstance().currentTheme.inputColor);
        tintButtonsBackground3(ThemeManager.getInstance().currentTheme.inputColor);
        tintButtonsBackground2(ThemeManager.getInstance().currentTheme.inputColor);
        tintButtonsBackground4(ThemeManager.getInstance().currentTheme.inputColor);

        // 加载草稿
        RecentStore recentDb = AppMain.instance.recentDb;
        if (recentDb != null) {
            String draft = "";
            Cursor cursor = null;
            try {
                String[] columns = {"draft_message"};
                String[] values = {String.valueOf(chatType), String.valueOf(chatId)};
                cursor = recentDb.readDb.query("help_recent", columns, "flag_type = ? AND flag_id = ?", values,
                        null, null, "timestamp DESC", "1");
                if (cursor.moveToFirst()) {
                    String stored = cursor.getString(cursor.getColumnIndexOrThrow("draft_message")).trim();
                    draft = AppMain.instance.cppLib.textDecrypt(stored);
                }
            } catch (Exception e) {
                Log.e("sqlite_recent", "Failed to fetch draft message: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            inputEditText.setText(draft);
        }

        // 清零未读数
        RecentStore recent = AppMain.instance.recentDb;
        // Writes 0 to unread_count for the same (type, id) key, swallowing any error, before
        // AppMain.t0.B.k0 and c0 run.
        String[] whereArgs = new String[2];
        try {
            whereArgs[0] = String.valueOf(chatType);
            whereArgs[1] = String.valueOf(chatId);
            ContentValues values = new ContentValues();
            values.put("unread_count", Integer.valueOf(0));
            recent.writeDb.update("help_recent", values, "flag_type = ? AND flag_id = ?", whereArgs);
        } catch (Exception e) {
        }
        AppMain.instance.mainActivity.refreshUnreadCount();
        AppMain.instance.mainActivity.refreshRecentList();
        // For groups the id is removed from ChattingRegistry.a under the class lock, and
        // ChattingRegistry.b() runs only when something was removed; only then is Activity_Main.c0
        // called again, outside the lock.
        if (chatType == 1) {
            long groupId = chatId;
            boolean removed;
            synchronized (AtMeGroupRegistry.class) {
                AtMeGroupRegistry.loadGroups();
                removed = AtMeGroupRegistry.groupIds.remove(groupId);
                if (removed) {
                    AtMeGroupRegistry.saveGroups();
                }
            }
            if (removed) {
                Activity_Main main = AppMain.instance.mainActivity;
                if (main != null) {
                    main.refreshRecentList();
                }
            }
        }

        // 注册广播接收器
        LocalBroadcastManager.getInstance(this).registerReceiver(syncCompletedReceiver, new IntentFilter("com.garmefen.MESSAGE_SYNC_COMPLETED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadGroupsReceiver, new IntentFilter("com.garmefen.RELOAD_GROUPS"));
        LocalBroadcastManager.getInstance(this).registerReceiver(groupMemberReadyReceiver, new IntentFilter("com.garmefen.GROUP_MEMBER_READY"));
        LocalBroadcastManager.getInstance(this).registerReceiver(groupChangedReceiver, new IntentFilter("com.garmefen.GROUP_CHANGED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(groupGeneralReadyReceiver, new IntentFilter("com.garmefen.GROUP_GENERAL_READY"));
        LocalBroadcastManager.getInstance(this).registerReceiver(messageStatusReceiver, new IntentFilter("com.garmefen.MESSAGE_STATUS_UPDATED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(chattingStatusReceiver, new IntentFilter("com.garmefen.CHATTING_MESSAGE_STATUS_UPDATED"));

        // The first open of a group sets group.h, so Y.v with the sync id Z.n(chatId) runs once
        // per GroupInfo object. Y.m runs when the group is unknown or its i flag is clear, and
        // member loading goes through the throttle in loadGroupMembers.
        if (chatType == 1) {
            ChatRoom group = AppMain.instance.chatStore.findRoom(chatId);
            if (group != null && !group.muted) {
                group.muted = true;
                long syncMid = AppMain.instance.dataDb.getGroupSyncMid(chatId);
                AppMain.instance.recentStore.startLoader(chatId, syncMid);
            }
        }
        if (chatType == 1) {
            ChatRoom group = AppMain.instance.chatStore.findRoom(chatId);
            if (group == null || !group.pinned) {
                AppMain.instance.recentStore.requestGroupGeneral(chatId);
            }
            loadGroupMembers();
        }
        updateGroupNotice();
    }

    /**
     * Items depend on the type ordinal and on whether the current user sent the message. Ordinal 1
     * adds copy; 2 and 3 add save photo; 4 adds both voice plays; 5 adds save video; 6 adds open;
     * 8 adds nothing extra. Own messages get revoke instead of save items but keep copy, play and
     * open.
     */
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        ChatMessage message = selectedMessage;
        if (message == null) {
            return;
        }
        boolean isMine = message.senderId == AppMain.instance.currentUid;
        switch (message.body.kind.ordinal()) {
            case 1:
                if (isMine) {
                    menu.add(0, 0, 0, getString(R.string.msg_copy));
                    addRevokeMenuItem(menu);
                    break;
                }
                menu.add(0, 0, 0, getString(R.string.msg_copy));
                break;
            case 2:
            case 3:
                if (isMine) {
                    addRevokeMenuItem(menu);
                    break;
                }
                menu.add(0, 1, 1, getString(R.string.msg_savephoto));
                break;
            case 4:
                if (isMine) {
                    menu.add(0, 5, 5, getString(R.string.msg_playvoices));
                    menu.add(0, 4, 4, getString(R.string.msg_playvoicel));
                    addRevokeMenuItem(menu);
                    break;
                }
                menu.add(0, 5, 5, getString(R.string.msg_playvoices));
                menu.add(0, 4, 4, getString(R.string.msg_playvoicel));
                break;
            case 5:
                if (isMine) {
                    addRevokeMenuItem(menu);
                    break;
                }
                menu.add(0, 10, 10, getString(R.string.msg_savevideo));
                break;
            case 6:
                if (isMine) {
                    menu.add(0, 2, 2, getString(R.string.msg_clickopen));
                    addRevokeMenuItem(menu);
                    break;
                }
                menu.add(0, 2, 2, getString(R.string.msg_clickopen));
                break;
            case 8:
                if (isMine) {
                    addRevokeMenuItem(menu);
                }
                break;
            default:
                break;
        }
        // 通用选项
        menu.add(0, 6, 6, getString(R.string.msg_forward));
        // 删除选项：群管理员可删除所有成员的消息
        if (chatType == 1) {
            // In a group chat with app.u.g true, the normal delete pair is replaced. Item 8
            // appears, labelled for all members, only when the group found from u (or from p when
            // u is 0 or less) reports f(own uid) true, and item 9 is never added. Every other case
            // gets both 8 and 9.
            AppMain app = AppMain.instance;
            if (app.stickerConfig.enabled) {
                ChatMessage current = selectedMessage;
                long groupId = current.groupId;
                ChatRoom group = app.chatStore.findRoom(groupId <= 0L ? current.recvUid : groupId);
                if (group != null && group.isVisibleTo(AppMain.instance.currentUid)) {
                    menu.add(0, 8, 8, getString(R.string.msg_delete_all_members));
                }
                return;
            }
        }
        menu.add(0, 8, 8, getString(R.string.msg_delete));
        menu.add(0, 9, 9, getString(R.string.msg_delete_ex));
    }

    /**
     * Tints the more icon with theme colour c so it matches the toolbar.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_infobutton, menu);
        MenuItem moreMenu = menu.findItem(R.id.action_more);
        if (moreMenu != null) {
            moreMenu.getIcon().setColorFilter(ThemeManager.getInstance().currentTheme.iconColor, PorterDuff.Mode.SRC_ATOP);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns at once when onCreate bailed out. Otherwise it commits the sync position: for a
     * group through ServerSyncer.J with the user id, group id and Z.n(chatId); for a one-user chat
     * by posting action, uid and syncmid, the last two as strings, to the /api/v12/user/syncmid
     * path through the syncer's ApiClient. The post is skipped if building the JSON fails.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        activeCount--;
        if (finishing) {
            return;
        }
        // 保存草稿
        AppMain.instance.recentDb.updateDraft(inputEditText.getText().toString().trim(), chatId, chatType);
        // 提交同步位置
        if (chatType == 1) {
            long syncMid = AppMain.instance.dataDb.getGroupSyncMid(chatId);
            AppMain.instance.recentStore.commitGroupSyncMid(AppMain.instance.currentUid, chatId, syncMid);
        } else {
            long syncMid = AppMain.instance.dataDb.getUserSyncMid();
            SyncManager syncer = AppMain.instance.recentStore;
            long uid = AppMain.instance.currentUid;
            String url = AppMain.instance.serverConfig.loginUrl("/api/v12/user/syncmid");
            JSONObject body = new JSONObject();
            ActionType action = ActionType.EAW_Default;
            boolean ready;
            try {
                body.put("action", action.code);
                body.put("uid", String.valueOf(uid));
                body.put("syncmid", String.valueOf(syncMid));
                ready = true;
            } catch (Exception e) {
                ready = false;
            }
            if (ready) {
                syncer.getMessageChannel().send(action.code, url, body, true);
            }
        }
        // Unregisters all seven receivers from onCreate, then detaches the content view helper by
        // passing its view with null to m0.e0_2.u and clearing a. Finally AppMain.t0.C is
        // released.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncCompletedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageStatusReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(groupMemberReadyReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(groupChangedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(groupGeneralReadyReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadGroupsReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chattingStatusReceiver);
        InsetsState helper = contentViewHelper;
        if (helper != null) {
            View contentView = helper.rootView;
            if (contentView != null) {
                androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(contentView, null);
            }
            helper.listener = null;
        }
        AppMain.instance.chatActivity = null;
    }

    /**
     * Any option item opens group info with cid for groups, or calls AppMain.t0.t(null, chatId, 0)
     * for a one-user chat, whatever the item id.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (chatType == 1) {
            Intent intent = new Intent();
            intent.setClass(this, Activity_ClubInfo.class);
            Bundle b = new Bundle();
            b.putLong("cid", chatId);
            intent.putExtras(b);
            startActivity(intent);
        } else {
            AppMain.instance.openUserInfo(null, chatId, 0L);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only 1002 is handled. Every result must be 0 (PERMISSION_GRANTED) to retry
     * saveMediaToGallery on selectedMessage; an empty result array, returned when the request is
     * interrupted, or any denial shows msg_saveer.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1002) {
            if (grantResults.length > 0) {
                boolean allGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != 0) {
                        allGranted = false;
                        break;
                    }
                }
                if (allGranted) {
                    if (selectedMessage != null) {
                        saveMediaToGallery(selectedMessage);
                    }
                    return;
                }
            }
            Toast.makeText(this, R.string.msg_saveer, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reattaches the content view helper, which onDestroy detaches, and refreshes the title so
     * changes to the name or colour appear.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (contentViewHelper != null) {
            contentViewHelper.listener = this;
        }
        boolean online = AppMain.instance.networkMonitor.authenticated;
        updateTitle();
    }

    @Override
    public final boolean onTouch(View v, MotionEvent touchEvent) {
        switch (touchEvent.getAction()) {
            // Press-and-hold recording. Down needs mounted external storage, acquires the wake
            // lock and passes the current voice path to FileUtils.b. It creates the recorder with
            // a new .snd path on first use, or stops the existing one, then starts it on a new
            // thread before a(true). Any exception undoes the press, lock and file and shows
            // recoding_fail.
            case MotionEvent.ACTION_DOWN: {
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(this, getString(R.string.audio_needsdcard), Toast.LENGTH_SHORT).show();
                    return false;
                }
                try {
                    v.setPressed(true);
                    recordWakeLock.acquire();
                    recordingHintText.setVisibility(View.VISIBLE);
                    recordingHintText.setText(getString(R.string.move_up_to_cancel));
                    recordingHintText.setBackgroundColor(Color.TRANSPARENT);
                    MediaFileUtils.deleteFile(voiceFilePath);
                    if (voiceRecorder == null) {
                        voiceFilePath = AppMain.instance.tempPath(".snd");
                        voiceRecorder = new AudioRecorder(voiceFilePath, this, recordCallback);
                    } else {
                        voiceRecorder.setRecording(false);
                    }
                    new Thread(voiceRecorder).start();
                    voiceRecorder.setRecording(true);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    v.setPressed(false);
                    if (recordWakeLock.isHeld()) {
                        recordWakeLock.release();
                    }
                    if (voiceRecorder != null) {
                        voiceRecorder.setRecording(false);
                    }
                    MediaFileUtils.deleteFile(voiceFilePath);
                    recordingHintText.setVisibility(View.INVISIBLE);
                    Toast.makeText(this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            // A negative y means the finger has moved above the label's top edge; the hint
            // switches to release_to_cancel with a highlighted background and switches back when
            // the finger returns.
            case MotionEvent.ACTION_MOVE: {
                // 上滑到按钮以外提示松开取消
                if (touchEvent.getY() < 0.0F) {
                    recordingHintText.setText(getString(R.string.release_to_cancel));
                    recordingHintText.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    return true;
                }
                recordingHintText.setText(getString(R.string.move_up_to_cancel));
                recordingHintText.setBackgroundColor(Color.TRANSPARENT);
                return true;
            }
            // Release or cancel drops the press and the wake lock. Lifting above the label stops
            // the recorder and passes the file to FileUtils.b; lifting on the label only stops it.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                v.setPressed(false);
                recordingHintText.setVisibility(View.INVISIBLE);
                if (recordWakeLock.isHeld()) {
                    recordWakeLock.release();
                }
                if (touchEvent.getY() < 0.0F) {
                    voiceRecorder.setRecording(false);
                    MediaFileUtils.deleteFile(voiceFilePath);
                    return true;
                }
                voiceRecorder.setRecording(false);
                return true;
            }
            // Any other action hides the hint, stops the recorder, passes the file to FileUtils.b
            // and returns false.
            default:
                recordingHintText.setVisibility(View.INVISIBLE);
                voiceRecorder.setRecording(false);
                MediaFileUtils.deleteFile(voiceFilePath);
                return false;
        }
    }

    /**
     * 请求群成员（30 秒内不重复请求）
     */
    public final void loadGroupMembers() {
        // Members are requested only for a known group whose j flag is clear. k marks that a
        // request was made and l its time in ms, so a call within 30 s of the last request is
        // dropped: requested at 0 ms, a call at 20000 does nothing and a call at 35000 requests
        // again.
        if (chatType == 1) {
            ChatRoom group = AppMain.instance.chatStore.findRoom(chatId);
            if (group != null && !group.dirty) {
                long now = System.currentTimeMillis();
                if (!group.loaded || now - group.lastMessageId > 30000L) {
                    group.loaded = true;
                    group.lastMessageId = now;
                    AppMain.instance.recentStore.requestGroupMembers(chatId);
                }
            }
        }
    }

    /**
     * A null type becomes "". Below API 29 an absolute path that exists is kept as is; any other
     * input goes through UriHelper.g to find a local path.
     */
    public final void sendFile(String fileUrl, String type) {
        String extension = "";
        if (type == null) {
            type = "";
        }
        Uri sourceUri = Uri.parse(fileUrl);
        if (Build.VERSION.SDK_INT < 29 && fileUrl.startsWith(File.separator)) {
            if (!AppMain.fileExists(fileUrl)) {
                fileUrl = MediaFileUtils.getPathFromUri(this, sourceUri);
            }
        } else {
            fileUrl = MediaFileUtils.getPathFromUri(this, sourceUri);
        }
        // When no path results, the content is copied to a new AppMain.t0.I file named by type. It
        // gets .mp4 when MessageUtils.G(type) is true; when MessageUtils.F(type) is true it gets
        // .png or .gif by substring and .jpg otherwise, so "image/webp" gets .jpg.
        if (fileUrl == null || fileUrl.isEmpty()) {
            if (AppUtils.isVideo(type)) {
                extension = ".mp4";
            } else if (AppUtils.isImage(type)) {
                extension = type.contains("png") ? ".png" : type.contains("gif") ? ".gif" : ".jpg";
            }
            String copyPath = AppMain.instance.tempPath(extension);
            try {
                copyUriToFile(sourceUri, new File(copyPath));
                fileUrl = copyPath;
            } catch (IOException e) {
                fileUrl = null;
            }
        }
        if (!AppMain.fileExists(fileUrl)) {
            AppUtils.showWarningDialog(this, getString(R.string.cantgetpath));
            return;
        }
        boolean isVideo = MediaFileUtils.isVideoFile(fileUrl);
        long now = System.currentTimeMillis() / 1000L;
        // 一秒内重复发送同一文件则忽略
        if (java.util.Objects.equals(lastSentPath, fileUrl) && now - lastSendTime < 1L) {
            return;
        }
        // Paths FileUtils.c accepts take the video branch; all others go to sendImage. Below
        // 4194304 bytes (4 MiB) the file is sent at once; at or above it a compression job starts
        // instead.
        if (MediaFileUtils.isVideoFile(fileUrl) || isVideo) {
            if (new File(fileUrl).length() < 4194304L) {
                int videoType = MessageType.EMT_VIDEO.code;
                sendMediaFile(!MediaFileUtils.isVideoFile(fileUrl) ? MessageType.EMT_FILE.code : videoType, 0, fileUrl);
            } else {
                // 视频超过 4M 先压缩
                AppLocks progress = AppLocks.getInstance();
                progress.dismiss();
                ProgressDialog dialog = new ProgressDialog(this);
                progress.dialog = dialog;
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                ((ProgressDialog) progress.dialog).setMessage(getString(R.string.tooltips_compress));
                ((ProgressDialog) progress.dialog).setCancelable(false);
                ((ProgressDialog) progress.dialog).setMax(100);
                ((ProgressDialog) progress.dialog).show();
                ((Handler) progress.handler).sendEmptyMessageDelayed(1, 300000L);
                String tempDir = AppMain.instance.userPath("temp");
                String outputPath = tempDir + "/compressed_" + System.currentTimeMillis() + ".mp4";
                File dir = new File(tempDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File outputFile = new File(outputPath);
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                // The input feeds both the video and audio tracks. The transcoder writes to
                // outputPath, reports to VideoCompressListener(this, outputPath) on this
                // thread's looper, or the main one, and runs on its own thread, so sendFile returns
                // before compression ends.
                Uri inputUri = Uri.fromFile(new File(fileUrl));
                VideoCompressListener listener = new VideoCompressListener(this, outputPath);
                Transcoder.into(outputPath).addDataSource(this, inputUri).setListener(listener).transcode();
            }
        } else {
            sendImage(fileUrl);
        }
        // Recorded after every dispatch, a started compression included, so the repeat check also
        // covers the compress branch.
        lastSentPath = fileUrl;
        lastSendTime = System.currentTimeMillis() / 1000L;
    }

    public final void sendText(int contentFlag) {
        // 判断网络
        AppMain app = AppMain.instance;
        // Needs online state w.d (otherwise the offline tip) and non-blank text, then
        // Activity_Main.a0 with 18 for groups or 11 for one-user chats.
        if (!app.networkMonitor.authenticated) {
            AppMain.instance.showToastRes(R.string.offline_tips, false);
            return;
        }
        String data = inputEditText.getText().toString().trim();
        if (data.trim().isEmpty()) {
            return;
        }
        int speakPermissionID = chatType == 1 ? 18 : 11;
        if (!Activity_Main.checkSendPermission(this, speakPermissionID)) {
            return;
        }
        // 过滤代理字头
        EmojiSource ts = AppMain.instance.emojiSource;
        // Two passes through AppMain.t0.R: each code point is collected by CodePointCollector, the
        // pieces are joined, split by ts.b and joined again into messageStr, which becomes the
        // content. Mention matching below still uses the original trimmed data.
        ArrayList codelist = new ArrayList<>();
        data.codePoints().forEach(new EmojiCollector(ts, codelist));
        int codeCount = codelist.size();
        String rep = "";
        for (int i = 0; i < codeCount; i++) {
            rep = rep + codelist.get(i);
        }
        ArrayList arrayList = new ArrayList<>();
        ts.split(rep, arrayList);
        int arrayListSize = arrayList.size();
        String messageStr = "";
        for (int i = 0; i < arrayListSize; i++) {
            messageStr = messageStr + arrayList.get(i);
        }
        // 群聊中收集被 @ 的成员
        String mentionIdString;
        // Only entries whose name still appears in the text count. Any matching entry with uid 0
        // makes the value "all"; otherwise distinct uids are joined with "+", so 101, 205, 101
        // gives "101+205". One-user chats and an empty list give "".
        if (chatType == 1 && !pendingMentions.isEmpty()) {
            ArrayList<Long> idList = new ArrayList<>();
            mentionIdString = null;
            for (Object item : pendingMentions) {
                TimedText entry = (TimedText) item;
                String hotName = entry.text;
                long uid = entry.time;
                if (!data.contains(hotName)) {
                    continue;
                }
                if (uid == 0L) {
                    mentionIdString = "all";
                    break;
                }
                if (!idList.contains(uid)) {
                    idList.add(uid);
                }
            }
            if (mentionIdString == null) {
                mentionIdString = TextUtils.join("+", idList);
            }
        } else {
            mentionIdString = "";
        }
        mentionIds = mentionIdString;
        pendingMentions.clear();

        // 创建消息
        ChatMessage message = new ChatMessage();
        // Sender is the current user, p the chat id, u the chat id for groups and 0 otherwise;
        // contentFlag goes into content c through StrUtils.b, and q is the send time in epoch
        // seconds.
        message.senderId = AppMain.instance.currentUid;
        message.recvUid = chatId;
        message.groupId = chatType == 1 ? chatId : 0L;
        MessageBody content = message.body;
        content.content = messageStr;
        content.direction = contentFlag + 1;
        MessageType messageType = MessageType.EMT_TEXT;
        message.body.kind = messageType;
        // 获取时间戳并更新到数据库
        message.timestamp = System.currentTimeMillis() / 1000L;
        // The encrypted string passed to Z.b and Y.q is computed before s.d is replaced by R.e for
        // display. Afterwards the row is appended, the input cleared, AppMain.t0.N gets the raw
        // text, and the list scrolls both at once and 210 ms later.
        String msgEncryString = AppMain.instance.cppLib.textEncrypt(message.body.toProtocolString());
        AppMain.instance.dataDb.insertMessage(message, msgEncryString);
        String preview = AppHelper.formatPreview(messageType.code, messageStr);
        String mentions = mentionIds;
        mentionIds = "";
        AppMain.instance.recentStore.sendData(message, msgEncryString, preview, mentions);
        message.body.content = AppMain.instance.emojiSource.toDisplay(message.body.content);
        adapter.addMessage(message);
        scrollToLatest(false);
        inputEditText.setText("");
        AppMain.instance.saveMessage(chatType, 1, chatId, data);
        scrollToLatest(true);
    }

    /**
     * detectImageType results of 5 or more trigger a downscaling first pass before the extension
     * check.
     */
    public final void sendImage(String sourcePath) {
        int messageType = MessageType.EMT_IMAGE.code;
        int imageType = AppMain.instance.cppLib.detectImageType(sourcePath);
        ExifInterface exifInfo = null;
        if (imageType >= 5) {
            // 先按采样率解码，旋转并缩放到 1200 以内后另存为 JPG
            String compressedPath;
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(sourcePath, bounds);
                if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                    // sampleSize doubles while the longer side divided by the next value stays at
                    // least 1200. For 4000x3000, 4000/2 = 2000 keeps 2 and 4000/4 = 1000 stops, so
                    // decoding gives about 2000x1500; rotation and the final scale bring that to
                    // 1200x900, saved as JPEG quality 85 at a new .jpg path.
                    int sampleSize = 1;
                    while (true) {
                        int maxSide = Math.max(bounds.outWidth, bounds.outHeight);
                        int next = sampleSize * 2;
                        if (maxSide / next < 1200) {
                            break;
                        }
                        sampleSize = next;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = sampleSize;
                    Bitmap decoded = BitmapFactory.decodeFile(sourcePath, options);
                    if (decoded != null) {
                        int orientation;
                        try {
                            orientation = new ExifInterface(sourcePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                        } catch (IOException e) {
                            e.printStackTrace();
                            orientation = 0;
                        }
                        Bitmap rotated = rotateBitmap(orientation, decoded);
                        if (rotated != null) {
                            int maxSide = Math.max(rotated.getWidth(), rotated.getHeight());
                            Bitmap scaled = maxSide > 1200
                                    ? Bitmap.createScaledBitmap(rotated, rotated.getWidth() * 1200 / maxSide,
                                    rotated.getHeight() * 1200 / maxSide, true) : rotated;
                            compressedPath = AppMain.instance.tempPath(".jpg");
                            FileOutputStream stream = new FileOutputStream(new File(compressedPath));
                            scaled.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                            stream.flush();
                            stream.close();
                        } else {
                            compressedPath = null;
                        }
                    } else {
                        compressedPath = null;
                    }
                } else {
                    compressedPath = null;
                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                compressedPath = null;
            }
            // Any failure, out of memory included, leaves the original path in use.
            if (compressedPath != null) {
                sourcePath = compressedPath;
            }
        }
        // Only extensions FileUtils.i reports as jpg, jpeg, gif, png or bmp, in any case, are
        // sent; any other extension, or none, sends nothing. GIF is detected from the decoded mime
        // type, not from the extension.
        String extension = MediaFileUtils.getFileExtension(sourcePath);
        if (extension != null) {
            String ext = extension.toLowerCase();
            if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("gif") || ext.equals("png") || ext.equals("bmp")) {
                // 判断是否为 GIF
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(sourcePath, option);
                String outMimeType = option.outMimeType;
                if (outMimeType != null && outMimeType.equals("image/gif")) {
                    messageType = MessageType.EMT_IMAGE_GIF.code;
                } else {
                    String fileName = MediaFileUtils.getFileName(sourcePath);
                    String trgPath = AppMain.instance.userPath("temp" + File.separator + fileName);
                    boolean rotatedSaved = false;
                    try {
                        exifInfo = new ExifInterface(sourcePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (exifInfo != null) {
                        int orientation = exifInfo.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                        if (orientation != 1 && orientation != 0) {
                            Bitmap rotated;
                            try {
                                Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
                                Math.max(bitmap.getWidth(), bitmap.getHeight());
                                rotated = rotateBitmap(orientation, bitmap);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                rotated = null;
                            }
                            if (rotated != null) {
                                try {
                                    File targetFile = new File(trgPath);
                                    FileOutputStream stream = new FileOutputStream(targetFile);
                                    rotated.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                                    stream.flush();
                                    stream.close();
                                    rotatedSaved = true;
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if (rotatedSaved && AppMain.fileExists(trgPath)) {
                        sourcePath = trgPath;
                    }
                }
                sendMediaFile(messageType, 0, sourcePath);
            }
        }
    }

    /**
     * An empty hash from calcFileHash aborts with cantgetpath. The message carries path z, hash B,
     * t = 1 and size A. Images whose type and detected image type are both below 5 store hash,
     * width, height, size, name and path, e.g. "h||640||480||52000||a.jpg||/p/a.jpg"; video takes
     * width and height from FileUtils.l instead.
     */
    public final void sendMediaFile(int messageType, int duration, String path) {
        String hashData = AppMain.instance.cppLib.calcFileHash(path);
        if (hashData.isEmpty()) {
            AppUtils.showWarningDialog(this, getString(R.string.cantgetpath));
            return;
        }
        long fileSize = new File(path).length();
        String fileName2 = MediaFileUtils.getFileName(path);
        ChatMessage message = new ChatMessage();
        message.fileName = path;
        message.thumbnailName = hashData;
        message.status = 1;
        int imageType2 = AppMain.instance.cppLib.detectImageType(path);
        message.body.kind = MessageType.fromCode(messageType);
        String fileContent;
        if (messageType < MessageType.EMT_AUDIO.code && imageType2 < 5) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, option);
            int width = option.outWidth;
            int height = option.outHeight;
            message.width = width;
            message.height = height;
            message.body.content = String.join("||", hashData, String.valueOf(width), String.valueOf(height),
                    String.valueOf(fileSize), fileName2, path);
            fileContent = "";
        } else if (messageType == MessageType.EMT_VIDEO.code) {
            ClickableItem meta = MediaFileUtils.getVideoSize(path);
            int width = message.width = meta.width;
            message.height = meta.height;
            message.body.content = String.join("||", hashData, String.valueOf(width), String.valueOf(meta.height),
                    String.valueOf(fileSize), fileName2, path);
            fileContent = "";
        } else if (messageType == MessageType.EMT_FILE.code) {
            message.body.kind = MessageType.EMT_FILE;
            // Files store hash, size, name and path without dimensions, while audio stores hash,
            // size, duration, name and path.
            fileContent = String.join("||", hashData, String.valueOf(fileSize), fileName2, path);
        } else {
            if (messageType == MessageType.EMT_AUDIO.code) {
                MessageBody content = message.body;
                content.kind = MessageType.EMT_AUDIO;
                // 存储音频时长信息
                content.content = String.join("||", hashData, String.valueOf(fileSize), String.valueOf(duration), fileName2, path);
            }
            fileContent = "";
        }
        message.senderId = AppMain.instance.currentUid;
        message.recvUid = chatId;
        message.groupId = chatType != 1 ? 0L : chatId;
        message.refMid = 0L;
        message.timestamp = System.currentTimeMillis() / 1000L;
        message.fileSize = (int) fileSize;
        MessageBody content = message.body;
        // For files the content is assigned just before encryption; after Z.b stores it, s.d is
        // rewritten through StrUtils.g with the file name for the copy kept in memory.
        if (content.kind == MessageType.EMT_FILE) {
            content.content = fileContent;
        }
        // 添加消息，并更新到数据库
        String msgEncryString = AppMain.instance.cppLib.textEncrypt(content.toProtocolString());
        AppMain.instance.dataDb.insertMessage(message, msgEncryString);
        if (message.body.kind == MessageType.EMT_FILE) {
            message.body.content = fileContent + "||" + fileName2;
        }
        // Non-empty files are copied into database/object/<hash> only when that target is absent,
        // so sending the same content twice keeps the first copy; a copy failure is only printed.
        // Audio messages then reuse C for the duration.
        if (message.fileSize > 0L) {
            // 复制到本地对象库
            String target = AppMain.instance.userPath("database/object" + File.separator + message.thumbnailName);
            File targetFile = new File(target);
            try {
                if (!targetFile.exists()) {
                    Files.copy(Paths.get(message.fileName), Paths.get(target));
                }
            } catch (IOException e) {
                System.err.println("Error copying file: " + e.getMessage());
            }
            if (message.body.kind == MessageType.EMT_AUDIO) {
                message.width = duration;
            }
        }
        // s0.s gets the message with true (openFileMessage passes false), then the row is
        // appended, scrolled to, handed to AppMain.t0.O and the adapter refreshed.
        AppMain.instance.backupDb.startDownload(message, true);
        adapter.addMessage(message);
        scrollToLatest(false);
        AppMain.instance.saveMessageRecord(message);
        adapter.notifyDataSetChanged();
    }

    /**
     * Tints the tab whose tag equals index with theme colour g and returns the previously selected
     * tab to colour c. Returns the new tab's left position for scrolling, or 0 when index is
     * already selected or no tab has that tag.
     */
    public final int selectEmojiTab(int index) {
        if (selectedEmojiTab == index) {
            return 0;
        }
        int tabPos = 0;
        for (int i = 0, size = emojiTabViews.size(); i < size; i++) {
            ImageView button = (ImageView) emojiTabViews.get(i);
            int emojiTypeIdx = (Integer) button.getTag();
            if (emojiTypeIdx == index) {
                Drawable background = button.getBackground().mutate();
                background.setColorFilter(ThemeManager.getInstance().currentTheme.highlightColor, PorterDuff.Mode.SRC_ATOP);
                button.setBackground(background);
                tabPos = button.getLeft();
            } else if (selectedEmojiTab == emojiTypeIdx) {
                Drawable background = button.getBackground().mutate();
                background.setColorFilter(ThemeManager.getInstance().currentTheme.iconColor, PorterDuff.Mode.SRC_ATOP);
                button.setBackground(background);
            }
        }
        selectedEmojiTab = index;
        return tabPos;
    }

    /**
     * The four tint methods give the input area's send button and the three attach labels the
     * theme's input colour as their background.
     */
    public final void tintButtonsBackground(int color) {
        sendButtonArea.setBackgroundColor(color);
    }

    public final void tintButtonsBackground2(int color) {
        pictureText.setBackgroundColor(color);
    }

    public final void tintButtonsBackground3(int color) {
        takePictureText.setBackgroundColor(color);
    }

    public final void tintButtonsBackground4(int color) {
        sendFileText.setBackgroundColor(color);
    }

    /**
     * A touch on the message list collapses an open input panel.
     */
    public final void onContentTouched() {
        if (inputMode != INPUT_MODE_NONE) {
            resetInputPanels();
        }
    }

    public final void setSelectedMessage(ChatMessage message) {
        // Stores message.clone(), not the list item itself, as the target for the context menu and
        // the permission retry.
        selectedMessage = message.clone();
    }

    public final void setSyncProgressVisible(boolean visible) {
        // Ignored while groupSyncBar is still null; otherwise toggles between VISIBLE and GONE.
        View bar = groupSyncBar;
        if (bar != null) {
            bar.setVisibility(visible ? View.VISIBLE : View.GONE);
            groupSyncBar.invalidate();
        }
    }

    public final void selectTarget(Channel user, ChatRoom group) {
        // Finishes the activity held in AppMain.t0.D, then asks for confirmation. The title is
        // msg_sendto plus user.d, or plus group.c when no user is given, and the body is the
        // preview TextFormatter.d builds from selectedMessage's type code and content.
        // ForwardConfirmListener gets both targets.
        AppMain.instance.transmitActivity.finish();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String titleStr = getString(R.string.msg_sendto);
        if (user != null) {
            builder.setTitle(titleStr + " " + user.remark);
        } else {
            builder.setTitle(titleStr + " " + group.title);
        }
        MessageBody content = selectedMessage.body;
        builder.setMessage(AppHelper.formatPreview(content.kind.code, content.content));
        builder.setPositiveButton(getString(R.string.msg_send), new ChatTargetListener(this, user, group));
        builder.setNegativeButton(getString(R.string.msg_cancel), new DismissDialogListener(0));
        builder.show();
    }
}
