/*
 * Drives the real chat screen against a local server through AppDriver, while a ChatPeer logged in
 * as bob (and sometimes carol) sends and receives on the wire. Each test acts on the screen or the
 * protocol, then checks what the adapter, database, files, clipboard, started intents or server
 * hold. Helpers find a laid-out row, long-press it and pick a menu item by its title. They also
 * poll with idleUntil for downloads, acks and pushes, which all arrive asynchronously. setUp
 * clears FileProvider's static root cache and tearDown stops the driver; login must run before
 * open, and the tests that need no server build the screen or menu directly from state on
 * AppMain.instance.
 */
package com.garmefen.garmefen;

import static com.garmefen.garmefen.AppDriver.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.chat.model.ChatMessage;
import app.chat.model.ChatRoom;
import app.chat.protocol.MessageType;
import app.chat.ui.UrlClickableSpan;
import app.packet.PacketHeader;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.garmefen.garmefen.opus.Opus;
import com.garmefen.garmefen.widget.Activity_Preview;
import com.garmefen.garmefen.widget.ScalableVideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;

import stores.ItemStore;

/**
 * The chat screen's message menu and viewers with alice logged in to the app and bob on the
 * protocol: copy, open a link, save a photo, open a file or video, play voice, delete for all group
 * members, resend or delete a failed message and the status detail; then which menu items show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatMenuTest {
    /**
     * The ids that stored messages, packet fields and menu rules are compared against; CAROL and
     * GROUP appear only in the group tests.
     */
    private static final long ALICE = 10001, BOB = 10002, CAROL = 10003, GROUP = 1001;

    private AppDriver driver;
    private Activity_Main main;
    private ChatPeer bob;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // FileProvider keeps the roots of the first test's files dir for the whole JVM.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Logs account in to the app and bob in on the protocol. */
    private void login(String account, String password) throws Exception {
        main = driver.login(account, password);
        // bob logs in through the same driver.server as the app, so his sends reach alice and her
        // sends reach him.
        bob = ChatPeer.login(driver.server, "bob", "bob12345");
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs @After even when setUp throws, and driver is then still null; the check keeps
        // a NullPointerException from hiding that failure.
        if (driver != null) {
            driver.stop();
        }
    }

    private Activity_Chat open(int flagType, long flagId) {
        // openChat only records a started intent on main; building Activity_Chat from that intent
        // and running setup gives a fresh, fully created screen for each call.
        AppMain.instance.openChat(main, flagType, flagId);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Activity_Chat.class, intent).setup().get();
    }

    private static boolean shows(Activity_Chat chat, String text) {
        // Compares exact body content with every adapter item, so a message counts as shown once
        // it is in the adapter, whether or not its row has been laid out.
        for (Object item : chat.adapter.messages) {
            if (((ChatMessage) item).body.content.equals(text)) {
                return true;
            }
        }
        return false;
    }

    /** Long-presses view and picks the context menu item titled title. */
    private static void menu(Activity_Chat chat, View view, int title) {
        // The long click must be consumed or the test fails here; the menu is then the newest
        // dialog, an AlertDialog whose list holds the item titles.
        assertTrue(view.performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Titles are matched against the string resource, so the test follows the resources
            // rather than fixed text; performItemClick passes the position as both position and
            // id.
            if (items.getAdapter().getItem(i).toString().equals(chat.getString(title))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no list item carries the title, and the error names the title that was
        // sought.
        throw new AssertionError("no menu item " + chat.getString(title));
    }

    private static byte[] png() {
        // A 32 by 24 picture in one solid colour, the size the image messages below declare as
        // width and height in their content.
        Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff336699);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The first view with id in the laid-out message list. */
    private static View byId(Activity_Chat chat, int id) {
        // row is called only so the list gets laid out and its result is ignored; findViewById
        // then returns the first matching row, which the failed-message tests rely on to pick the
        // oldest row.
        row(chat, "");
        return chat.messageList.findViewById(id);
    }

    /** Waits until the conversation with bob holds count stored messages. */
    private static void stored(int count) throws Exception {
        // Polls the stored one-to-one conversation with BOB for up to 5000 ms; the assertion fails
        // if the count is never reached.
        assertTrue(AppDriver.idleUntil(() -> AppMain.instance.dataDb.loadMessages(0, BOB, 0).size() == count, 5000));
    }

    /** A viewer app for ACTION_VIEW of any type, as a phone has. */
    private static void installViewer() throws Exception {
        ComponentName viewer = new ComponentName("org.viewer", "org.viewer.View");
        ShadowPackageManager pm = shadowOf(AppMain.instance.getPackageManager());
        pm.addActivityIfNotPresent(viewer);
        // ACTION_VIEW with the default category and any MIME type lets every view intent the app
        // builds resolve, so a chooser has an app to offer.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        pm.addIntentFilterForActivity(viewer, filter);
    }

    /** The ACTION_VIEW intent inside the next chooser started; null when none. */
    private static Intent viewed() {
        // Read from the application, not the chat screen, because the open intents in these tests
        // are started there; the chooser's EXTRA_INTENT is the ACTION_VIEW intent the tests check.
        Intent next = shadowOf(AppMain.instance).getNextStartedActivity();
        return next == null ? null : next.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void copyPutsTextOnClipboardThenLinkOpens() throws Exception {
        login("alice", "alice123");
        Activity_Chat chat = open(0, BOB);
        // The clipboard must get the whole text, while the view intent below must get only the
        // link part.
        String text = "see https://example.org/a";
        bob.sendText(ALICE, 0, text, "");
        // bob's push reaches the adapter asynchronously, so the row is looked up only after the
        // message is shown.
        assertTrue(AppDriver.idleUntil(() -> shows(chat, text), 5000));
        TextView bubble = (TextView) row(chat, text);
        menu(chat, bubble, R.string.msg_copy);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Spanned shown = (Spanned) bubble.getText();
        // The text holds one link, so links[0] is that span, clicked directly with the bubble as
        // its view.
        UrlClickableSpan[] links = shown.getSpans(0, shown.length(), UrlClickableSpan.class);
        links[0].onClick(bubble);
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/a", view.getDataString());
    }

    @Test
    public void receivedImageShowsInPreviewAndIsSavedToGallery() throws Exception {
        login("alice", "alice123");
        byte[] png = png();
        // The file must be on the server before the message names it; the content fields, split by
        // ||, are the hash, width, height, byte length and file name.
        assertTrue(bob.upload("IMG1", MessageType.EMT_IMAGE, png));
        bob.sendMessage(ALICE, 0, MessageType.EMT_IMAGE, "IMG1||32||24||" + png.length + "||sea.png", "");
        File local = new File(AppMain.instance.fileLocalPath("IMG1", 2, ""));
        // The app downloads the received image by itself; the wait ends when the local copy holds
        // every byte.
        assertTrue(AppDriver.idleUntil(() -> local.length() == png.length, 5000));
        Activity_Chat chat = open(0, BOB);
        View image = byId(chat, R.id.iv_picture);
        image.performClick();
        Activity_Preview preview = (Activity_Preview) AppDriver.next(chat);
        ImageView photo = preview.photos.get(preview.currentIndex).view;
        // The preview loads its bitmap asynchronously; a drawable on the current page shows the
        // photo has loaded.
        assertTrue(AppDriver.idleUntil(() -> photo.getDrawable() != null, 5000));

        // Saved after a fresh download: the local copy is gone.
        assertTrue(local.delete());
        // With the local copy deleted, the save has to fetch the photo from the server again
        // before writing it.
        ContentResolver resolver = AppMain.instance.getContentResolver();
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The shadow resolver copies whatever the save streams to this URI into saved, so the
        // written bytes can be compared with the uploaded PNG.
        shadowOf(resolver).registerOutputStream(Uri.parse("content://media/external_primary/images/media/1"), saved);
        menu(chat, image, R.string.msg_savephoto);
        assertTrue(AppDriver.idleUntil(() -> Arrays.equals(png, saved.toByteArray()), 5000));
        // The gallery entry's mime_type, from the first insert, must come out as image/png.
        assertEquals("image/png", shadowOf(resolver).getInsertStatements().get(0).getContentValues().get("mime_type"));
    }

    @Test
    public void previewKeepsTheSwipedToPhotoAsCurrent() throws Exception {
        login("alice", "alice123");
        byte[] png = png();
        for (int i = 1; i <= 3; i++) {
            assertTrue(bob.upload("IMG" + i, MessageType.EMT_IMAGE, png));
            bob.sendMessage(ALICE, 0, MessageType.EMT_IMAGE, "IMG" + i + "||32||24||" + png.length + "||sea.png", "");
        }
        // All three messages must be stored before opening, so the preview lists three photos.
        stored(3);
        Activity_Chat chat = open(0, BOB);
        byId(chat, R.id.iv_picture).performClick();
        Activity_Preview preview = (Activity_Preview) AppDriver.next(chat);
        assertEquals(3, preview.photos.size());
        // Two page changes, 0 to 1 then 1 to 2, so currentIndex must follow every change rather
        // than only the first.
        preview.pager.setCurrentItem(1);
        preview.pager.setCurrentItem(2);
        assertEquals(2, preview.currentIndex);
    }

    @Test
    public void receivedFileIsDownloadedFromMenuThenOpensOnTap() throws Exception {
        login("alice", "alice123");
        byte[] text = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        assertTrue(bob.upload("DOC1", MessageType.EMT_FILE, text));
        bob.sendMessage(ALICE, 0, MessageType.EMT_FILE, "DOC1||" + text.length + "||notes.txt", "");
        // Only the stored message is awaited here; the download itself is started from the menu
        // below.
        stored(1);
        // Installed before the tap so the chooser that opens the file has an app to offer.
        installViewer();
        Activity_Chat chat = open(0, BOB);
        View file = byId(chat, R.id.iv_file_container);
        menu(chat, file, R.string.msg_clickopen);
        // The local path includes the file name, unlike the image and voice paths, which pass an
        // empty name.
        File local = new File(AppMain.instance.fileLocalPath("DOC1", 6, "notes.txt"));
        assertTrue(AppDriver.idleUntil(() -> local.length() == text.length, 5000));

        file.performClick();
        // The inner intent carries text/plain from the .txt name and a content URI; reading that
        // URI back through the resolver proves it points at the downloaded bytes.
        Intent view = viewed();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("content", view.getData().getScheme());
        try (InputStream in = AppMain.instance.getContentResolver().openInputStream(view.getData())) {
            assertTrue(Arrays.equals(text, in.readAllBytes()));
        }
    }

    @Test
    public void receivedVideoPlaysFromServerAndIsOpenedAfterDownload() throws Exception {
        login("alice", "alice123");
        byte[] video = "tiny video bytes".getBytes(StandardCharsets.UTF_8);
        assertTrue(bob.upload("VID1", MessageType.EMT_VIDEO, video));
        bob.sendMessage(ALICE, 0, MessageType.EMT_VIDEO, "VID1||320||240||" + video.length + "||clip.mp4", "");
        stored(1);
        installViewer();
        Activity_Chat chat = open(0, BOB);
        View picture = byId(chat, R.id.iv_picture);
        // Tapping a video that is not stored locally plays it from the server: the player's URI
        // names VID1, and fetching that URI must return the uploaded bytes.
        picture.performClick();
        Activity_PlayVideo player = (Activity_PlayVideo) AppDriver.next(chat);
        String stream = shadowOf(player.videoView).getVideoURIString();
        assertTrue(stream.contains("fname=VID1"));
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(stream).build()).execute()) {
            assertTrue(Arrays.equals(video, response.body().bytes()));
        }

        // The first Save video starts the download; the wait also needs backupDb.locks empty, so
        // the second press finds the download finished rather than running.
        menu(chat, picture, R.string.msg_savevideo);
        File local = new File(AppMain.instance.fileLocalPath("VID1", 5, "clip.mp4"));
        assertTrue(AppDriver.idleUntil(() -> local.length() == video.length
                && AppMain.instance.backupDb.locks.isEmpty(), 5000));
        // With the file now local, the same menu item opens it in a viewer instead of downloading
        // again.
        menu(chat, picture, R.string.msg_savevideo);
        assertEquals(Intent.ACTION_VIEW, viewed().getAction());
    }

    @Test
    public void videoViewInOriginalModeFitsTheVideoIntoItsSpace() {
        ScalableVideoView view = new ScalableVideoView(AppMain.instance, null);
        // 320 by 240 in an exact 1000 by 1000 space: the width fills to 1000 and the height keeps
        // the ratio, 1000 × 240 / 320 = 750.
        view.videoWidth = 320;
        view.videoHeight = 240;
        int space = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        view.measure(space, space);
        assertEquals(1000, view.getMeasuredWidth());
        assertEquals(750, view.getMeasuredHeight());
    }

    /** Ten 20 ms opus frames of a 300 Hz tone, each behind its two-byte length. */
    private static byte[] opusVoice() {
        // Opus is a native codec, so its library is loaded before the first encode.
        System.loadLibrary("opus");
        Opus opus = new Opus();
        ByteArrayOutputStream voice = new ByteArrayOutputStream();
        short[] pcm = new short[960];
        // frame is reused for every encode; only its first length bytes are written out each time.
        byte[] frame = new byte[1920];
        for (int f = 0; f < 10; f++) {
            for (int i = 0; i < pcm.length; i++) {
                // The sample index runs on across frames as f × 960 + i, so the tone has no break
                // between frames; amplitude 6000 stays inside the short range.
                pcm[i] = (short) (6000 * Math.sin(2 * Math.PI * 300 * (f * 960 + i) / 16000.0));
            }
            int length = opus.encodeFrame(frame, pcm);
            // The length goes low byte first, the order the decoding loop in ChatPanelTest reads
            // back.
            voice.write(length & 0xff);
            voice.write(length >> 8);
            voice.write(frame, 0, length);
        }
        return voice.toByteArray();
    }

    @Test
    public void voiceFromMenuPlaysOnSpeaker() throws Exception {
        login("alice", "alice123");
        byte[] bytes = opusVoice();
        assertTrue(bob.upload("VOC1", MessageType.EMT_AUDIO, bytes));
        bob.sendMessage(ALICE, 0, MessageType.EMT_AUDIO, "VOC1||" + bytes.length + "||1||v.opus", "");
        File local = new File(AppMain.instance.fileLocalPath("VOC1", 4, ""));
        assertTrue(AppDriver.idleUntil(() -> local.length() == bytes.length, 5000));
        // The shadow player reports a 600 ms duration for any source, with no preparation delay,
        // so playback can start without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        Activity_Chat chat = open(0, BOB);
        menu(chat, byId(chat, R.id.iv_voice), R.string.msg_playvoices);

        File wav = new File(local.getPath() + ".opus.wav");
        // The app turns the opus file into a WAV beside it before playing: 44 header bytes plus 10
        // frames × 960 samples × 2 bytes = 19244 bytes.
        assertEquals(44 + 10 * 960 * 2, wav.length());
        MediaPlayer played = (MediaPlayer) AppMain.instance.session.player;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(played).getState());
        // filePath records the downloaded file, not the .wav made from it.
        assertEquals(local.getPath(), AppMain.instance.session.filePath);
        // Playing from this item turns the speakerphone on and also stores that choice in prefs.
        assertTrue(((AudioManager) chat.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        assertTrue(AppMain.instance.prefs.speakerEnabled);
    }

    @Test
    public void secondVoicePlaysInPlaceOfTheOnePlaying() throws Exception {
        login("alice", "alice123");
        byte[] bytes = opusVoice();
        for (String hash : new String[] {"VOC1", "VOC2"}) {
            assertTrue(bob.upload(hash, MessageType.EMT_AUDIO, bytes));
            bob.sendMessage(ALICE, 0, MessageType.EMT_AUDIO, hash + "||" + bytes.length + "||1||v.opus", "");
            File local = new File(AppMain.instance.fileLocalPath(hash, 4, ""));
            assertTrue(AppDriver.idleUntil(() -> local.length() == bytes.length, 5000));
        }
        // A 60 s duration keeps the first voice playing while the second one is picked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity_Chat chat = open(0, BOB);
        View first = byId(chat, R.id.iv_voice);
        menu(chat, first, R.string.msg_playvoices);
        String playing = (String) AppMain.instance.session.filePath;
        // Picks every laid-out voice row other than the first, which with two messages is the
        // second voice.
        for (int i = 0; i < chat.messageList.getChildCount(); i++) {
            View voice = chat.messageList.getChildAt(i).findViewById(R.id.iv_voice);
            if (voice != null && voice != first) {
                menu(chat, voice, R.string.msg_playvoices);
            }
        }
        // The switch to the second file happens asynchronously; once filePath has changed, the
        // player must be playing again.
        assertTrue(AppDriver.idleUntil(() -> !playing.equals(AppMain.instance.session.filePath), 3000));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) AppMain.instance.session.player).getState());
    }

    @Test
    public void groupOwnerDeletesForAllMembers() throws Exception {
        login("alice", "alice123");
        // carol logs in so another group member is online to receive the deletion packet.
        ChatPeer carol = ChatPeer.login(driver.server, "carol", "carol123");
        Activity_Chat chat = open(1, GROUP);
        // A receiver of 0 with GROUP as group id makes this a group message; the server mid from
        // the reply is checked in the packet below.
        long mid = bob.sendText(0, GROUP, "off topic", "").getLong("server_mid");
        assertTrue(AppDriver.idleUntil(() -> shows(chat, "off topic"), 5000));
        // The delete item asks for confirmation in an androidx AlertDialog, and its positive
        // button sends the deletion.
        menu(chat, row(chat, "off topic"), R.string.msg_delete_all_members);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();

        // carol waits up to 5000 ms for the packet; it is read in order: a leading short, then the
        // deleting user, the group and the message id.
        PacketHeader flags = carol.await(20230609, 5000);
        assertNotNull(flags);
        flags.readShort();
        assertEquals(ALICE, flags.readInt());
        assertEquals(GROUP, flags.readInt());
        assertEquals(mid, flags.readLong());
        // Four ints are skipped; the last must be 256, the same value deleteAsBob posts as
        // sync_status.
        flags.readInt();
        flags.readInt();
        flags.readInt();
        flags.readInt();
        assertEquals(256, flags.readInt());
        // alice's own chat also shows a tip row naming Bob as the author of the deleted message.
        assertNotNull(row(chat, "你删除了 Bob 的一条消息"));
    }

    /** Deletes the message mid as bob, the group's manager, does from his chat. */
    private void deleteAsBob(long mid) throws Exception {
        JSONObject body = new JSONObject();
        body.put("user_uid", BOB);
        body.put("server_mid", mid);
        body.put("sync_status", 256);
        // The server answers with the mid it acted on, which must be the one asked for.
        assertEquals(mid, bob.post("/api/v12/kernel/message/action", body).getLong("server_mid"));
    }

    @Test
    public void managerDeleteTipsNameWhoDeletedWhose() throws Exception {
        login("alice", "alice123");
        ChatPeer carol = ChatPeer.login(driver.server, "carol", "carol123");
        Activity_Chat chat = open(1, GROUP);
        chat.inputEditText.setText("mine");
        chat.findViewById(R.id.btn_send).performClick();
        // alice's message reaches bob first, and the server mid from his push is what he deletes.
        deleteAsBob(bob.awaitMessage(5000).serverMid);
        // carol's message is deleted by the mid in her own send reply.
        deleteAsBob(carol.sendText(0, GROUP, "carol's", "").getLong("server_mid"));
        // Both tip rows must appear: one for alice's own message and one naming Carol.
        assertTrue(AppDriver.idleUntil(() -> row(chat, "Bob 删除了你的一条消息") != null
                && row(chat, "Bob 删除了 Carol 的一条消息") != null, 5000));
    }

    @Test
    public void statusDetailShowsWhenPeerRead() throws Exception {
        login("alice", "alice123");
        Activity_Chat chat = open(0, BOB);
        chat.inputEditText.setText("read it?");
        chat.findViewById(R.id.btn_send).performClick();
        long mine = bob.awaitMessage(5000).serverMid;
        // The message just sent is the last adapter item; its serverMid is filled in once the
        // server acks, and that is awaited before bob reports reading it.
        ChatMessage sent = (ChatMessage) chat.adapter.messages.get(chat.adapter.messages.size() - 1);
        assertTrue(AppDriver.idleUntil(() -> sent.serverMid == mine, 5000));
        bob.reportRead(ALICE, mine);
        // The read report is awaited as bit 32 of the status, tested with a mask so the other
        // status bits do not matter.
        assertTrue(AppDriver.idleUntil(() -> (sent.status & 32) != 0, 5000));

        byId(chat, R.id.status_touch_area).performClick();
        TextView readLine = (TextView) chat.messageStatusPopup.readView;
        View status = (View) chat.messageStatusPopup.statusView;
        // The popup fills its lines asynchronously; the status view turning visible marks it
        // ready.
        assertTrue(AppDriver.idleUntil(() -> status.getVisibility() == View.VISIBLE, 5000));
        // Both lines must be the label, a space, then a time text that starts with 20.
        assertTrue(readLine.getText().toString().startsWith(chat.getString(R.string.text_ack_msg) + " 20"));
        assertTrue(((TextView) chat.messageStatusPopup.sentView).getText().toString()
                .startsWith(chat.getString(R.string.text_sent_msg) + " 20"));
    }

    /** Sets group's no-speaking switch as bob, its manager, does from the club info screen. */
    private void banSpeak(boolean on) throws Exception {
        JSONObject body = new JSONObject();
        body.put("action", "108");
        body.put("uid", String.valueOf(BOB));
        body.put("type", "108");
        body.put("flag_type", "1");
        body.put("flag_id", String.valueOf(GROUP));
        body.put("value", on ? "1" : "0");
        // The response body's code must be 200 for the switch to count as set.
        assertEquals(200, bob.post("/api/v12/edit/setting", body).getInt("code"));
    }

    /** How many rows show a message that failed to send. */
    private static int failed(Activity_Chat chat) {
        int count = 0;
        for (Object item : chat.adapter.messages) {
            count += ((ChatMessage) item).status == 8 ? 1 : 0;
        }
        return count;
    }

    @Test
    public void failedMessageIsDeletedOrResentFromItsDialog() throws Exception {
        // carol is the one sending here, so the ban bob switches on below falls on the sender.
        login("carol", "carol123");
        boolean[] general = {false};
        // The receiver writes into a one-element array because the lambda below can only read an
        // effectively final variable.
        LocalBroadcastManager.getInstance(AppMain.instance).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                general[0] = true;
            }
        }, new IntentFilter("com.garmefen.GROUP_GENERAL_READY"));
        Activity_Chat chat = open(1, GROUP);
        // The ban is posted only after this broadcast, so the group's data is loaded before the
        // sends start.
        assertTrue(AppDriver.idleUntil(() -> general[0], 5000));
        banSpeak(true);
        chat.inputEditText.setText("first");
        chat.findViewById(R.id.btn_send).performClick();
        chat.inputEditText.setText("second");
        chat.findViewById(R.id.btn_send).performClick();
        // Both sends must end in the failed status before the dialogs are used.
        assertTrue(AppDriver.idleUntil(() -> failed(chat) == 2, 5000));

        // first is the older of the two failed messages, the second-to-last adapter item.
        ChatMessage first = (ChatMessage) chat.adapter.messages.get(chat.adapter.messages.size() - 2);
        // byId returns the first status area, which is first's; its dialog deletes it from the
        // list, while the stored row stays with bit 256 set.
        byId(chat, R.id.status_touch_area).performClick();
        chat.recordingDialog.findViewById(R.id.tv_delete).performClick();
        assertFalse(shows(chat, "first"));
        assertEquals(256, AppMain.instance.dataDb.getMessage(1, first.localId).status & 256);
        banSpeak(false);
        // After the unban, the first status area belongs to second, and its dialog resends it to
        // the group, where bob receives it.
        byId(chat, R.id.status_touch_area).performClick();
        chat.recordingDialog.findViewById(R.id.tv_resend).performClick();
        ChatPeer.Pushed pushed = bob.awaitMessage(5000);
        assertNotNull(pushed);
        assertEquals(GROUP, pushed.gid);
        assertEquals("second", pushed.message.body.content);
    }

    @Test
    public void failedFileIsResentFromTheCopyKept() throws Exception {
        login("alice", "alice123");
        Activity_Chat chat = open(0, BOB);
        File notes = new File(AppMain.instance.getCacheDir(), "notes.txt");
        java.nio.file.Files.write(notes.toPath(), "the notes".getBytes(StandardCharsets.UTF_8));
        // The real data port is saved so it can be put back before the resend.
        int dataPort = AppMain.instance.serverConfig.dataPort;
        // Port 0 binds a free port; the socket closes when the try ends, so nothing listens there
        // and the upload must fail.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            AppMain.instance.serverConfig.dataPort = closed.getLocalPort();
        }
        chat.sendMediaFile(MessageType.EMT_FILE.code, 0, notes.getPath());
        assertTrue(AppDriver.idleUntil(() -> failed(chat) == 1, 5000));
        // With the port restored, the resend can upload to the server.
        AppMain.instance.serverConfig.dataPort = dataPort;
        byId(chat, R.id.status_touch_area).performClick();
        // The resend must use the copy the app kept of the file, since the message reaches bob
        // with a file the server can serve.
        chat.recordingDialog.findViewById(R.id.tv_resend).performClick();

        ChatPeer.Pushed pushed = bob.awaitMessage(5000);
        assertNotNull(pushed);
        // The first ||-separated field of the pushed content is the file hash; loading it from the
        // server must give back the original text.
        String url = "http://127.0.0.1:" + driver.server.getDataPort() + "/api/v12/file/load?fname="
                + pushed.message.body.content.split("\\|\\|")[0] + "&ftype=6";
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals("the notes", response.body().string());
        }
    }

    /** The item ids the chat screen's context menu offers for a message of kind from sender. */
    private static List<Integer> items(int chatType, MessageType kind, long sender) {
        // Built but not created, so no login or layout is needed; the context menu is created by
        // calling onCreateContextMenu directly on a bare menu builder.
        Activity_Chat chat = Robolectric.buildActivity(Activity_Chat.class).get();
        chat.chatType = chatType;
        ChatMessage message = new ChatMessage();
        message.body.kind = kind;
        message.senderId = sender;
        message.groupId = chatType == 1 ? GROUP : 0;
        chat.setSelectedMessage(message);
        ContextMenuBuilder menu = new ContextMenuBuilder(chat);
        chat.onCreateContextMenu(menu, null, null);
        List<Integer> ids = new ArrayList<>();
        // Ids are gathered in menu order, so each expected list also fixes the order.
        for (int i = 0; i < menu.size(); i++) {
            ids.add(menu.getItem(i).getItemId());
        }
        return ids;
    }

    @Test
    public void menuItemsFollowKindAndSender() {
        // Traced from the cases: 7 appears only for alice's own messages, and 6, 8 and 9 appear in
        // every list. Text adds 0, the GIF 1, the file 2, audio 4 and 5, and bob's video 10.
        AppMain.instance.currentUid = ALICE;
        assertEquals(List.of(0, 6, 8, 9), items(0, MessageType.EMT_TEXT, BOB));
        assertEquals(List.of(0, 6, 7, 8, 9), items(0, MessageType.EMT_TEXT, ALICE));
        assertEquals(List.of(1, 6, 8, 9), items(0, MessageType.EMT_IMAGE_GIF, BOB));
        assertEquals(List.of(6, 7, 8, 9), items(0, MessageType.EMT_IMAGE, ALICE));
        assertEquals(List.of(4, 5, 6, 8, 9), items(0, MessageType.EMT_AUDIO, BOB));
        assertEquals(List.of(6, 8, 9, 10), items(0, MessageType.EMT_VIDEO, BOB));
        assertEquals(List.of(6, 7, 8, 9), items(0, MessageType.EMT_VIDEO, ALICE));
        assertEquals(List.of(2, 6, 7, 8, 9), items(0, MessageType.EMT_FILE, ALICE));
    }

    @Test
    public void groupDeleteForAllIsOfferedToOwnerAndManagersOnly() {
        AppMain.instance.currentUid = CAROL;
        // A fresh ItemStore holds only this room, owned by alice, so no earlier state affects the
        // lookup.
        AppMain.instance.chatStore = new ItemStore();
        ChatRoom group = AppMain.instance.chatStore.addRoom(GROUP, ALICE, "Everyone", "", (short) 0, 0, 0);
        AppMain.instance.stickerConfig.enabled = false;
        // carol is a plain member; with stickers disabled she gets 0, 6, 8 and 9.
        assertEquals(List.of(0, 6, 8, 9), items(1, MessageType.EMT_TEXT, BOB));
        AppMain.instance.stickerConfig.enabled = true;
        // With stickers enabled, a plain member keeps only 0 and 6.
        assertEquals(List.of(0, 6), items(1, MessageType.EMT_TEXT, BOB));
        group.managerIds.add(CAROL);
        // As a manager, carol gets 8 back; alice, the owner, gets the same three items.
        assertEquals(List.of(0, 6, 8), items(1, MessageType.EMT_TEXT, BOB));
        AppMain.instance.currentUid = ALICE;
        assertEquals(List.of(0, 6, 8), items(1, MessageType.EMT_TEXT, BOB));
    }
}
