/*
 * Shows the installed version and runs the download and install of the update package. A button
 * press either installs a package that was already downloaded, or clears the "downloadapk" flag,
 * swaps the button for a progress circle and starts a DownloadTask with this activity as its
 * callback. onProgress feeds the circle. onComplete brings the button back, sets the flag on
 * success and starts installation. applyTheme colors the texts, button and bars from the
 * ThemeManager's current theme.
 */
package com.garmefen.garmefen.updater;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import androidx.core.content.ContextCompat;

import com.prinelin.adprogressbarlib.AdCircleProgress;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import app.download.DownloadCallback;
import app.net.DownloadTask;

import java.io.File;

import base.BaseActivity;


import app.activate.tasks.BackClickListener;

import theme.ThemeManager;

/**
 * Receives download progress and completion for the update package. The "downloadapk" preference
 * decides whether the button installs or downloads: "1" after a successful download, "0" otherwise.
 */
public class Activity_Update extends BaseActivity implements DownloadCallback {
    public AdCircleProgress progressBar;
    public Button updateButton;

    public ToolBarBase toolbar;

    /**
     * Each view is null-checked, so theming skips any view the current layout lacks.
     */
    @Override
    public final void applyTheme() {
        TextView tv_productname = findViewById(R.id.tv_productname);
        if(tv_productname != null)
            tv_productname.setTextColor(ThemeManager.getInstance().theme.borderColor);

        TextView tv_version_title = findViewById(R.id.tv_version_title);
        if(tv_version_title != null)
            tv_version_title.setTextColor(ThemeManager.getInstance().theme.borderColor);

        TextView tv_version_old =  findViewById(R.id.tv_version_old);
        if(tv_version_old != null)
            tv_version_old.setTextColor(ThemeManager.getInstance().theme.secondaryTextColor);

        applyUpdateButtonStyle();
        applyTextColor(ThemeManager.getInstance().theme.textColor);
        applyTint(ThemeManager.getInstance().theme.textColor);
        applyStatusBarColor(ThemeManager.getInstance().theme.headerColor);
        applyToolbarColor(ThemeManager.getInstance().theme.headerColor);

        if(ThemeManager.getInstance().isDarkMode()) {
            showDownloadState();
        }
        else {
            showUpdateState();
        }
    }

    /**
     * Hands the file at updateApkPath to the system installer through a content URI from the app's
     * FileProvider. Read permission is granted so the installer can open the file. Nothing happens
     * when the file is missing, and any failure is printed and dropped, leaving the screen
     * unchanged.
     */
    public final void installApk() {
        String path_ = AppMain.instance.updateApkPath();
        if( AppMain.fileExists(path_) ) {
            try {
                Uri apk = FileProvider.getUriForFile(this, "com.garmefen.garmefen.provider", new File(path_));

                Intent promptInstall = new Intent("android.intent.action.INSTALL_PACKAGE");
                promptInstall.setData(apk);
                promptInstall.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(promptInstall);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns early while updateButton is still null, which is the case until onCreate has looked
     * it up. The shape_roundbut drawable is cast to GradientDrawable, so that resource must be a
     * shape for the cast to hold. It is filled with the footer color, and the text takes the
     * border color.
     */
    public final void applyUpdateButtonStyle() {
        if(updateButton == null)
            return;
        Drawable drawable_upadte_button = ContextCompat.getDrawable(this, R.drawable.shape_roundbut);
        GradientDrawable drawable_upadte_button_shape = (GradientDrawable) drawable_upadte_button;
        drawable_upadte_button_shape.setColor(ThemeManager.getInstance().theme.footerColor);

        updateButton.setBackground(drawable_upadte_button_shape);

        updateButton.setTextColor(ThemeManager.getInstance().theme.borderColor);
    }

    public void back(View view) {
        finish();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public final void onComplete(long id, String path, boolean success) {
        // Runs whether or not the download worked: the circle hides and the button returns
        // enabled, with the update_title4 label. After a failure the flag stays "0", as
        // updateButtonClick left it, so the next press downloads again.
        progressBar.setVisibility(View.GONE);
        updateButton.setVisibility(View.VISIBLE);
        updateButton.setEnabled(true);
        // Marks a successful download as finished, so a later button press installs the existing
        // file instead of downloading again.
        if(success)
            AppMain.instance.prefs.putConfigValue("downloadapk", "1");
        updateButton.setText(getString(R.string.update_title4));
        applyUpdateButtonStyle();

        // runOnUiThread makes sure the installer is started from the main thread, and runs it at
        // once when the callback is already there.
        if(success)
            runOnUiThread(()->{
                installApk();
            });
    }

    @Override
    public final void onProgress(long download_id, double progress) {
        // The value is passed on unchanged, so the circle's range must match the scale that
        // DownloadTask reports.
        progressBar.setProgress(progress);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update);

        toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);

        initBaseViews();

        // SRC_ATOP keeps the back icon's shape and paints it in the theme's bubble color.
        Drawable drawableback = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        drawableback.setColorFilter(ThemeManager.getInstance().theme.bubbleColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawableback);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        ImageView logo = findViewById(R.id.img_login_logo);

        progressBar = findViewById(R.id.pgb_progress);
        updateButton = findViewById(R.id.btn_update);

        initViews();
        invalidateOptionsMenu();

        setActivityTitle(getString(R.string.update_title1));
        loadData();

        // A restored state with "isConflict" set to true leaves the version texts unfilled. A
        // fresh start, with a null state, always fills them.
        boolean isConflict = savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false);
        if(isConflict) {
            return;
        }

        TextView tv_productname = findViewById(R.id.tv_productname);
        TextView tv_version_title = findViewById(R.id.tv_version_title);
        String client = getString(R.string.update_title2);
        tv_version_title.setText(client + " ");
        TextView tv_version_old =  findViewById(R.id.tv_version_old);
        // The text is update_title3, a space, then AppMain's packageVersion.
        tv_version_old.setText(getString(R.string.update_title3) + " " + AppMain.instance.packageVersion);
    }

    public void updateButtonClick(View v) {
        // The flag defaults to "0", so a missing value counts as not downloaded. compareTo(...) ==
        // 0 below is plain string equality.
        String value_save_downloadedapk = (String) AppMain.instance.prefs.getFromConfig("downloadapk", "0");
        String cur_apkfile = AppMain.instance.updateApkPath();
        // an already downloaded package is installed right away
        if ((value_save_downloadedapk.compareTo("1") == 0) && AppMain.fileExists(cur_apkfile)) {
            installApk();
            return;
        }

        // The flag is cleared before a new download so an unfinished file is not taken as
        // complete; onComplete sets it back to "1" on success.
        AppMain.instance.prefs.putConfigValue("downloadapk", "0");
        // Hiding the button for the whole download keeps a second press from starting another task
        // alongside this one.
        updateButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // The package comes from the login server's updater folder; this screen follows the download.
        AppMain.ensureDir(new File(cur_apkfile).getParent());
        // The URL is loginUrl's result for "/public/updater/" followed by the local file's name.
        // For a path ending in app.apk, the task fetches that base plus "app.apk" and writes to
        // the same local path that installApk later reads.
        new DownloadTask(AppMain.instance.serverConfig.loginUrl("/public/updater/") + new File(cur_apkfile).getName(),
                cur_apkfile, null, 1L, this).execute(new Double[0]);
    }
}
