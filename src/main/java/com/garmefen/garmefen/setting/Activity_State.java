/*
 * Shows a settings screen that lists selectable states through a SelectorAdapter and closes when
 * the user confirms. onCreate builds the toolbar with a tinted back arrow, sets the title and
 * style, then wires the list to its adapter and to a shared ItemClickListener. applyTheme repaints
 * the header, toolbar, window and list in the header color and picks the themed or default view by
 * night mode. The confirm menu item and the back handler both finish the activity.
 */
package com.garmefen.garmefen.setting;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import app.adapter.ItemClickListener;

import app.settings.ui.SelectorAdapter;
import app.settings.ui.StateCloseListener;

import base.BaseActivity;


import theme.ThemeManager;

public class Activity_State extends BaseActivity {

    public ListView stateList;

    public SelectorAdapter stateAdapter;


    public static final int DEFAULT_CHOICE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state);

        setPageId(R.id.id_activity_state);

        ToolBarBase toolbar1 = findViewById(R.id.toolbar);
        setupToolbar(toolbar1);

        initLayout();
        // The back icon is tinted with the theme's bubble color using SRC_ATOP, so its shape stays
        // while every drawn pixel takes that color.
        Drawable closeImg = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        closeImg.setColorFilter(ThemeManager.getInstance().theme.bubbleColor, PorterDuff.Mode.SRC_ATOP);
        toolbar1.setNavigationIcon(closeImg);
        toolbar1.setNavigationOnClickListener(new StateCloseListener(this));

        setupContent();

        invalidateOptionsMenu();
        setActionBarTitle(getString(R.string.common_state));
        applyStyle();

        stateList = (ListView)findViewById(R.id.lv_state_list);
        stateList.setChoiceMode(ListView.CHOICE_MODE_NONE);
        stateList.setDividerHeight(1);
        stateAdapter = new SelectorAdapter(1);
        // The adapter gets this activity as its host after construction, so the host is in place
        // before the list first asks for rows.
        stateAdapter.host = this;
        stateList.setAdapter(stateAdapter);
        // Row taps go through the shared ItemClickListener, and the 6 picks its behavior for this
        // screen.
        stateList.setOnItemClickListener(new ItemClickListener(this, 6));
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
    }

    public void back(View view) {
        finish();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_state, menu);

        AppMain.instance.styleMenuTitle(R.string.common_confirm, menu);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Confirm only closes the screen, and the call still falls through to the superclass so
        // other items keep their default handling.
        if (item.getItemId() == R.id.action_confirm_state) {
           finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
