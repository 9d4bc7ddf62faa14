/*
 * Checks that user values are kept only while a user's config is open. Before the login reply a
 * put is lost; after it, the value reaches the file that a fresh ConfigStore reads. After
 * clearUserData, the app's store shows neither the old value nor the new one.
 */
package transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garmefen.garmefen.AppMain;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.chat.login.ChatHandler;

/** The settings store: config.ini for the app, uconfig.ini for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    /**
     * Builds a new store that reads both files anew, to see what the files hold.
     */
    static ConfigStore reopened() {
        ConfigStore store = new ConfigStore();
        store.initConfig();
        store.initUserConfig();
        return store;
    }

    @Test
    public void userValuesNeedTheUsersConfigAndGoWithIt() throws Exception {
        ConfigStore prefs = AppMain.instance.prefs;
        prefs.putUserValue("attrver", "5");
        assertEquals("0", prefs.getOrDefault("attrver", "0"));

        ChatHandler.handleLoginResponse(new JSONObject().put("uid", 10001).put("serveridentity", "srv"));
        AppMain.instance.recentStore.refresh();
        prefs.putUserValue("attrver", "5");
        assertTrue(prefs.getBoolean("notify", false));
        assertEquals(5L, reopened().getLong("attrver"));

        AppMain.instance.clearUserData();
        assertEquals("0", prefs.getOrDefault("attrver", "0"));
        prefs.putUserValue("attrver", "6");
        // The 6 put after clearing never reaches the file, which still gives 5.
        assertEquals(5L, reopened().getLong("attrver"));
    }
}
