/*
 * Settings screen with a speaker switch, a show-remark switch and a three-way radio group for the
 * offline avatar style. onCreate finds the views, reloads the avatar style from the
 * "offlineavatarstyle" integer preference, checks the matching radio button and only then attaches
 * the listeners; the switches are turned on from the speakerEnabled and loaded fields of the
 * shared ConfigStore. onStateChanged writes switch changes back to that store, and radio changes
 * go to AvatarStyleListener. applyTheme repaints rows, labels, radio texts, bars and the root
 * layout from the current theme.
 */
package com.garmefen.garmefen.setting;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import transition.ConfigStore;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;
import com.garmefen.garmefen.widget.SwitchButton;

import app.settings.ui.AvatarStyleListener;
import app.settings.ui.OptionCloseListener;

import base.BaseActivity;


import app.ui2.SwitchStateListener;

import theme.ThemeManager;

public class Activity_Option extends BaseActivity implements View.OnClickListener, SwitchStateListener {

    /**
     * Style value 0, the one that checks avatarNoneButton in onCreate.
     */
    public static final int AVATAR_STYLE_NONE = 0;
    public ConstraintLayout rootLayout;
    public RelativeLayout speakerRow;
    public SwitchButton speakerSwitch;
    public RelativeLayout showRemarkRow;
    public SwitchButton showRemarkSwitch;
    public RadioButton avatarNoneButton;
    public RadioButton avatarTransparentButton;
    public RadioButton avatarGrayscaleButton;

    @Override
    public final void applyTheme() {
        // The row and label lookups are null-checked, but the three radio buttons further down are
        // not, so onCreate must have found them before applyTheme runs.
        RelativeLayout relativeLayout = this.speakerRow;
        if (relativeLayout != null) {
            relativeLayout.setBackgroundColor(ThemeManager.getInstance().currentTheme.backgroundColor);
        }
        TextView textView = (TextView) findViewById(R.id.tv_switch_speaker);
        if (textView != null) {
            textView.setTextColor(ThemeManager.getInstance().currentTheme.textColor);
        }
        TextView textView2 = (TextView) findViewById(R.id.tv_avatar_style);
        if (textView2 != null) {
            // The avatar style heading uses secondaryTextColor, unlike the switch labels, which
            // use textColor.
            textView2.setTextColor(ThemeManager.getInstance().currentTheme.secondaryTextColor);
        }
        RelativeLayout relativeLayout2 = this.showRemarkRow;
        if (relativeLayout2 != null) {
            relativeLayout2.setBackgroundColor(ThemeManager.getInstance().currentTheme.backgroundColor);
        }
        TextView textView3 = (TextView) findViewById(R.id.tv_switch_showremark);
        if (textView3 != null) {
            textView3.setTextColor(ThemeManager.getInstance().currentTheme.textColor);
        }
        this.avatarNoneButton.setTextColor(ThemeManager.getInstance().currentTheme.textColor);
        this.avatarTransparentButton.setTextColor(ThemeManager.getInstance().currentTheme.textColor);
        this.avatarGrayscaleButton.setTextColor(ThemeManager.getInstance().currentTheme.textColor);
        setStatusBarColor(ThemeManager.getInstance().currentTheme.headerColor);
        setToolbarColor(ThemeManager.getInstance().currentTheme.headerColor);
        setNavigationBarColor(ThemeManager.getInstance().currentTheme.headerColor);
        setTitleBarColor(ThemeManager.getInstance().currentTheme.headerColor);
        if (ThemeManager.getInstance().isDarkTheme()) {
            applyDarkBars();
        } else {
            applyLightBars();
        }
        ConstraintLayout constraintLayout = this.rootLayout;
        if (constraintLayout != null) {
            constraintLayout.setBackgroundColor(ThemeManager.getInstance().currentTheme.backgroundColor);
        }
    }

    /**
     * Ends the activity; the View parameter gives it the signature of a click handler.
     */
    public void back(View v) {
        finish();
    }

    @Override
    public final void onStateChanged(SwitchButton switchButton, boolean z) {
        // The switch is picked by view id; the boolean argument is ignored and each case reads the
        // switch's own checked field.
        switch (switchButton.getId()) {
            case R.id.sw_switch_speaker:
                // Speaker state goes through setSpeakerEnabled; onCreate restores the switch from
                // the speakerEnabled field.
                AppMain.instance.prefs.setSpeakerEnabled(this.speakerSwitch.checked);
                return;
            case R.id.sw_switch_showremark:
                boolean z2 = this.showRemarkSwitch.checked;
                ConfigStore configStore = AppMain.instance.prefs;
                // The loaded field keeps the in-memory value that onCreate reads to restore the
                // switch, while "showremark" stores it as "1" or "0".
                configStore.loaded = z2;
                configStore.putUserValue("showremark", z2 ? "1" : "0");
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the clicked view's id and discards it, so clicks routed here change nothing.
        v.getId();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_option);
        setRootLayoutId(R.id.id_activity_option);
        Toolbar toolbar = (ToolBarBase) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupActionBar();
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        drawable.setColorFilter(ThemeManager.getInstance().currentTheme.iconColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new OptionCloseListener(this));
        invalidateOptionsMenu();
        setTitleText(getString(R.string.option_setting));
        applyToolbarTheme();
        this.rootLayout = (ConstraintLayout) findViewById(R.id.root_option_layout);
        this.rootLayout.setBackgroundColor(ThemeManager.getInstance().currentTheme.backgroundColor);
        this.speakerRow = (RelativeLayout) findViewById(R.id.rl_switch_speaker);
        this.speakerSwitch = (SwitchButton) findViewById(R.id.sw_switch_speaker);
        this.showRemarkRow = (RelativeLayout) findViewById(R.id.rl_switch_showremark);
        this.showRemarkSwitch = (SwitchButton) findViewById(R.id.sw_switch_showremark);
        this.avatarNoneButton = (RadioButton) findViewById(R.id.rb_avatar_none);
        this.avatarTransparentButton = (RadioButton) findViewById(R.id.rb_avatar_transparent);
        this.avatarGrayscaleButton = (RadioButton) findViewById(R.id.rb_avatar_grayscale);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_avatar_style);
        ConfigStore configStore = AppMain.instance.prefs;
        // The field is reloaded from storage first, so the radio button chosen below matches the
        // stored value.
        configStore.offlineAvatarStyle = configStore.getInt("offlineavatarstyle");
        ConfigStore configStore2 = AppMain.instance.prefs;
        int i2 = configStore2.offlineAvatarStyle;
        // Maps 0, 1 and 2 to none, transparent and grayscale; any other value leaves all three
        // buttons unchecked.
        if (i2 == 0) {
            this.avatarNoneButton.setChecked(true);
        } else if (i2 == 1) {
            this.avatarTransparentButton.setChecked(true);
        } else if (i2 == 2) {
            this.avatarGrayscaleButton.setChecked(true);
        }
        // Attached after the initial check because a RadioGroup reports checks made through
        // setChecked on its buttons, which would otherwise send the restored style to
        // AvatarStyleListener.
        radioGroup.setOnCheckedChangeListener(new AvatarStyleListener(this));
        this.speakerSwitch.setOnCheckedChangeListener(this);
        this.showRemarkSwitch.setOnCheckedChangeListener(this);
        // Only turns the switches on; when a flag is false the switch keeps the state it has in
        // the layout.
        if (AppMain.instance.prefs.speakerEnabled) {
            this.speakerSwitch.setChecked(true);
        }
        if (AppMain.instance.prefs.loaded) {
            this.showRemarkSwitch.setChecked(true);
        }
        // Called once every view field has been assigned.
        onViewsReady();
    }
}
