package com.garmefen.garmefen.setting;

import android.app.Activity;
import android.content.Intent;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.Activity_UserInfo;
import com.garmefen.garmefen.avatar.Activity_AvatarView;
import com.garmefen.garmefen.setting.profile.Activity_Dept;
import com.garmefen.garmefen.setting.profile.Activity_Password;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PjProbeTest {
    private void open(Class<? extends Activity> c, Intent i) {
        try {
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            System.out.println("PROBE OK " + c.getSimpleName());
        } catch (Throwable t) {
            System.out.println("PROBE FAIL " + c.getSimpleName() + " " + t);
            StackTraceElement[] st = t.getStackTrace();
            for (int k = 0; k < Math.min(8, st.length); k++) System.out.println("   at " + st[k]);
            Throwable c2 = t.getCause();
            if (c2 != null) { System.out.println("  cause " + c2); for (int k = 0; k < Math.min(8, c2.getStackTrace().length); k++) System.out.println("   at " + c2.getStackTrace()[k]); }
        }
    }

    @Test
    public void probe() {
        Intent u = new Intent(AppMain.instance, Activity_UserInfo.class).putExtra("uid", 10002L);
        open(Activity_UserInfo.class, u);
        Intent av = new Intent(AppMain.instance, Activity_AvatarView.class).putExtra("uid", 10002L);
        open(Activity_AvatarView.class, av);
        open(Activity_Notify.class, null);
        open(Activity_Option.class, null);
        open(Activity_Theme.class, null);
        open(Activity_Language.class, null);
        open(Activity_State.class, null);
        open(Activity_Sticker.class, null);
        open(Activity_About.class, null);
        open(Activity_Profile.class, null);
        open(Activity_Password.class, null);
        open(Activity_Dept.class, new Intent().putExtra("did", 1L));
    }
}
