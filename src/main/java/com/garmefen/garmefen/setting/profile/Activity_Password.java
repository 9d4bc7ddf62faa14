/*
 * Lets the user change their password on a list-based form and sends the change through the
 * recent-store SyncManager. The adapter's items, eventItems and source fields hold PasswordHolder
 * objects for the old, new and confirmation fields. Pressing the confirm menu item validates the
 * input and, if it passes, posts a PasswordSaveRunnable with MD5 hashes of the passwords. Replies
 * arrive through ResponseCallback: onSuccess passes the edit-password result to a ResultRunnable
 * on the UI thread, and onError shows a failure dialog.
 */
package com.garmefen.garmefen.setting.profile;

import app.adapter.ContactClickListener;
import app.adapter.ContactListAdapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import app.measurement.DialogHelper;
import app.measurement.PasswordSaveRunnable;

import androidx.core.content.ContextCompat;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import app.measurement.ResultRunnable;

import app.chat.net.ResponseCallback;

import app.chat.SyncManager;

import org.json.JSONObject;

import app.media2.AppUtils;

import app.activate.tasks.BackClickListener;
import password.PasswordHolder;

import base.BaseActivity;


import app.chat.protocol.ActionType;

import theme.ThemeManager;

public class Activity_Password extends BaseActivity implements View.OnClickListener, ResponseCallback {
    public ListView passwordList;

    public ContactListAdapter passwordAdapter;

    public static final int DEFAULT_CHOICE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_password);

        setPageId(R.id.id_activity_password);

        ToolBarBase toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        initLayout();
        Drawable closeImg = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        closeImg.setColorFilter(ThemeManager.getInstance().theme.bubbleColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(closeImg);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        passwordList = (ListView)findViewById(R.id.listview_passwordlist);
        passwordList.setBackgroundColor(ThemeManager.getInstance().theme.footerColor);
        // The click listener (mode 1) and the adapter's context are both set before the adapter is
        // attached, so rows can reach this activity from the first draw.
        passwordList.setOnItemClickListener(new ContactClickListener(1));
        passwordAdapter = new ContactListAdapter();
        passwordAdapter.context = this;
        passwordList.setAdapter(passwordAdapter);
        // setDivider takes its height from the drawable, so the 1-pixel height is set afterwards.
        passwordList.setDivider(new ColorDrawable(ThemeManager.getInstance().theme.dividerColor));
        passwordList.setDividerHeight(1);

        invalidateOptionsMenu();
        setActionBarTitle(getString(R.string.setting_profile_p1));
        applyStyle();

        setupContent();
    }

    @Override
    public final void applyTheme() {
        applyHeaderColor(ThemeManager.getInstance().theme.headerColor);
        applyToolbarColor(ThemeManager.getInstance().theme.headerColor);
        applyWindowColor(ThemeManager.getInstance().theme.headerColor);
        applyListColor(ThemeManager.getInstance().theme.headerColor);

        if (ThemeManager.getInstance().isNightMode()) {
            showThemedView();
        } else {
            showDefaultView();
        }

        if (passwordList != null) {
            passwordList.setBackgroundColor(ThemeManager.getInstance().theme.footerColor);
        }
    }

    @Override
    public final void onSuccess(final JSONObject result) {
        int action = result.optInt("action", 0);

        // Only replies for the edit-password action are handled and others are ignored; a missing
        // result field counts as 0.
        if (action == ActionType.EAW_Edit_Password.ordinal()) {
            int err = result.optInt("result",0);

            // runOnUiThread runs the ResultRunnable on the main thread, which UI changes require.
            runOnUiThread(new ResultRunnable(this, err, 8));
        }
    }

    @Override
    public final void onError(String error) {
        AppUtils.showConfirmDialog(this, getString(R.string.passwd_faild));
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_nextbutton, menu);
        AppMain.instance.styleMenuTitle(R.string.common_confirm, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nextMenuItem) {
            // The three entries are read by casting the adapter's fields to PasswordHolder, so
            // each field must hold one.
            String oldPwd = ((PasswordHolder) passwordAdapter.items).valueView.getText().toString();
            String newPwd = ((PasswordHolder) passwordAdapter.eventItems).valueView.getText().toString();
            String confPwd = ((PasswordHolder) passwordAdapter.source).valueView.getText().toString();

            // Checks run in a fixed order and the first failure wins. All fields empty closes the
            // screen. Next, a missing old password is rejected, but only when stickerConfig.status
            // is 0. Then an empty new or confirm field, then either one shorter than 6 after
            // trimming, then a mismatch. Example: old "abc" with new and confirm "12345" fails the
            // length check.
            if (oldPwd.trim().isEmpty() && newPwd.trim().isEmpty() && confPwd.trim().isEmpty()) {
                finish();
            } else if (AppMain.instance.stickerConfig.status == 0 && oldPwd.trim().isEmpty()) {
                DialogHelper.showMessageDialog(this, R.string.passwd_oldpswd);
            } else if (newPwd.trim().isEmpty() || confPwd.trim().isEmpty()) {
                DialogHelper.showMessageDialog(this, R.string.passwd_newpswd);
            } else if (newPwd.trim().length() < 6 || confPwd.trim().length() < 6) {
                DialogHelper.showMessageDialog(this, R.string.passwd_tooshort);
            } else if (newPwd.trim().compareTo(confPwd.trim()) != 0) {
                DialogHelper.showMessageDialog(this, R.string.passwd_nomatch);
            } else {
                SyncManager cont = AppMain.instance.recentStore;
                // The hashes are taken from the untrimmed text while validation used trimmed text,
                // so surrounding spaces become part of the hash.
                String oldMD5 = AppMain.md5(oldPwd);
                String newMD5 = AppMain.md5(newPwd);

                // Saving is posted to the main looper with a 100 ms delay rather than run inline,
                // and this activity is handed to the runnable along with both hashes.
                new Handler(Looper.getMainLooper()).postDelayed(new PasswordSaveRunnable(cont, oldMD5, newMD5, this, 9), 100L);
            }
            // The confirm item is always consumed here, whatever the validation outcome.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void back(View view) {
        finish();
    }
}
