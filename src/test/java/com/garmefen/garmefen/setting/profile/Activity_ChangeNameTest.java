/*
 * Drives the name and signature screens through the app and a stub server. Each test builds a
 * screen with Robolectric from an intent carrying a type and a uid, edits its input and presses
 * the menu's create item. The first test logs in and waits for alice's own entry in the user cache
 * before any screen opens. It then polls the server copy until both edits arrive and reopens both
 * screens to see the saved text. The second test skips the login and puts Bob's entry into the
 * cache by hand.
 */
package com.garmefen.garmefen.setting.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.chat.model.Channel;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.setting.Activity_ProfileTest;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/**
 * The name and signature screens (nothing in the app starts them; started here with the extras
 * their onCreate reads): the own nick name and signature saved, sent to the replacement server,
 * and shown again when the screens open anew.
 */
@RunWith(RobolectricTestRunner.class)
public class Activity_ChangeNameTest {

    /**
     * The uid is alice's own, 10001, the same id that the cache wait and the server lookup use; in
     * this test the type is 1 for the name screen and 0 for the signature screen.
     */
    private static Intent edit(Activity_Main main, Class<?> screen, int type) {
        return new Intent(main, screen).putExtra("type", type).putExtra("uid", 10001L);
    }

    @Test
    public void ownNameAndSignatureReachTheServer() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("alice", "alice123");
            // Waits up to 5000 ms for the own entry, since the screens fill their inputs from the
            // user cache, as the second test's hand-filled Bob entry shows.
            AppDriver.idleUntil(() -> AppMain.instance.userCache.findItem(10001) != null, 5000);

            Activity_ChangeName name = Robolectric.buildActivity(Activity_ChangeName.class,
                    edit(main, Activity_ChangeName.class, 1)).setup().get();
            name.nameInput.setText("Alice C");
            shadowOf(name).clickMenuItem(R.id.action_create);
            Activity_ChangeShow show = Robolectric.buildActivity(Activity_ChangeShow.class,
                    edit(main, Activity_ChangeShow.class, 0)).setup().get();
            show.signInput.setText("Back at noon");
            shadowOf(show).clickMenuItem(R.id.action_create);
            assertTrue(name.isFinishing() && show.isFinishing());

            assertTrue(AppDriver.idleUntil(() -> {
                try {
                    JSONObject me = Activity_ProfileTest.serverUser(driver, 10001);
                    return me.getString("name").equals("Alice C") && me.getString("shows").equals("Back at noon");
                } catch (Exception e) {
                    // The predicate cannot throw a checked exception, so a failed lookup ends the
                    // test as an assertion error instead of counting as false.
                    throw new AssertionError(e);
                }
            }, 5000));
            // Fresh screens opened after the save must show the new values again.
            assertEquals("Alice C", Robolectric.buildActivity(Activity_ChangeName.class,
                    edit(main, Activity_ChangeName.class, 1)).setup().get().nameInput.getText().toString());
            assertEquals("Back at noon", Robolectric.buildActivity(Activity_ChangeShow.class,
                    edit(main, Activity_ChangeShow.class, 0)).setup().get().signInput.getText().toString());
        } finally {
            driver.stop();
        }
    }

    /** Another user's signature opens read only, without Save; an empty name is not saved and the screen stays. */
    @Test
    public void otherSignatureIsReadOnlyAndEmptyNameIsNotSaved() {
        Robolectric.buildActivity(Activity_Main.class).setup();
        Channel bob = new Channel();
        bob.channelId = 10002;
        bob.name = "Bob";
        bob.sign = "Out today";
        ((HashMap<Long, Channel>) AppMain.instance.userCache.cache).put(10002L, bob);
        // Type 2 with Bob's uid opens his signature read only; the same intent is reused below
        // with type 1 for the name screen.
        Intent intent = new Intent().putExtra("type", 2).putExtra("uid", 10002L);

        Activity_ChangeShow show = Robolectric.buildActivity(Activity_ChangeShow.class, intent).setup().get();
        assertEquals("Out today", show.signInput.getText().toString());
        assertFalse(show.signInput.isEnabled());
        // The options menu is built into a RoboMenu by hand so its items can be counted: zero
        // means no Save action.
        RoboMenu menu = new RoboMenu(show);
        show.onCreateOptionsMenu(menu);
        assertEquals(0, menu.size());

        Activity_ChangeName name = Robolectric.buildActivity(Activity_ChangeName.class, intent.putExtra("type", 1)).setup().get();
        assertEquals("Bob", name.nameInput.getText().toString());
        name.nameInput.setText("");
        shadowOf(name).clickMenuItem(R.id.action_create);
        // An empty name is rejected, so the screen does not finish.
        assertFalse(name.isFinishing());
    }
}
