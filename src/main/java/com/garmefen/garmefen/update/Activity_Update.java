/*
 * Shows the app's version details and drives downloading and installing an update APK.
 * updateButtonClick checks the "downloadapk" setting and the file at getApkPath(): when both show
 * a finished download it installs at once, otherwise it clears the flag and swaps the button for a
 * progress circle. As a DownloadListener the screen moves the circle on progress, and on finish
 * restores the button labelled Install, records success in the flag and launches the installer.
 * updateColors and updateButtonColors repaint the views and bars from ThemeColors.
 */
package com.garmefen.garmefen.update;

import androidx.core.content.ContextCompat;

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

import base.BaseActivity;

import com.prinelin.adprogressbarlib.AdCircleProgress;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import download.DownloadListener;

import java.io.File;

import model.ThemeColors;

import theme.ThemeManager;

/**
 * Shows the current version and downloads or installs the update APK. The "downloadapk" setting is
 * "1" once a download has finished successfully.
 */
public class Activity_Update extends BaseActivity
        implements DownloadListener
{
    /**
     * Hidden while a download runs, then shown again labelled Install once it ends.
     */
    public Button updateButton ;
    public ToolBarBase toolbar;
    /**
     * Visible only between a click that starts over and the finish callback.
     */
    public AdCircleProgress progressBar;

    public void back(View view){
        AppMain.instance.updateChecker.getClass();
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        toolbar = (ToolBarBase) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initSystemBar();

        AppMain.instance.updateChecker.getClass();
        Drawable iconColor= ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        iconColor.setColorFilter(((ThemeColors) ThemeManager.getInstance().current).iconColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(iconColor);
        toolbar.setNavigationOnClickListener((view) ->
                {
                    AppMain.instance.updateChecker.getClass();
                    finish();
                }
        );

        ImageView icon = findViewById(R.id.update_icon);
        progressBar = findViewById(R.id.progressBar);
        updateButton = findViewById(R.id.update_button);
        applyTheme();
        invalidateOptionsMenu();
        setTitle(getString(R.string.app_update));
        setDarkMode();


        // When the saved state has isConflict true, onCreate stops before filling the version
        // texts, which keep their layout content.
        if(savedInstanceState != null) {
            if (savedInstanceState.getBoolean("isConflict", false)) {
                 return;
            }
        }
        TextView textView = findViewById(R.id.update_title);
        TextView detailView = findViewById(R.id.update_detail);
        String begin = getString(R.string.current_version);
        AppMain.instance.updateChecker.getClass();
        // The detail line holds the current-version label followed by a single space.
        detailView.setText(begin + " ");
        begin = getString(R.string.current_version_detail);
        TextView infoView = findViewById(R.id.update_info);
        // The info line is its label, a space, then the app's versionDetail.
        infoView.setText(begin + " " + AppMain.instance.versionDetail);
    }

    public void updateButtonClick(View view){
        // The default "0" means no finished download is recorded; only the exact string "1" counts
        // as done.
        String isDowned = (String)AppMain.instance.settings.get("downloadapk", "0");
        String path = AppMain.instance.getApkPath();
        if(isDowned.compareTo("1") == 0) {
            // Flag and file must both be present; for example flag "1" with the file deleted falls
            // through and starts over.
            if (AppMain.fileExists(path)) {
                installApk();
                return;
            }
        }

        // Clearing the flag first means an interrupted download is never taken for a finished one
        // on the next click.
        AppMain.instance.settings.put("downloadapk", "0");
        updateButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        AppMain.instance.updateChecker.getClass();
        AppMain.instance.getApkPath();
    }

    public final void installApk(){
        String fileNmame = AppMain.instance.getApkPath();
        AppMain.instance.getClass();
        if(AppMain.fileExists(fileNmame)){
            try {
                // The authority must match the provider declared for the app, and the file must
                // lie under its configured paths, or getUriForFile throws into the catch below.
                Uri uri = FileProvider.getUriForFile(this,
                        "com.garmefen.garmefen.provider",
                        new File(fileNmame));
                Intent installAPK = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                installAPK.setData(uri);
                // The read grant lets the installer open the content URI for this app's file.
                installAPK.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(installAPK);
            }
            catch( Exception e){
                e.printStackTrace();
            }
            return;
        }
    }

    public final void updateButtonColors() {
        if (updateButton != null) {
            GradientDrawable myGrad = null;
            // Fetched from resources on each call; the cast requires the border drawable to be a
            // shape drawable.
            GradientDrawable unwrapDrawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.border);
            myGrad = (GradientDrawable) unwrapDrawable;

            myGrad.setColor(((ThemeColors) ThemeManager.getInstance().current).buttonColor);
            updateButton.setBackground(myGrad);
            updateButton.setTextColor(((ThemeColors) ThemeManager.getInstance().current).textColor);
        }
    }


    @Override
    public final void updateColors(){
        // Each text view is looked up by id here, and a missing one is skipped.
        TextView textView = findViewById(R.id.update_title);
        if(textView != null)
            textView.setTextColor(((ThemeColors) ThemeManager.getInstance().current).textColor);
        textView = findViewById(R.id.update_detail);
        if(textView != null)
            textView.setTextColor(((ThemeColors) ThemeManager.getInstance().current).textColor);
        textView = findViewById(R.id.update_info);
        if(textView != null)
            textView.setTextColor(((ThemeColors) ThemeManager.getInstance().current).hintColor);

        updateButtonColors();
        setTitleBarColor(((ThemeColors) ThemeManager.getInstance().current).titleBarColor);
        setActionBarColor(((ThemeColors) ThemeManager.getInstance().current).titleBarColor);
        setWindowColor(((ThemeColors) ThemeManager.getInstance().current).windowColor);
        setNavigationBarColor(((ThemeColors) ThemeManager.getInstance().current).windowColor);
        if(ThemeManager.getInstance().isNight())
            applyNightBars();
        else
            applyDayBars();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            // Back still reaches the default key handling below, which closes the screen.
            case KeyEvent.KEYCODE_BACK: {
                AppMain.instance.updateChecker.getClass();
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onDownloadProgress(long appid, double percent){
        // The percent is passed to the circle unchanged.
        progressBar.setProgress((double) percent);
    }

    @Override
    public final void onDownloadFinished(long appid, String filename, boolean success){
        // The button comes back on success and on failure, always labelled Install; after a
        // failure the flag stays "0", so the next click starts over instead of installing.
        progressBar.setVisibility(View.GONE);
        updateButton.setVisibility(View.VISIBLE);
        updateButton.setEnabled(true);
        if(success)
            AppMain.instance.settings.put("downloadapk", "1");
        updateButton.setText(getString(R.string.install));
        updateButtonColors();
        if(success){
            // runOnUiThread runs installApk directly when already on the UI thread, otherwise
            // posts it there.
            runOnUiThread(
                        this::installApk
            );
        }
    }
}
