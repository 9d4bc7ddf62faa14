package com.garmefen.garmefen;

import static com.garmefen.garmefen.AppDriver.find;
import static com.garmefen.garmefen.AppDriver.layout;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import app.chat.model.ChatMessage;
import app.chat.protocol.MessageType;

import com.luck.picture.lib.entity.LocalMedia;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Media in the chat screen with alice logged in to the app and bob on the protocol: a photo (cut
 * down to 1200 px), a GIF and videos from the picker, a camera shot, several files, an image
 * pasted by the keyboard (each uploaded to the data server, then sent), and bob's image, voice and
 * file received and fetched.
 * The pickers, the camera and the keyboard are outside apps: the picker tests tap the screen's
 * entry and hand the picker's result back to the activity (onActivityResult), the shot goes to the
 * result listener TakePictureButtonClick gives the camera, and the pasted image comes through the
 * edit text's input connection as a keyboard commits it. Native graphics: a GIF is told by its
 * decoded type.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatMediaTest {
    /**
     * pushed asserts every message bob gets was sent by ALICE.
     */
    private static final long ALICE = 10001, BOB = 10002;

    private AppDriver driver;
    private Activity_Main main;
    private ChatPeer bob;

    @Before
    public void setUp() {
        // The shadow MimeTypeMap learns the four extensions used here so Picked.getType can
        // answer; the provider is registered under the authority "picked" that content() builds
        // URIs with.
        MimeTypeMap types = MimeTypeMap.getSingleton();
        shadowOf(types).addExtensionMimeTypeMapping("webp", "image/webp");
        shadowOf(types).addExtensionMimeTypeMapping("gif", "image/gif");
        shadowOf(types).addExtensionMimeTypeMapping("mp4", "video/mp4");
        shadowOf(types).addExtensionMimeTypeMapping("pdf", "application/pdf");
        Robolectric.setupContentProvider(Picked.class, "picked");
    }

    @After
    public void tearDown() throws Exception {
        if (driver != null) {
            driver.stop();
        }
    }

    /** Logs alice in to the app and bob on the protocol; opens alice's chat with bob. */
    private Activity_Chat open() throws Exception {
        driver = new AppDriver();
        main = driver.login("alice", "alice123");
        // bob is logged in on the protocol directly, so what alice sends can be awaited without a
        // second app.
        bob = ChatPeer.login(driver.server, "bob", "bob12345");
        AppMain.instance.openChat(main, 0, BOB);
        // The chat's intent is taken from main's started activities and built here with setup.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(Activity_Chat.class, intent).setup().get();
    }

    /** A w x h picture written as format (png, gif, jpg) under the app's cache dir. */
    private static File picture(String name, String format, int w, int h) throws Exception {
        File file = new File(AppMain.instance.getCacheDir(), name);
        // ImageIO writes a real encoded picture of a blank RGB image, so the bytes are a valid
        // file of that format.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), format, file);
        return file;
    }

    private static File file(String name, String text) throws Exception {
        File file = new File(AppMain.instance.getCacheDir(), name);
        // The text need not be a valid file of its extension; the tests only compare bytes and
        // sizes.
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /** What a picker's provider tells of the file named by the URI's path: its type and name. */
    public static final class Picked extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            MimeTypeMap types = MimeTypeMap.getSingleton();
            // The extension comes from the URI's path, e.g. a path ending sea.webp gives webp and
            // so image/webp; an unregistered extension gives null.
            return types.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.getPath()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            // One row whose display name is the path's last segment, so the chat sees the file's
            // own name such as report.pdf; projection, selection and order are ignored.
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The content URI a picker hands back for file; the chat reads the file through it. */
    private static Uri content(Activity_Chat chat, File file) {
        // The URI holds the file's full path, so its last segment is the file name that
        // Picked.query reports.
        Uri uri = Uri.parse("content://picked" + file.getPath());
        // Each open of the URI gets a new stream on the file; a missing file fails the test.
        shadowOf(chat.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        return uri;
    }

    private static Intent picked(Activity_Chat chat, File... files) {
        // The first file starts the ClipData and the others are added in order, as a multi-select
        // picker returns them.
        ClipData clip = ClipData.newRawUri("picked", content(chat, files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(content(chat, files[i])));
        }
        Intent intent = new Intent();
        intent.setClipData(clip);
        return intent;
    }

    /** Opens the attach panel and taps the entry id; returns the picker it started. */
    private static Intent choose(Activity_Chat chat, int id) {
        chat.findViewById(R.id.btn_attach).performClick();
        // performClick returns true only when the entry has a click listener; the picker intent is
        // then read as a for-result launch.
        assertTrue(chat.findViewById(id).performClick());
        return shadowOf(chat).getNextStartedActivityForResult().intent;
    }

    /** The next n messages bob gets, by kind. */
    private Map<MessageType, ChatPeer.Pushed> pushed(int n) throws Exception {
        Map<MessageType, ChatPeer.Pushed> got = new HashMap<>();
        for (int i = 0; i < n; i++) {
            ChatPeer.Pushed p = bob.awaitMessage(8000);
            assertNotNull("message " + (i + 1) + " of " + n, p);
            assertEquals(ALICE, p.sender);
            // Keyed by kind, so order of arrival does not matter; a second message of the same
            // kind would replace the first.
            got.put(p.message.body.kind, p);
        }
        return got;
    }

    /** What the data server gives back for the file hash of a kind, as a receiving app loads it. */
    private byte[] load(String hash, MessageType kind) throws Exception {
        // ftype carries the kind's numeric code, so each kind is loaded as the receiving app would
        // ask for it.
        URL url = new URL("http://127.0.0.1:" + driver.server.getDataPort() + "/api/v12/file/load?fname=" + hash
                + "&ftype=" + kind.code + "&fshow=2");
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    private static String hash(ChatPeer.Pushed p) {
        // The first "||" field of a media message's content is the file hash.
        return p.message.body.content.split("\\|\\|")[0];
    }

    @Test
    public void pickedPhotoCutTo1200GifAndOneVideoAreUploadedThenSent() throws Exception {
        Activity_Chat chat = open();
        // A WEBP photo (image type 5) is cut down to 1200 px and sent as JPEG.
        File image = new File(AppMain.instance.getCacheDir(), "sea.webp");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 3000 x 2000 source keeps its 3:2 ratio when cut down: 1200 / 3000 = 0.4, giving
            // 1200 x 800.
            Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP, 80, out);
        }
        File gif = picture("wave.gif", "gif", 20, 10);
        Intent pick = choose(chat, R.id.btn_picture_text);
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.getAction());
        // Four files are picked but only one video is taken, so three messages are expected and
        // the second video is refused with a toast.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, picked(chat, image, gif, file("a.mp4", "first video"),
                file("b.mp4", "second video")));

        Map<MessageType, ChatPeer.Pushed> got = pushed(3);
        ChatPeer.Pushed sea = got.get(MessageType.EMT_IMAGE);
        String[] parts = sea.message.body.content.split("\\|\\|");
        // Fields 1 and 2 are width and height, 3 the size and 4 the name, whose last four
        // characters show the photo went out as JPEG.
        assertEquals("1200x800 .jpg", parts[1] + "x" + parts[2] + " " + parts[4].substring(parts[4].length() - 4));
        // The size field must equal the byte count the data server stores.
        assertEquals(Long.parseLong(parts[3]), load(hash(sea), MessageType.EMT_IMAGE).length);
        // The GIF is stored byte for byte.
        assertArrayEquals(Files.readAllBytes(gif.toPath()),
                load(hash(got.get(MessageType.EMT_IMAGE_GIF)), MessageType.EMT_IMAGE_GIF));
        assertEquals("first video",
                new String(load(hash(got.get(MessageType.EMT_VIDEO)), MessageType.EMT_VIDEO), "UTF-8"));
        assertEquals(chat.getString(R.string.ps_message_video_max_num, "1"), ShadowToast.getTextOfLatestToast());
        // No fourth message arrives within 1 s, so the second video was never sent.
        assertEquals(null, bob.awaitMessage(1000));
        // Every item in the adapter gets a laid-out row.
        assertEquals(chat.adapter.getItemCount(), ((ViewGroup) layout(chat)).getChildCount());
    }

    @Test
    public void cameraShotIsUploadedThenSent() throws Exception {
        Activity_Chat chat = open();
        File shot = picture("shot.jpg", "jpg", 40, 30);
        LocalMedia media = new LocalMedia();
        // The media's path is the content URI while its real path points at the file itself.
        media.setPath(content(chat, shot).toString());
        media.setRealPath(shot.getPath());
        media.setMimeType("image/jpeg");
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(media);
        // The result listener TakePictureButtonClick gives the camera.
        new app.core.CallbackAdapter(chat, 20).onResult(result);

        ChatPeer.Pushed p = pushed(1).get(MessageType.EMT_IMAGE);
        assertNotNull(p);
        // The 40 x 30 shot is stored exactly as written.
        assertArrayEquals(Files.readAllBytes(shot.toPath()), load(hash(p), MessageType.EMT_IMAGE));
        ChatMessage row = (ChatMessage) chat.adapter.messages.get(chat.adapter.messages.size() - 1);
        // The last row's serverMid is filled in asynchronously, so it is polled until it matches
        // the id bob received.
        assertTrue(AppDriver.idleUntil(() -> row.serverMid == p.serverMid, 5000));
    }

    @Test
    public void severalPickedFilesAreEachSent() throws Exception {
        Activity_Chat chat = open();
        File pdf = file("report.pdf", "%PDF report");
        File notes = file("notes.pdf", "%PDF notes, longer");
        Intent pick = choose(chat, R.id.btn_send_file_text);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, picked(chat, pdf, notes));

        List<String> names = new ArrayList<>();
        // Two file messages are read without assuming their order; names are collected and checked
        // together below.
        for (int i = 0; i < 2; i++) {
            ChatPeer.Pushed p = bob.awaitMessage(8000);
            assertNotNull(p);
            assertEquals(MessageType.EMT_FILE, p.message.body.kind);
            String[] parts = p.message.body.content.split("\\|\\|");
            names.add(parts[2]);
            // Field 1 is the size and field 2 the name; the name finds the source file, which
            // file() wrote under the cache dir.
            assertEquals(new File(AppMain.instance.getCacheDir(), parts[2]).length(), Long.parseLong(parts[1]));
            assertArrayEquals(Files.readAllBytes(new File(AppMain.instance.getCacheDir(), parts[2]).toPath()),
                    load(parts[0], MessageType.EMT_FILE));
        }
        assertTrue(names.contains("report.pdf") && names.contains("notes.pdf"));
    }

    @Test
    public void imagePastedByKeyboardIsDownloadedThenSent() throws Exception {
        Activity_Chat chat = open();
        File sticker = picture("sticker.png", "png", 32, 32);
        // The hash is computed with the app's own function, so bob's upload sits under the name
        // the pasted image will carry.
        String hash = AppMain.instance.cppLib.calcFileHash(sticker.getPath());
        assertTrue(bob.upload(hash, MessageType.EMT_IMAGE, Files.readAllBytes(sticker.toPath())));
        String link = "http://127.0.0.1:" + driver.server.getDataPort() + "/api/v12/file/load?fname=" + hash
                + "&ftype=2&fshow=1";

        // What a keyboard does with a picked GIF/PNG: commitContent on the edit text's connection.
        EditorInfo editorInfo = new EditorInfo();
        InputContentInfoCompat info = new InputContentInfoCompat(content(chat, sticker),
                new ClipDescription("sticker", new String[] {"image/png"}), Uri.parse(link));
        // commitContent returns true only when the edit text's connection accepted the content.
        assertTrue(InputConnectionCompat.commitContent(chat.inputEditText.onCreateInputConnection(editorInfo),
                editorInfo, info, 0, null));

        ChatPeer.Pushed p = pushed(1).get(MessageType.EMT_IMAGE);
        assertNotNull(p);
        // The sent image carries the same hash bob uploaded under.
        assertEquals(hash, hash(p));
    }

    @Test
    public void receivedImageAndVoiceLandLocallyAndFileOnTap() throws Exception {
        Activity_Chat chat = open();
        byte[] png = Files.readAllBytes(picture("in.png", "png", 16, 12).toPath());
        byte[] voice = "opus frames".getBytes("UTF-8");
        byte[] doc = "%PDF minutes".getBytes("UTF-8");
        assertTrue(bob.upload("img1", MessageType.EMT_IMAGE, png));
        assertTrue(bob.upload("voc1", MessageType.EMT_AUDIO, voice));
        assertTrue(bob.upload("doc1", MessageType.EMT_FILE, doc));
        bob.sendMessage(ALICE, 0, MessageType.EMT_IMAGE, "img1||16||12||" + png.length + "||in.png", "");
        bob.sendMessage(ALICE, 0, MessageType.EMT_AUDIO, "voc1||" + voice.length + "||3||v.opus", "");
        // Each kind has its own content layout: image hash, width, height, size, name; audio hash,
        // size, another field, name; file hash, size, name.
        bob.sendMessage(ALICE, 0, MessageType.EMT_FILE, "doc1||" + doc.length + "||minutes.pdf", "");

        // Local paths are derived from hash, kind code and name, the same way the app stores
        // downloads.
        File image = new File(AppMain.instance.fileLocalPath("img1", MessageType.EMT_IMAGE.code, "in.png"));
        File sound = new File(AppMain.instance.fileLocalPath("voc1", MessageType.EMT_AUDIO.code, "v.opus"));
        File minutes = new File(AppMain.instance.fileLocalPath("doc1", MessageType.EMT_FILE.code, "minutes.pdf"));
        // The image and voice are fetched on arrival, so their local lengths are polled; the file
        // is not fetched until tapped.
        assertTrue(AppDriver.idleUntil(() -> chat.adapter.messages.size() >= 3 && image.length() == png.length
                && sound.length() == voice.length, 8000));
        assertArrayEquals(png, Files.readAllBytes(image.toPath()));
        assertFalse(minutes.exists());

        View name = find(layout(chat), "minutes.pdf");
        assertNotNull(name);
        ((View) name.getParent()).findViewById(R.id.iv_file_container).performClick();
        assertTrue(AppDriver.idleUntil(() -> minutes.length() == doc.length, 5000));
        assertArrayEquals(doc, Files.readAllBytes(minutes.toPath()));
    }

    @Test
    public void exifTurnIsAppliedAndCappedAt1200NeverEnlargedAndUprightKept() {
        Bitmap photo = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
        // EXIF orientation 6 turns the picture a quarter turn, so 3000 x 2000 becomes 2000 x 3000,
        // and capping the long side at 1200 gives 800 x 1200.
        Bitmap turned = Activity_Chat.rotateBitmap(6, photo);
        assertEquals(800, turned.getWidth());
        assertEquals(1200, turned.getHeight());
        // Orientation 2 mirrors; 600 x 300 is under the cap, so its size is kept rather than
        // enlarged.
        Bitmap mirrored = Activity_Chat.rotateBitmap(2, Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888));
        assertEquals(600, mirrored.getWidth());
        assertEquals(300, mirrored.getHeight());
        // Orientation 1 returns the very same bitmap, even though it is larger than 1200 px.
        assertSame(photo, Activity_Chat.rotateBitmap(1, photo));
    }
}
