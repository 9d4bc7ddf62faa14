/*
 * Logs in as alice through AppDriver, works the profile screen as a user would, then checks the
 * result on the replacement server over HTTP with call and serverUser. editRow finds a row by its
 * Tag code and confirms the input dialog that row opens. changePassword fills the password
 * screen's three value views and returns the message of the dialog that follows. One test checks
 * that a recycled avatar-row view handed to the adapter still gives a common row. The other edits
 * name and signature, opens the department chain, feeds a picture back as the crop screen would,
 * saves the avatar from the avatar view, and changes the password twice.
 */
package com.garmefen.garmefen.setting;

import static com.garmefen.garmefen.AppDriver.input;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import app.chat.model.ChatState;
import app.chat.model.Tag;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.avatar.Activity_AvatarView;
import com.garmefen.garmefen.setting.profile.Activity_Dept;
import com.garmefen.garmefen.setting.profile.Activity_Password;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import password.PasswordHolder;

/**
 * My profile against the replacement server: name and signature edited in the profile list, a
 * cropped avatar uploaded, shown in the avatar view and saved from it, the department chain, and
 * the password changed (then refused with the old one).
 */
@RunWith(RobolectricTestRunner.class)
public class Activity_ProfileTest {

    /** A request to the replacement server's data address, as the client's RequestSender sends it. */
    public static byte[] call(AppDriver driver, String path, String json) throws Exception {
        // The URL is built from the server's data port, the "/api/v12/" prefix and the given path,
        // including any query.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + driver.server.getDataPort()
                + "/api/v12/" + path).openConnection();
        if (json != null) {
            // Sending a body makes HttpURLConnection use POST; without json the request stays a
            // GET.
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any reply other than 200 comes back as an empty array, so callers see a length of 0
        // rather than an exception.
        if (http.getResponseCode() != 200) {
            return new byte[0];
        }
        try (InputStream in = http.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** The server's view/user record of uid as alice (10001) sees it. */
    public static JSONObject serverUser(AppDriver driver, long uid) throws Exception {
        // Asks as uid 10001 for the record of uid and returns its info_data object; the other
        // request fields are fixed.
        return new JSONObject(new String(call(driver, "view/user",
                "{\"action\":\"0\",\"uid\":\"10001\",\"flag_type\":\"0\",\"flag_id\":\"" + uid + "\"}"),
                StandardCharsets.UTF_8)).getJSONObject("info_data");
    }

    /** Types text into the input dialog the row opens and confirms it. */
    static void editRow(Activity_Profile profile, int code, String text) throws Exception {
        int row = 0;
        // Rows follow deptStore.items, so the index of the Tag with the wanted code is the list
        // position; in the test below, code 1 is the name row and code 2 the signature.
        while (((Tag) AppMain.instance.deptStore.items.get(row)).code != code) {
            row++;
        }
        // Both the position and the id are row, and a null view is enough for this click.
        profile.profileList.performItemClick(null, row, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // input finds the text field inside the dialog's view tree.
        input(dialog.getWindow().getDecorView()).setText(text);
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String changePassword(Activity_Profile profile, String old, String pass) throws Exception {
        shadowOf(profile).clickMenuItem(R.id.action_password);
        Activity_Password screen = (Activity_Password) AppDriver.next(profile);
        // Idles the main looper so the password screen's holders are bound before their views are
        // filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((PasswordHolder) screen.passwordAdapter.items).valueView.setText(old);
        ((PasswordHolder) screen.passwordAdapter.eventItems).valueView.setText(pass);
        ((PasswordHolder) screen.passwordAdapter.source).valueView.setText(pass);
        // The dialog shown before submitting is kept so that the wait below can tell when a new
        // one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(screen).clickMenuItem(R.id.nextMenuItem);
        // Waits up to 5000 ms for either the screen finishing after a successful change or a new
        // dialog appearing.
        AppDriver.idleUntil(() -> screen.isFinishing() || ShadowDialog.getLatestDialog() != before, 5000);
        // If the screen is still open the change was refused, and the new dialog holds the reason.
        if (!screen.isFinishing()) {
            return ((app.dialog2.AlertDialog) ShadowDialog.getLatestDialog()).message;
        }
        // After a finish, the message is read from the latest dialog once the profile's onResume
        // has run, as it would on returning to the profile.
        profile.onResume();
        return ((app.dialog2.AlertDialog) ShadowDialog.getLatestDialog()).message;
    }

    @Test
    public void aRecycledAvatarRowShowsACommonRow() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("alice", "alice123");
            shadowOf(main).clickMenuItem(R.id.id_popmenu_profile);
            Activity_Profile profile = (Activity_Profile) AppDriver.next(main);
            int avatar = 0, name = 0;
            while (((Tag) AppMain.instance.deptStore.items.get(avatar)).code != 0) avatar++;
            while (((Tag) AppMain.instance.deptStore.items.get(name)).code != 1) name++;
            // The avatar row's view is passed as convertView for the name row, as a recycling
            // ListView would do, and the row must still show the name value.
            android.view.View avatarRow = profile.profileAdapter.getView(avatar, null, profile.profileList);
            android.view.View row = profile.profileAdapter.getView(name, avatarRow, profile.profileList);
            assertEquals("Alice", ((android.widget.TextView) row.findViewById(R.id.node_value)).getText().toString());
        } finally {
            driver.stop();
        }
    }

    @Test
    public void profileChangesReachTheServer() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("alice", "alice123");
            // Group data arrives after login; this wait makes sure node 2 is cached before the
            // profile opens.
            AppDriver.idleUntil(() -> AppMain.instance.groupCache.findNode(2) != null, 5000);
            shadowOf(main).clickMenuItem(R.id.id_popmenu_profile);
            Activity_Profile profile = (Activity_Profile) AppDriver.next(main);

            editRow(profile, 1, "Alice B");
            editRow(profile, 2, "On leave");
            // Both edits reach the server asynchronously, so its record is polled until name and
            // "shows" carry the new values.
            assertTrue(AppDriver.idleUntil(() -> {
                try {
                    JSONObject me = serverUser(driver, 10001);
                    return me.getString("name").equals("Alice B") && me.getString("shows").equals("On leave");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }, 5000));

            // The row with code 5 starts the department screen; here its chain has two entries,
            // the second being Sales.
            editRow(profile, 5, "");
            Activity_Dept dept = (Activity_Dept) AppDriver.next(profile);
            assertEquals(2, dept.deptChain.size());
            assertEquals("Sales", ((ChatState) dept.deptChain.get(1)).conversation.name);

            // The crop screen hands back its output; the avatar goes up and the avatar view loads it.
            Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            // A 40 by 40 picture in one opaque colour, written as PNG to the path where the
            // profile expects the crop output.
            picture.eraseColor(0xff3366cc);
            profile.cropOutputPath = AppMain.instance.tempPath(".png");
            try (FileOutputStream out = new FileOutputStream(profile.cropOutputPath)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // -1 is Activity.RESULT_OK, and 3 is the request code under which the profile takes
            // the crop result.
            profile.onActivityResult(3, -1, new Intent().putExtra("image-path", profile.cropOutputPath));
            // An empty lock map is taken to mean the upload has finished.
            assertTrue(AppDriver.idleUntil(() -> AppMain.instance.backupDb.locks.isEmpty(), 5000));
            // The avatar stored on the server must have the same byte length as the file written
            // above.
            assertEquals(new File(profile.cropOutputPath).length(),
                    call(driver, "file/load?ftype=101&fshow=2&flagid=10001", null).length);
            AppMain.openAvatarView(main, 10001, 0);
            Activity_AvatarView avatar = (Activity_AvatarView) AppDriver.next(main);
            assertTrue(AppDriver.idleUntil(() -> avatar.avatarView.getDrawable() instanceof BitmapDrawable, 5000));
            // Long press, then the context item that saves it to the gallery.
            avatar.onContextItemSelected(new RoboMenuItem(1));
            String saved = ShadowToast.getTextOfLatestToast();
            // The toast text contains the saved file's path, starting at its first '/'.
            assertTrue(new File(saved.substring(saved.indexOf('/'))).length() > 0);
            // Where the folder can't be written no file is saved, and no toast says one was.
            File folder = new File(saved.substring(saved.indexOf('/'))).getParentFile();
            for (File file : folder.listFiles()) {
                file.delete();
            }
            // The folder is replaced by a plain file with the same name, so nothing can be saved
            // inside it.
            assertTrue(folder.delete() && folder.createNewFile());
            int toasts = ShadowToast.shownToastCount();
            avatar.onContextItemSelected(new RoboMenuItem(1));
            // An unchanged toast count means no success was reported.
            assertEquals(toasts, ShadowToast.shownToastCount());

            // The first change succeeds; the second fails because the password is now secret77.
            assertEquals(profile.getString(R.string.passwd_success), changePassword(profile, "alice123", "secret77"));
            assertEquals(profile.getString(R.string.passwd_faild), changePassword(profile, "alice123", "secret88"));
        } finally {
            driver.stop();
        }
    }
}
