package app.chat.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.MultiTypeHolder;

import com.garmefen.garmefen.AppMain;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The function permissions the login/update reply gives, as AppMain.messageStore answers them. */
@RunWith(RobolectricTestRunner.class)
public class ChatHandlerTest {

    @Test
    public void listedPermissionsCountOnlyWhileTheSwitchIsOn() throws Exception {
        MultiTypeHolder store = AppMain.instance.messageStore;
        ChatHandler.applyPermissions("1,0", "", "", false);
        assertTrue(store.hasPermission(2));
        ChatHandler.applyPermissions("1, 0", "", "", true);
        assertTrue(store.hasPermission(1));
        assertFalse(store.hasPermission(2));
        // Numbers past the list are allowed.
        assertTrue(store.hasPermission(3));
        // A reply without funcper leaves the permissions as they are.
        ChatHandler.storePermissions(new JSONObject().put("perswitch", false));
        assertFalse(store.hasPermission(2));
    }
}
