/*
 * Settings screen with two switches, one for notifications and one for message previews, each
 * stored as a "1" or "0" user value under "notify" and "notifypreview". onCreate inflates the
 * layout, sets up the toolbar, finds the rows and switches, registers the activity as their state
 * listener and restores both switches from the stored preferences. onStateChanged writes the
 * changed switch back and, for the notification switch, calls updatePreviewRows so the preview row
 * and its tips hide or show. applyTheme repaints rows, labels and bars from the current theme; it
 * calls updatePreviewRows first, which reads notifySwitch, so onCreate must have found the views
 * before it runs.
 */
package com.garmefen.garmefen.setting;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;
import com.garmefen.garmefen.widget.SwitchButton;

import app.settings.ui.NotifyPreviewCloseListener;

import base.BaseActivity;


import app.ui2.SwitchStateListener;

import theme.ThemeManager;

public class Activity_Notify extends BaseActivity implements View.OnClickListener, SwitchStateListener {
    public ConstraintLayout rootLayout;
    public RelativeLayout notifyRow;
    public RelativeLayout previewRow;
    public SwitchButton notifySwitch;
    public SwitchButton previewSwitch;
    public RelativeLayout notifySpace;
    public RelativeLayout previewTipsRow;
    public TextView previewTips;

    @Override
    public final void applyTheme() {
        updatePreviewRows();
        // notifyRow is the only test for rootLayout and previewRow too, because onCreate assigns
        // all three in the same branch.
        if (this.notifyRow != null) {
            this.rootLayout.setBackgroundColor(ThemeManager.getInstance().currentTheme.backgroundColor);
            this.notifyRow.setBackgroundColor(ThemeManager.getInstance().currentTheme.backgroundColor);
            this.previewRow.setBackgroundColor(ThemeManager.getInstance().currentTheme.backgroundColor);
        }
        TextView textView = (TextView) findViewById(R.id.tv_switch_notification);
        if (textView != null) {
            textView.setTextColor(ThemeManager.getInstance().currentTheme.textColor);
        }
        TextView textView2 = (TextView) findViewById(R.id.tv_switch_preview);
        if (textView2 != null) {
            textView2.setTextColor(ThemeManager.getInstance().currentTheme.textColor);
        }
        RelativeLayout relativeLayout = this.notifySpace;
        if (relativeLayout != null) {
            relativeLayout.setBackgroundColor(ThemeManager.getInstance().currentTheme.backgroundColor);
        }
        // previewTips is assigned together with previewTipsRow in onCreate, so it is used under
        // the same null check.
        RelativeLayout relativeLayout2 = this.previewTipsRow;
        if (relativeLayout2 != null) {
            relativeLayout2.setBackgroundColor(ThemeManager.getInstance().currentTheme.backgroundColor);
            this.previewTips.setTextColor(ThemeManager.getInstance().currentTheme.secondaryTextColor);
        }
        // The header colour goes to the status bar, toolbar, navigation bar and title bar, so the
        // whole top and bottom chrome matches.
        setStatusBarColor(ThemeManager.getInstance().currentTheme.headerColor);
        setToolbarColor(ThemeManager.getInstance().currentTheme.headerColor);
        setNavigationBarColor(ThemeManager.getInstance().currentTheme.headerColor);
        setTitleBarColor(ThemeManager.getInstance().currentTheme.headerColor);
        // Bar icons follow the theme's darkness, so they stay readable against headerColor.
        if (ThemeManager.getInstance().isDarkTheme()) {
            applyDarkBars();
        } else {
            applyLightBars();
        }
    }

    // The preview rows are only shown while notifications are switched on.
    public final void updatePreviewRows() {
        // Visibility follows the switch's current checked field, not the stored preference, so it
        // reflects a change the moment onStateChanged calls this.
        if (!this.notifySwitch.checked) {
            this.previewRow.setVisibility(View.GONE);
            this.previewTipsRow.setVisibility(View.GONE);
            return;
        }
        this.previewRow.setVisibility(View.VISIBLE);
        this.previewTipsRow.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStateChanged(SwitchButton switchButton, boolean z) {
        // The switch is told apart by its view id; the boolean argument is ignored and the value
        // is read from the switch's checked field instead.
        switch (switchButton.getId()) {
            case R.id.sw_switch_notification:
                boolean z2 = this.notifySwitch.checked;
                // Stored as the string "1" or "0"; onCreate reads it back with getBoolean.
                AppMain.instance.prefs.putUserValue("notify", z2 ? "1" : "0");
                // Turning notifications off hides the preview rows at once, but the stored preview
                // value is left as it was.
                updatePreviewRows();
                return;
            case R.id.sw_switch_notify_preview:
                // The preview value is written on its own and is kept even while notifications are
                // off.
                AppMain.instance.prefs.putUserValue("notifypreview", this.previewSwitch.checked ? "1" : "0");
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View v) {
        // Any click dispatched to this activity re-applies the whole theme.
        applyTheme();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_notify);
        setRootLayoutId(R.id.id_activity_notify);
        Toolbar toolbar = (ToolBarBase) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupActionBar();
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        drawable.setColorFilter(ThemeManager.getInstance().currentTheme.iconColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        // The tinted back arrow hands its clicks to NotifyPreviewCloseListener, which is given
        // this activity.
        toolbar.setNavigationOnClickListener(new NotifyPreviewCloseListener(this));
        invalidateOptionsMenu();
        setTitleRes(R.string.option_notify);
        applyToolbarTheme();
        // Views are set up only when there is no saved state or its "isConflict" flag is false;
        // when the flag is true every view field stays null and onViewsReady is not called.
        if (bundle == null || !bundle.getBoolean("isConflict", false)) {
            this.rootLayout = (ConstraintLayout) findViewById(R.id.root_notify_layout);
            this.rootLayout.setBackgroundColor(ThemeManager.getInstance().currentTheme.backgroundColor);
            this.notifyRow = (RelativeLayout) findViewById(R.id.rl_switch_notification);
            this.previewRow = (RelativeLayout) findViewById(R.id.rl_switch_preview);
            this.notifySwitch = (SwitchButton) findViewById(R.id.sw_switch_notification);
            this.previewSwitch = (SwitchButton) findViewById(R.id.sw_switch_notify_preview);
            this.notifySpace = (RelativeLayout) findViewById(R.id.rl_notify_space);
            this.previewTipsRow = (RelativeLayout) findViewById(R.id.rl_preview_tips);
            this.previewTips = (TextView) findViewById(R.id.tv_preview_tips);
            this.notifySwitch.setOnCheckedChangeListener(this);
            this.previewSwitch.setOnCheckedChangeListener(this);
            // Both switches default to off when no value has been stored yet.
            boolean notify = AppMain.instance.prefs.getBoolean("notify", false);
            this.notifySwitch.setChecked(notify);
            boolean notifyPreview = AppMain.instance.prefs.getBoolean("notifypreview", false);
            this.previewSwitch.setChecked(notifyPreview);
            RelativeLayout relativeLayout = this.previewRow;
            if (relativeLayout != null) {
                // The preview row starts in the header colour; a later applyTheme call repaints it
                // with backgroundColor.
                relativeLayout.setBackgroundColor(ThemeManager.getInstance().currentTheme.headerColor);
            }
            // Brings the preview rows' visibility in line with the restored notification switch.
            updatePreviewRows();
            onViewsReady();
            return;
        }
    }
}
