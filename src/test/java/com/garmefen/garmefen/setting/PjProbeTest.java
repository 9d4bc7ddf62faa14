package com.garmefen.garmefen.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.chat.model.Channel;

import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.Activity_UserInfo;
import com.garmefen.garmefen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PjProbeTest {
    static void p(String s) { System.out.println("PROBE " + s); }
    static void e(String what, Throwable t) {
        p("FAIL " + what + " " + t);
        for (int k = 0; k < Math.min(10, t.getStackTrace().length); k++) System.out.println("   at " + t.getStackTrace()[k]);
        if (t.getCause() != null) e("cause", t.getCause());
    }
    static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { EditText x = edit(((ViewGroup) v).getChildAt(i)); if (x != null) return x; }
        return null;
    }

    @Test
    public void probe() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            long t0 = System.currentTimeMillis();
            Activity_Main main = driver.login("alice", "alice123");
            p("login ms " + (System.currentTimeMillis() - t0));
            Channel me = AppMain.instance.userCache.findItem(10001);
            Channel bob = AppMain.instance.userCache.findItem(10002);
            p("me " + me + " bob members " + (bob == null ? null : bob.memberIds) + " groupCache " + AppMain.instance.groupCache.findNode(3) + " attrver " + AppMain.instance.prefs.getOrDefault("attrver", "?"));
            Activity_Profile profile = null;
            try {
                main.getMenuInflater();
                shadowOf(main).clickMenuItem(R.id.id_popmenu_profile);
                profile = (Activity_Profile) AppDriver.next(main);
                p("profile rows " + profile.profileList.getAdapter().getCount());
                shadowOf(Looper.getMainLooper()).idle();
                p("profile children " + profile.profileList.getChildCount());
            } catch (Throwable t) { e("profile", t); }
            try {
                int pos = -1;
                for (int i = 0; i < AppMain.instance.deptStore.items.size(); i++) if (((app.chat.model.Tag) AppMain.instance.deptStore.items.get(i)).code == 1) pos = i;
                profile.profileList.performItemClick(null, pos, pos);
                Dialog d = ShadowDialog.getLatestDialog();
                p("name dialog " + d);
                edit(d.getWindow().getDecorView()).setText("Alice B");
                ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                AppDriver.idleUntil(() -> false, 1500);
                p("name now " + me.channelTopic + " / " + me.displayName);
            } catch (Throwable t) { e("name", t); }
            try {
                int pos = -1;
                for (int i = 0; i < AppMain.instance.deptStore.items.size(); i++) if (((app.chat.model.Tag) AppMain.instance.deptStore.items.get(i)).code == 2) pos = i;
                profile.profileList.performItemClick(null, pos, pos);
                Dialog d = ShadowDialog.getLatestDialog();
                p("sign dialog " + d);
                edit(d.getWindow().getDecorView()).setText("New sign");
                ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                AppDriver.idleUntil(() -> false, 1500);
                p("sign now " + me.altName);
            } catch (Throwable t) { e("sign", t); }
            try {
                int pos = -1;
                for (int i = 0; i < AppMain.instance.deptStore.items.size(); i++) if (((app.chat.model.Tag) AppMain.instance.deptStore.items.get(i)).code == 5) pos = i;
                profile.profileList.performItemClick(null, pos, pos);
                Activity dept = AppDriver.next(profile);
                p("dept " + dept + (dept == null ? "" : " rows " + ((com.garmefen.garmefen.setting.profile.Activity_Dept) dept).getClass()));
            } catch (Throwable t) { e("dept", t); }
            try {
                AppMain.instance.openUserInfo(main, 10001, 0);
                Activity_UserInfo info = (Activity_UserInfo) AppDriver.next(main);
                AppDriver.idleUntil(() -> info.tvExtraJobValue.getText().length() > 0, 5000);
                p("own info sign=" + info.showText.getText() + " name=" + info.username.getText());
            } catch (Throwable t) { e("owninfo", t); }
            try {
                java.io.File png = new java.io.File(AppMain.instance.tempPath(".png"));
                android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
                bm.eraseColor(0xff3366cc);
                try (java.io.FileOutputStream o = new java.io.FileOutputStream(png)) { bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
                profile.cropOutputPath = png.getAbsolutePath();
                profile.onActivityResult(3, -1, new Intent().putExtra("image-path", png.getAbsolutePath()));
                AppDriver.idleUntil(() -> false, 3000);
                p("avatar uploaded; locks " + AppMain.instance.backupDb.locks.size());
                AppMain.openAvatarView(main, 10001, 0);
                Activity av = AppDriver.next(main);
                AppDriver.idleUntil(() -> false, 3000);
                p("own avatar drawable " + ((com.garmefen.garmefen.avatar.Activity_AvatarView) av).avatarView.getDrawable());
            } catch (Throwable t) { e("avatarupload", t); }
            try {
                shadowOf(profile).clickMenuItem(R.id.action_password);
                com.garmefen.garmefen.setting.profile.Activity_Password pw = (com.garmefen.garmefen.setting.profile.Activity_Password) AppDriver.next(profile);
                shadowOf(Looper.getMainLooper()).idle();
                ((password.PasswordHolder) pw.passwordAdapter.items).valueView.setText("alice123");
                ((password.PasswordHolder) pw.passwordAdapter.eventItems).valueView.setText("newpass1");
                ((password.PasswordHolder) pw.passwordAdapter.source).valueView.setText("newpass1");
                shadowOf(pw).clickMenuItem(R.id.nextMenuItem);
                AppDriver.idleUntil(() -> pw.isFinishing(), 5000);
                p("password finishing " + pw.isFinishing() + " flag " + AppMain.instance.isLoggedIn + " dialog " + ShadowDialog.getLatestDialog());
            } catch (Throwable t) { e("password", t); }
            for (int k = 3; k <= 8; k++) {
                try {
                    new app.adapter.SettingClickListener(main.pagerAdapter.settingFragment, k).onClick(null);
                    Activity a = AppDriver.next(main);
                    p("setting " + k + " -> " + a);
                } catch (Throwable t) { e("setting" + k, t); }
            }
        } catch (Throwable t) {
            e("top", t);
        } finally {
            driver.stop();
        }
    }
}
