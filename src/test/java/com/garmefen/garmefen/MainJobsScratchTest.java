package com.garmefen.garmefen;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainJobsScratchTest {
    static long t0 = System.currentTimeMillis();
    static void log(String s) { System.out.println("[" + (System.currentTimeMillis() - t0) + "] " + s); }
    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
    static List<String> rows(ListView lv) {
        List<String> out = new ArrayList<>();
        if (lv == null || lv.getAdapter() == null) { out.add("<no adapter>"); return out; }
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            List<String> t = new ArrayList<>();
            if (row != null) texts(row, t);
            out.add(i + ":" + t);
        }
        return out;
    }

    @Test
    public void look() throws Exception {
        t0 = System.currentTimeMillis();
        AppDriver driver = new AppDriver();
        log("driver");
        try {
            Activity_Main main = driver.login("alice", "alice123");
            log("logged in");
            System.out.println("MAIN tab " + main.currentTab + " page " + main.pager.getCurrentItem() + " title " + main.toolBar.titleView.getText());
            ListView lv = main.pagerAdapter.contactFragment.contactListView;
            System.out.println("CONTACTS " + rows(lv));
            View r0 = lv.getAdapter().getView(0, null, lv);
            lv.performItemClick(r0, 0, 0);
            AppDriver.idleUntil(() -> false, 200);
            System.out.println("CONTACTS2 " + rows(lv));
            ChatPeer bob = ChatPeer.login(driver.server, "bob", "bob12345");
            log("bob in");
            AppDriver.idleUntil(() -> false, 500);
            System.out.println("CONTACTS3 " + rows(lv));
            bob.sendText(10001, 0, "hi alice", "");
            log("sent");
            AppDriver.idleUntil(() -> main.pagerAdapter.recentFragment.items.size() > 0 && main.unreadMsgView.getVisibility() == View.VISIBLE, 5000);
            log("recent");
            System.out.println("RECENT " + rows(main.pagerAdapter.recentFragment.listView) + " badge " + main.unreadMsgView.getText() + " tab " + main.currentTab + " page " + main.pager.getCurrentItem());
            JSONObject req = new JSONObject();
            req.put("action", "0"); req.put("uid", "10002"); req.put("answer_uid", "10001"); req.put("request_message", "be my friend");
            System.out.println("REQ " + bob.post("/api/v12/market/request", req));
            AppDriver.idleUntil(() -> main.unreadEventView.getVisibility() == View.VISIBLE, 5000);
            System.out.println("EVENT " + main.unreadEventView.getText() + " vis " + main.unreadEventView.getVisibility());
            log("done");
        } catch (Throwable e) {
            e.printStackTrace(System.out);
        } finally {
            driver.stop();
        }
    }
}
