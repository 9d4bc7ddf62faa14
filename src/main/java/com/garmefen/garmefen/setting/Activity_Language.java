/*
 * Shows the language chooser. onCreate sets a tinted back arrow wired to LanguageCloseListener and
 * titles the toolbar. It then fills the list with a SelectorAdapter built with 0, with this
 * activity as its host. The list's choice mode is none, so the ListView itself tracks no checked
 * row.
 */
package com.garmefen.garmefen.setting;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import app.settings.ui.LanguageCloseListener;
import app.settings.ui.SelectorAdapter;

import base.BaseActivity;


import theme.ThemeManager;

/**
 * 语言
 *
 */

public class Activity_Language extends BaseActivity {
    public ListView languageList;

    public void back(View v) {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_language );
        this.setPageId(R.id.id_activity_language);

        //title
        ToolBarBase toolbar = findViewById(R.id.toolbar);
        this.setSupportToolbar(toolbar);
        this.enableHomeUp();
        Drawable closeDrawable = ContextCompat.getDrawable(this, R.drawable.ic_action_back);;
        closeDrawable.setColorFilter(ThemeManager.getInstance().currentTheme.bubbleColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon( closeDrawable );
        toolbar.setNavigationOnClickListener(new LanguageCloseListener(this));

        this.setupPageLayout();

        this.invalidateOptionsMenu();
        this.setToolbarTitle(this.getString(R.string.option_language));

        this.initViews();

        //page layout================================
        this.languageList = (ListView) findViewById(R.id.lv_language_list);

        this.languageList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);    //选择模式
        // Divider height is in pixels, giving 1 px lines between language rows.
        this.languageList.setDividerHeight(1);

        // Sets host before the adapter is attached, so the adapter can reach this activity once
        // the list asks it for rows.
        SelectorAdapter adapter = new SelectorAdapter(0);
        adapter.host = this;
        languageList.setAdapter(adapter);

    }


}
