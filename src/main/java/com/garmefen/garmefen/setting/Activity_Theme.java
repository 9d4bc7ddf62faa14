/*
 * Shows the theme choices as a list backed by NodeListAdapter and records whether the stored
 * configuration asks for the dark theme. onCreate builds the themed toolbar, reads the darktheme
 * setting into darkTheme and paints the root layout with the footer color. It then connects the
 * list to its adapter and to the shared ItemClickListener. applyTheme repaints the header,
 * toolbar, window and list and also refreshes the root background, so a theme change reaches the
 * whole screen.
 */
package com.garmefen.garmefen.setting;

import app.adapter.NodeListAdapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.core.content.ContextCompat;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import app.adapter.ItemClickListener;

import app.settings.ui.ThemeCloseListener;

import base.BaseActivity;


import theme.ThemeManager;

public class Activity_Theme extends BaseActivity {
    /**
     * Starts false and becomes true only when the stored setting is exactly "1"; onCreate never
     * sets it back to false.
     */
    public boolean darkTheme = false;
    public ListView themeList;
    public NodeListAdapter themeAdapter;
    public ConstraintLayout rootLayout;

    public static final int DEFAULT_CHOICE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        setPageId(R.id.id_activity_theme);

        ToolBarBase toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);

        initLayout();
        Drawable closeImg = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        closeImg.setColorFilter(ThemeManager.getInstance().theme.bubbleColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(closeImg);
        toolbar.setNavigationOnClickListener(new ThemeCloseListener(this));

        setupContent();

        invalidateOptionsMenu();
        setActionBarTitle(getString(R.string.option_theme));
        applyStyle();

        // The config value is cast to String with "0" as the default, so a missing key leaves
        // darkTheme false.
        String darkThemeValue = (String) AppMain.instance.prefs.getFromConfig("darktheme", "0");
        if (darkThemeValue.equals("1"))  {
            darkTheme = true;
        }

        rootLayout = (ConstraintLayout) findViewById(R.id.root_theme_layout);
        rootLayout.setBackgroundColor(ThemeManager.getInstance().theme.footerColor);

        themeList = (ListView)findViewById(R.id.lv_theme_list);
        themeList.setChoiceMode(ListView.CHOICE_MODE_NONE);
        themeList.setDividerHeight(1);
        // The same adapter class serves the sticker screen with mode number 4; this screen passes
        // 5.
        themeAdapter = new NodeListAdapter(this, this, 5);
        themeList.setAdapter(themeAdapter);

        themeList.setOnItemClickListener(new ItemClickListener(this, 7));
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

        // Skips the repaint when applyTheme runs before onCreate has assigned rootLayout.
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(ThemeManager.getInstance().theme.footerColor);
        }
    }

    public void back(View view) {
        finish();
    }
}
