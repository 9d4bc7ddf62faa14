/*
 * Drives the chat screen's input side against a local server: alice uses the app through
 * AppDriver, while bob, a ChatPeer, receives what she sends. Each test acts on views, then checks
 * the pushed message, prefs, dialogs or the server's stored state. Server state is read by
 * reflection on ChatServer's private store and the records under it. Voice recording reads its
 * samples from a Tone source set on ShadowAudioRecord and cleared in tearDown. The last two tests
 * need no login: they build a bare chat screen and call the static checkSendPermission with room,
 * uid and permission state set directly.
 */
package com.garmefen.garmefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.chat.login.ChatHandler;
import app.chat.model.ChatMessage;
import app.chat.model.ChatRoom;
import app.chat.protocol.MessageType;
import app.data.FileEntry;

import chatserver.ChatServer;

import com.garmefen.garmefen.club.Activity_ClubInfo;
import com.garmefen.garmefen.friend.Activity_Friend_Found;
import com.garmefen.garmefen.friend.Activity_Friend_Search;
import com.garmefen.garmefen.opus.Opus;

import com.prinelin.emoji.EmojiImageView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The chat screen's input area and bars with alice logged in to the app and bob on the protocol:
 * the input panels with the emoji keyboard, voice recording, the group notice, the toolbar menu,
 * opening from the contacts and the found-user screen, leaving with the read position; and the
 * send permission rules of Activity_Main.checkSendPermission.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPanelTest {
    private static final long ALICE = 10001, BOB = 10002, CAROL = 10003, GROUP = 1001;

    private AppDriver driver;
    private Activity_Main main;
    private ChatPeer bob;

    private void login() throws Exception {
        // The driver is created here rather than in a @Before, so the tests without login never
        // start one; tearDown therefore checks it for null.
        driver = new AppDriver();
        main = driver.login("alice", "alice123");
        bob = ChatPeer.login(driver.server, "bob", "bob12345");
    }

    @After
    public void tearDown() throws Exception {
        // The audio source is static, so it is cleared before the driver stops, whatever the test
        // did.
        ShadowAudioRecord.clearSource();
        if (driver != null) {
            driver.stop();
        }
    }

    /** The Activity_Chat that from started, set up. */
    private static ActivityController<Activity_Chat> started(android.app.Activity from) {
        // Fails unless the next started activity is the chat screen, then builds it from that
        // intent through setup.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(Activity_Chat.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_Chat.class, intent).setup();
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The down and event times are both now with meta state 0; x stays at 10 and only y
        // varies, which is what the recording gestures depend on.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    private static String dialogMessage() {
        // The newest dialog is the one a permission check or a notice tap has just shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A field of the replacement server's store, read where the server keeps it. */
    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, so each owner
        // must declare the named field itself.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private Object store() throws Exception {
        Field field = ChatServer.class.getDeclaredField("store");
        field.setAccessible(true);
        return field.get(driver.server);
    }

    /** A 440 Hz tone as the microphone gives it: the samples of a read, in real time. */
    private static final class Tone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Counts samples across reads, so the sine has no break between buffers.
         */
        private long sample;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++, sample++) {
                // Amplitude 8000, so the mean square the decoding check expects is 8000² / 2.
                data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0));
            }
            try {
                // At 16 samples per millisecond, size samples last size / 16 ms; for example, 320
                // samples sleep 20 ms, so recording runs at real-time speed.
                Thread.sleep(size / 16);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so the reading thread can still see that it was
                // interrupted.
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }

    private static boolean hasVoice(Activity_Chat chat) {
        for (Object item : chat.adapter.messages) {
            if (((ChatMessage) item).body.kind == MessageType.EMT_AUDIO) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void panelsSwitchAndHeldVoiceArrivesDecodable() throws Exception {
        login();
        AppMain.instance.openChat(main, 0, BOB);
        Activity_Chat chat = started(main).get();
        chat.findViewById(R.id.btn_emoji).performClick();
        assertEquals(2, chat.inputMode);
        assertTrue(chat.emojiKeyboard.popupWindow.isShowing());

        chat.findViewById(R.id.btn_attach).performClick();
        // idleUntil with a condition that never holds serves as a fixed 300 ms wait for the panel
        // switch.
        AppDriver.idleUntil(() -> false, 300);
        assertEquals(4, chat.inputMode);
        assertFalse(chat.emojiKeyboard.popupWindow.isShowing());
        assertEquals(View.VISIBLE, chat.sendFileText.getVisibility());
        chat.findViewById(R.id.btn_audio).performClick();
        assertEquals(5, chat.inputMode);
        assertEquals(View.GONE, chat.sendFileText.getVisibility());
        assertEquals(View.VISIBLE, chat.recordTextView.getVisibility());

        // Slid up above the label and released there: cancelled, nothing sent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Recording needs mounted external storage, then reads its samples from the Tone.
        ShadowAudioRecord.setSource(new Tone());
        touch(chat.recordTextView, MotionEvent.ACTION_DOWN, 10);
        AppDriver.idleUntil(() -> false, 300);
        // Moving to y = -50, above the label, switches the hint to release-to-cancel, and
        // releasing there drops the recording.
        touch(chat.recordTextView, MotionEvent.ACTION_MOVE, -50);
        assertEquals(chat.getString(R.string.release_to_cancel), chat.recordingHintText.getText().toString());
        touch(chat.recordTextView, MotionEvent.ACTION_UP, -50);
        AppDriver.idleUntil(() -> false, 500);
        assertFalse(hasVoice(chat));

        touch(chat.recordTextView, MotionEvent.ACTION_DOWN, 10);
        // The second recording is held 1.3 s in place; by then the mic shows the fifth animation
        // drawable, and release at y = 10 sends it.
        AppDriver.idleUntil(() -> false, 1300);
        assertEquals(chat.recordAnimDrawables[4], chat.micImage.getDrawable());
        touch(chat.recordTextView, MotionEvent.ACTION_UP, 10);
        ChatPeer.Pushed pushed = bob.awaitMessage(10000);
        assertNotNull(pushed);
        assertEquals(MessageType.EMT_AUDIO, pushed.message.body.kind);
        // Content fields split by ||: the hash, the byte length checked against the download, and
        // a third value that must be at least 1.
        String[] voice = pushed.message.body.content.split("\\|\\|");
        assertTrue(Integer.parseInt(voice[2]) >= 1);
        byte[] file;
        try (InputStream in = new URL(FileEntry.fileUrl(voice[0], MessageType.EMT_AUDIO.code, true, false)).openStream()) {
            file = in.readAllBytes();
        }
        assertEquals(Long.parseLong(voice[1]), file.length);
        Opus opus = new Opus();
        short[] pcm = new short[960];
        int frames = 0;
        double energy = 0;
        // Each frame is a two-byte little-endian length followed by opus data, and each must
        // decode to 960 samples. Only frame 10's samples are summed, after the recording has
        // started up.
        for (int at = 0; at + 2 <= file.length; frames++) {
            int length = (file[at] & 0xff) | (file[at + 1] & 0xff) << 8;
            assertEquals(960, opus.decodeFrame(Arrays.copyOfRange(file, at + 2, at + 2 + length), pcm));
            at += 2 + length;
            if (frames == 10) {
                for (short s : pcm) {
                    energy += s * (double) s;
                }
            }
        }
        // At least 16 frames must arrive from the hold. Frame 10's mean square must be near 8000²
        // / 2 = 32,000,000, within 30%.
        assertTrue(frames >= 16);
        assertEquals(8000 * 8000 / 2.0, energy / 960, 8000 * 8000 / 2.0 * 0.3);

        // Back to the keyboard: its height comes from the window insets and is kept; closing it
        // collapses the input area.
        chat.inputEditText.performClick();
        assertEquals(3, chat.inputMode);
        assertEquals(View.GONE, chat.recordTextView.getVisibility());
        View content = chat.findViewById(android.R.id.content);
        // The kept height is the IME inset minus the system bar inset: 900 - 120 = 780, saved as
        // the keyboardheight pref.
        ViewCompat.dispatchApplyWindowInsets(content, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 900)).setVisible(WindowInsetsCompat.Type.ime(), true)
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 0, 0, 120)).build());
        assertEquals("780", AppMain.instance.getPref("keyboardheight"));
        ViewCompat.dispatchApplyWindowInsets(content, new WindowInsetsCompat.Builder()
                .setVisible(WindowInsetsCompat.Type.ime(), false).build());
        assertEquals(1, chat.inputMode);
    }

    /** Cell index of the emoji page under tab, laid out as on a phone screen. */
    private static View cell(Activity_Chat chat, int tab, int index) {
        ((View) chat.emojiTabViews.get(tab)).performClick();
        // Measured and laid out at 480 by 400 so the grid creates its children; without layout,
        // getChildAt would find none.
        GridView grid = chat.emojiKeyboard.grid;
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 400);
        return grid.getChildAt(index);
    }

    @Test
    public void emojiPanelTypesKeepsRecentShowsVariantsAndSendsAStickerPicture() throws Exception {
        login();
        // An installed pack, as the sticker screen leaves it.
        File pack = new File(AppMain.instance.userPath("sticker/faces"));
        pack.mkdirs();
        for (String name : new String[] {"1.png", "2.png"}) {
            // Copies two pictures from the repository's stub server files into the pack directory.
            Files.copy(new File("stubs/server/sticker/faces", name).toPath(), new File(pack, name).toPath());
        }
        // The refresh runs before the chat opens, so the pack is there when the tabs are built and
        // counted.
        AppMain.instance.orgStore.refresh();
        AppMain.instance.openChat(main, 0, BOB);
        Activity_Chat chat = started(main).get();
        chat.findViewById(R.id.btn_emoji).performClick();
        int tabs = chat.emojiTabViews.size();

        // Tapping tab 1's first two cells types them in order; tab 0 then lists them newest first.
        cell(chat, 1, 0).performClick();
        cell(chat, 1, 1).performClick();
        String first = ((EmojiImageView) cell(chat, 1, 0)).emoji.symbol, second = ((EmojiImageView) cell(chat, 1, 1)).emoji.symbol;
        assertEquals(first + second, chat.inputEditText.getText().toString());
        assertEquals(Arrays.asList(second, first), Arrays.asList(((EmojiImageView) cell(chat, 0, 0)).emoji.symbol,
                ((EmojiImageView) cell(chat, 0, 1)).emoji.symbol));
        ((ViewGroup) chat.emojiTabScroll.getParent()).getChildAt(1).performClick();
        // The view at index 1 of the tab scroll's parent, clicked above, removed the last emoji
        // and left only first.
        assertEquals(first, chat.inputEditText.getText().toString());

        // A long press shows the base and its five variants; a tapped variant is typed.
        EmojiImageView person = (EmojiImageView) cell(chat, 2, 0);
        assertTrue(person.performLongClick());
        ViewGroup variants = (ViewGroup) chat.emojiKeyboard.variantPopup.popupWindow.getContentView();
        assertEquals(6, variants.getChildCount());
        // Popup child 0 is the base, so child 2 is the second variant, children.get(1); picking it
        // also closes the popup.
        variants.getChildAt(2).performClick();
        assertEquals(first + person.emoji.children.get(1).symbol, chat.inputEditText.getText().toString());
        assertFalse(chat.emojiKeyboard.variantPopup.popupWindow.isShowing());
        // An emoji with no variants still opens the popup, holding only itself.
        assertTrue(cell(chat, 1, 0).performLongClick());
        assertEquals(1, ((ViewGroup) chat.emojiKeyboard.variantPopup.popupWindow.getContentView()).getChildCount());

        // The pack's tab shows its pictures; a tapped one reaches bob as an image.
        cell(chat, tabs - 1, 0).performClick();
        ChatPeer.Pushed pushed = bob.awaitMessage(8000);
        assertEquals(MessageType.EMT_IMAGE, pushed.message.body.kind);
    }

    @Test
    public void groupFromContactsShowsNoticeOpensClubInfoAndLeavingSavesReadPosition() throws Exception {
        login();
        // bob sets the group notice through the settings API; the padding spaces test that the
        // dialog shows it trimmed.
        JSONObject notice = new JSONObject();
        notice.put("action", "17");
        notice.put("uid", String.valueOf(BOB));
        notice.put("type", "105");
        notice.put("flag_type", "1");
        notice.put("flag_id", String.valueOf(GROUP));
        notice.put("value", "  meeting at three  ");
        bob.post("/api/v12/edit/setting", notice);
        long mid = bob.sendText(0, GROUP, "read the notice", "").getLong("server_mid");

        app.adapter.ContactFragment contacts = main.pagerAdapter.contactFragment;
        // Segment 1 switches the contacts page to its club list, which fills asynchronously.
        contacts.segmentedButton.segmentViews.get(1).performClick();
        ListView clubs = contacts.clubListView;
        assertTrue(AppDriver.idleUntil(() -> clubs.getAdapter() != null && clubs.getAdapter().getCount() > 0, 10000));
        // The tapped row is built from the adapter for position 0 and passed with that position
        // and id.
        clubs.performItemClick(clubs.getAdapter().getView(0, null, clubs), 0, 0);
        ActivityController<Activity_Chat> opened = started(main);
        Activity_Chat chat = opened.get();
        assertEquals(GROUP, chat.chatId);

        View bar = chat.findViewById(R.id.group_notice_bar);
        // The notice bar appears once the group's notice has been loaded.
        assertTrue(AppDriver.idleUntil(() -> bar.getVisibility() == View.VISIBLE, 5000));
        bar.performClick();
        assertEquals("meeting at three", dialogMessage());

        // For a group, the toolbar's more item opens club info with the group id as cid.
        shadowOf(chat).clickMenuItem(R.id.action_more);
        Intent info = shadowOf(chat).getNextStartedActivity();
        assertEquals(Activity_ClubInfo.class.getName(), info.getComponent().getClassName());
        assertEquals(GROUP, info.getLongExtra("cid", 0));

        // The local read position must reach mid before the screen is left, so leaving has that
        // position to report.
        assertTrue(AppDriver.idleUntil(() -> AppMain.instance.dataDb.getGroupSyncMid(GROUP) == mid, 5000));
        opened.pause().stop().destroy();
        // On the server, store.groups[GROUP].syncMids[ALICE] must become mid after the chat is
        // destroyed.
        Map<?, ?> read = (Map<?, ?>) field(((Map<?, ?>) field(store(), "groups")).get(GROUP), "syncMids");
        assertTrue(AppDriver.idleUntil(() -> Long.valueOf(mid).equals(read.get(ALICE)), 5000));
    }

    @Test
    public void foundContactOpensChatToolbarOpensUserInfoAndLeavingSavesReadPosition() throws Exception {
        login();
        long mid = bob.sendText(ALICE, 0, "find me", "").getLong("server_mid");
        // bob's message must make him known to the user cache and move alice's sync mid to mid
        // before the search starts.
        assertTrue(AppDriver.idleUntil(() -> AppMain.instance.userCache.findItem(BOB) != null
                && AppMain.instance.dataDb.getUserSyncMid() == mid, 10000));
        shadowOf(main).clickMenuItem(R.id.id_popmenu_search);
        Activity_Friend_Search search = (Activity_Friend_Search) AppDriver.next(main);
        // Submitting the query opens the found-user screen, awaited as the next started activity.
        search.searchView.setQuery("bob", true);
        assertTrue(AppDriver.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null, 5000));
        Activity_Friend_Found found = (Activity_Friend_Found) AppDriver.next(search);
        // Adding the friend returns to the main screen, which then starts the chat with bob.
        found.addFriendButton.performClick();
        Activity_Main again = (Activity_Main) AppDriver.next(found);
        assertTrue(AppDriver.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null, 3000));
        ActivityController<Activity_Chat> opened = started(again);
        Activity_Chat chat = opened.get();
        assertEquals(0, chat.chatType);
        assertEquals(BOB, chat.chatId);
        assertEquals("Bob", chat.toolBar.titleText.getText().toString());
        // The chat opens on the one-to-one conversation, titled Bob, with bob's message as the
        // last item.
        assertEquals("find me", ((ChatMessage) chat.adapter.messages.get(chat.adapter.messages.size() - 1)).body.content);

        shadowOf(chat).clickMenuItem(R.id.action_more);
        // For a person, the more item opens user info, started from the application rather than
        // the chat screen.
        Intent info = shadowOf(AppMain.instance).getNextStartedActivity();
        assertEquals(Activity_UserInfo.class.getName(), info.getComponent().getClassName());

        opened.pause().stop().destroy();
        // Destroying the screen clears AppMain.instance.chatActivity.
        assertNull(AppMain.instance.chatActivity);
        // The server's account record for alice must then hold mid as syncMid; reflection errors
        // are rethrown as AssertionError because the lambda cannot throw checked exceptions.
        Object alice = ((Map<?, ?>) field(store(), "accounts")).get(ALICE);
        assertTrue(AppDriver.idleUntil(() -> {
            try {
                return (long) field(alice, "syncMid") == mid;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5000));
    }

    /** A chat screen as checkSendPermission reads it (no login: onCreate stops early). */
    private static Activity_Chat chatOf(int type, long id) {
        Activity_Chat chat = Robolectric.buildActivity(Activity_Chat.class).create().get();
        chat.chatType = type;
        chat.chatId = id;
        // Registered as the current chat screen, where checkSendPermission looks for it.
        AppMain.instance.chatActivity = chat;
        return chat;
    }

    @Test
    public void speakingBanRefusesGroupMembersButNotOwnerOrManagers() {
        Activity_Chat chat = chatOf(1, GROUP);
        // alice owns the room and bob manages it; carol is a plain member.
        ChatRoom room = AppMain.instance.chatStore.addRoom(GROUP, ALICE, "Everyone", "", (short) 0, 0, 0);
        room.managerIds.add(BOB);
        AppMain.instance.currentUid = CAROL;
        // While the room is not archived, carol may send.
        assertTrue(Activity_Main.checkSendPermission(chat, 18));

        room.archived = true;
        // With archived set, carol is refused for both 18 and 12 and sees the ban dialog, while
        // bob as manager and alice as owner still pass.
        assertFalse(Activity_Main.checkSendPermission(chat, 18));
        assertEquals("当前帐号或所在群已被禁止发言", dialogMessage());
        assertFalse(Activity_Main.checkSendPermission(chat, 12));
        AppMain.instance.currentUid = BOB;
        assertTrue(Activity_Main.checkSendPermission(chat, 18));
        AppMain.instance.currentUid = ALICE;
        assertTrue(Activity_Main.checkSendPermission(chat, 11));
    }

    @Test
    public void functionPermissionsRefuseMessagesAndFilesByChatKind() {
        // Function 11 (messages) and 19 (group files) refused, the others allowed.
        ChatHandler.applyPermissions("1,1,1,1,1,1,1,1,1,1,0,1,1,1,1,1,1,1,0,1", "", "", true);
        Activity_Chat chat = chatOf(0, BOB);
        // In a one-to-one chat, 11 is refused and shows the message-permission dialog, while 12
        // passes.
        assertFalse(Activity_Main.checkSendPermission(chat, 11));
        assertEquals("当前帐号无发送消息的权限", dialogMessage());
        assertTrue(Activity_Main.checkSendPermission(chat, 12));

        // In the group the refusal moves to 12, which shows the group-file dialog, and 11 passes.
        chat.chatType = 1;
        chat.chatId = GROUP;
        assertTrue(Activity_Main.checkSendPermission(chat, 11));
        assertFalse(Activity_Main.checkSendPermission(chat, 12));
        assertEquals("当前帐号无发送群文件的权限", dialogMessage());

        // The same string with a last argument of false no longer refuses 11 in a one-to-one chat.
        ChatHandler.applyPermissions("1,1,1,1,1,1,1,1,1,1,0,1,1,1,1,1,1,1,0,1", "", "", false);
        chat.chatType = 0;
        assertTrue(Activity_Main.checkSendPermission(chat, 11));
    }
}
