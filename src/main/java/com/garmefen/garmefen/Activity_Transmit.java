/*
 * Provides a picker screen where the user chooses a recent chat, contact or club, with a search
 * box that overlays matching users. The activity registers itself in
 * AppMain.instance.transmitActivity on create and clears that slot on destroy. Three top buttons
 * and a ViewPager share one selection. A button click goes through onTabClicked to selectTab,
 * which moves the pager and restyles the buttons; selectTab can also be called with fromPager true
 * once the pager has already moved. Typing in the search view fills searchResults from the user
 * cache and shows the result list above the pager, and clearing the text hides it.
 */
package com.garmefen.garmefen;

import app.adapter.ActionDispatcher;
import app.adapter.ListItemClickListener;
import app.adapter.NodeListAdapter;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import com.garmefen.garmefen.baseclass.ToolBarBase;

import search.SearchItemClickListener;

import java.util.ArrayList;

import androidx.appcompat.widget.SearchView;

import app.chat.MainPagerAdapter;
import app.chat.TransmitCloseListener;
import theme.ThemeManager;

import base.BaseActivity;

public class Activity_Transmit extends BaseActivity implements SearchView.OnQueryTextListener {
    public static final int FLAG_NONE =0;

    public ViewPager viewPager;

    public Button recentButton;
    public Button contactButton;
    public Button clubButton;

    public MainPagerAdapter pagerAdapter;

    public ListView searchResultList;
    public NodeListAdapter searchAdapter;

    /**
     * This single list is shared with searchAdapter by reference; onQueryTextChange clears and
     * refills it in place.
     */
    public final ArrayList searchResults = new ArrayList();

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        // An empty or null query hides the list and empties it, so the next search starts blank.
        if(TextUtils.isEmpty(query)) {
            this.searchResultList.setVisibility(View.INVISIBLE);
            this.searchResults.clear();
            this.searchAdapter.notifyDataSetChanged();
            return false;
        }

        this.searchResultList.setVisibility(View.VISIBLE);
        this.searchResultList.bringToFront();

        this.searchResults.clear();
        // The query is lowercased before the cache search, and any result count above zero counts
        // as a hit.
        boolean found = AppMain.instance.userCache.search(query.toLowerCase(), this.searchResults) > 0;
        // The list is rebound with or without a hit, so a search without one shows no old rows.
        this.searchResultList.setAdapter(null);

        this.searchAdapter.itemList = this.searchResults;
        this.searchResultList.setAdapter(this.searchAdapter);
        if (found) {
            this.searchResultList.invalidate();
        }

        return false;
    }

    @Override
    public final void applyTheme(){
        setStatusBarColor(ThemeManager.getInstance().currentTheme.headerColor);
        setNavigationBarColor(ThemeManager.getInstance().currentTheme.headerColor);
        setContentBackground(ThemeManager.getInstance().currentTheme.headerColor);
        setToolbarColor(ThemeManager.getInstance().currentTheme.headerColor);
        if(ThemeManager.getInstance().isDarkMode()) {
            setDarkMode();
        }else {
            setLightMode();
        }
    }

    /**
     * Order matters here: the layout and root id are set before views are looked up, and the pager
     * adapter is configured before it is attached.
     */
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transmit);
        setRootLayout(R.id.id_activity_transmit);

        // The activity is published globally so other code can reach the open picker; onDestroy
        // clears the slot only while it still points here.
        AppMain.instance.transmitActivity = this;

        Toolbar toolbar = (ToolBarBase)findViewById(R.id.toolbar);
        this.setupToolbar(toolbar);
        this.initActionBar();
        Drawable icnBack = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        icnBack.setColorFilter(ThemeManager.getInstance().currentTheme.iconColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(icnBack);
        toolbar.setNavigationOnClickListener(new TransmitCloseListener(this));
        this.initStatusBar();
        setTitleRes(R.string.msg_transmit);
        this.refreshTheme();

        AppMain.instance.isInitialized = true;


        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // Both flags are set on the adapter's fragments before the adapter is handed to the
        // ViewPager.
        pagerAdapter.listFragment.removing = true;
        pagerAdapter.chatFragment.pickMode = true;

        viewPager = (ViewPager)findViewById(R.id.main_select_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ActionDispatcher(this, 2));

        searchResultList = findViewById(R.id.lv_searchresult);
        // The adapter receives this activity as userContext before it is bound to the list.
        searchAdapter = new NodeListAdapter(1);
        searchAdapter.userContext = this;
        searchResultList.setAdapter(searchAdapter);
        searchResultList.setOnItemClickListener(new SearchItemClickListener(this, 3));
        searchResultList.setOnTouchListener(new ListItemClickListener(5));

        recentButton = (Button)findViewById(R.id.btn_recent_listview);
        contactButton = (Button)findViewById(R.id.btn_contact_listview);
        clubButton = (Button)findViewById(R.id.btn_club_listview);

        // Recent list가 있는 경우 Focus를 Recent List로, 없는경우 Contact List로 처리
        int recent_cnt = 0;
        // If the main screen has no pager adapter or no recent fragment yet, both null checks
        // leave the count at 0, and the contact tab is chosen.
        if(AppMain.instance.mainActivity.pagerAdapter!=null){
            if(AppMain.instance.mainActivity.pagerAdapter.recentFragment!=null){
                recent_cnt = AppMain.instance.mainActivity.pagerAdapter.recentFragment.items.size();
            }
        }
        // The initial tab goes through the same click path as a user tap, so icons, pager page and
        // button styles are set together.
        if(recent_cnt>0)
            onTopTapButtonClicked(recentButton);
        else
            onTopTapButtonClicked(contactButton);
    }

    public void onCancelButtonClicked(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        // The global slot is cleared only if no newer picker has replaced it, so destroying an old
        // instance does not unregister the current one.
        if (AppMain.instance.transmitActivity == this) {
            AppMain.instance.transmitActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Maps a layout id to a pager page: re_recent_list to 0, re_contact_list to 1 and
     * re_profile_list to 2. When fromPager is true the pager already shows that page, so only the
     * buttons are restyled. An unknown id leaves index at 0 and highlights the recent button
     * without moving the pager.
     */
    public final void selectTab(int tabId, boolean fromPager) {
        int index = 0;
        switch(tabId) {
            case R.id.re_contact_list: {
                if(!fromPager) {
                    this.viewPager.setCurrentItem(1);
                }

                index = 1;
                break;
            }
            case R.id.re_profile_list:{
                if(!fromPager) {
                    this.viewPager.setCurrentItem(2);
                }
                index = 2;
                break;
            }
            case R.id.re_recent_list:{
                if(!fromPager) {
                    this.viewPager.setCurrentItem(0);
                }
                break;
            }
        }

        // All three buttons are reset to the normal size and colors first, so exactly one ends up
        // highlighted. Example: index 1 leaves recent and club at size 14 with the header color,
        // and gives contact size 16, the selection color and border-colored text.
        recentButton.setTextSize(14f);
        contactButton.setTextSize(14f);
        clubButton.setTextSize(14f);

        recentButton.setBackgroundColor(ThemeManager.getInstance().currentTheme.headerColor);
        contactButton.setBackgroundColor(ThemeManager.getInstance().currentTheme.headerColor);
        clubButton.setBackgroundColor(ThemeManager.getInstance().currentTheme.headerColor);

        recentButton.setTextColor(ThemeManager.getInstance().currentTheme.textColor);
        contactButton.setTextColor(ThemeManager.getInstance().currentTheme.textColor);
        clubButton.setTextColor(ThemeManager.getInstance().currentTheme.textColor);

        if(index == 0) {
            recentButton.setBackgroundColor(ThemeManager.getInstance().currentTheme.selectionColor);
            recentButton.setTextSize(16f);
            recentButton.setTextColor(ThemeManager.getInstance().currentTheme.borderColor);
        }
        if(index == 1) {
            contactButton.setBackgroundColor(ThemeManager.getInstance().currentTheme.selectionColor);
            contactButton.setTextSize(16f);
            contactButton.setTextColor(ThemeManager.getInstance().currentTheme.borderColor);
        }
        if(index == 2) {
            clubButton.setBackgroundColor(ThemeManager.getInstance().currentTheme.selectionColor);
            clubButton.setTextSize(16f);
            clubButton.setTextColor(ThemeManager.getInstance().currentTheme.borderColor);
        }
    }

    public void onTabClicked(View view) {
        // Every button icon is first set to its normal drawable, and then only the clicked button
        // gets its pressed drawable.
        Drawable icn = ContextCompat.getDrawable(this, R.drawable.recent_list_top_normal);
        recentButton.setCompoundDrawablesWithIntrinsicBounds(icn, null, null, null);
            icn = ContextCompat.getDrawable(this, R.drawable.contact_list_top_normal);
            contactButton.setCompoundDrawablesWithIntrinsicBounds(icn, null, null, null);
        icn = ContextCompat.getDrawable(this, R.drawable.club_list_top_normal);
        clubButton.setCompoundDrawablesWithIntrinsicBounds(icn, null, null, null);

        // A view with any other id only has the icons reset and changes no tab.
        switch(view.getId()) {
            case R.id.btn_recent_listview:{
                icn = ContextCompat.getDrawable(this, R.drawable.recent_list_top_pressed);
                recentButton.setCompoundDrawablesWithIntrinsicBounds(icn, null, null, null);
                this.selectTab(R.id.re_recent_list, false);
                break;
            }
            case R.id.btn_contact_listview: {
                icn = ContextCompat.getDrawable(this, R.drawable.contact_list_top_pressed);
                contactButton.setCompoundDrawablesWithIntrinsicBounds(icn, null, null, null);
                this.selectTab(R.id.re_contact_list, false);
                break;
            }
            // The club button selects re_profile_list, which is pager page 2.
            case R.id.btn_club_listview: {
                icn = ContextCompat.getDrawable(this, R.drawable.club_list_top_pressed);
                clubButton.setCompoundDrawablesWithIntrinsicBounds(icn, null, null, null);
                this.selectTab(R.id.re_profile_list, false);
                break;
            }
        }
    }

    public void onTopTapButtonClicked(View view) {
        this.onTabClicked(view);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(homeIntent);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
