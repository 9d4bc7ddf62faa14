/*
 * Fills the password screen's three inputs, presses its next item and reads the message of the
 * dialog that opens. Each call checks one rule, in the order old, new, length, match, before the
 * all-empty case that only closes the screen.
 */
package com.garmefen.garmefen.setting.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.dialog2.AlertDialog;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import password.PasswordHolder;

/**
 * The checks of the password screen before anything is sent: old password required, new and
 * confirmation given, at least 6 characters, equal; all three empty just closes.
 */
@RunWith(RobolectricTestRunner.class)
public class Activity_PasswordTest {

    /**
     * The holders in items, eventItems and source take the old password, the new one and its
     * repetition. The main looper is idled so that the dialog shows before ShadowDialog is read,
     * and null comes back when no dialog was ever shown.
     */
    private static String confirm(Activity_Password screen, String old, String pass, String again) {
        ((PasswordHolder) screen.passwordAdapter.items).valueView.setText(old);
        ((PasswordHolder) screen.passwordAdapter.eventItems).valueView.setText(pass);
        ((PasswordHolder) screen.passwordAdapter.source).valueView.setText(again);
        shadowOf(screen).clickMenuItem(R.id.nextMenuItem);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        return shown == null ? null : shown.message;
    }

    @Test
    public void rulesAreCheckedBeforeSending() {
        Robolectric.buildActivity(Activity_Main.class).setup();
        Activity_Password screen = Robolectric.buildActivity(Activity_Password.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // A single space counts as no old password.
        assertEquals(screen.getString(R.string.passwd_oldpswd), confirm(screen, " ", "secret1", "secret1"));
        assertEquals(screen.getString(R.string.passwd_newpswd), confirm(screen, "old123", "", "secret1"));
        // "abc" has 3 characters, fewer than the 6 required.
        assertEquals(screen.getString(R.string.passwd_tooshort), confirm(screen, "old123", "abc", "abc"));
        assertEquals(screen.getString(R.string.passwd_nomatch), confirm(screen, "old123", "secret1", "secret2"));
        assertFalse(screen.isFinishing());
        confirm(screen, "", "", "");
        assertTrue(screen.isFinishing());
    }
}
