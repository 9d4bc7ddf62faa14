/*
 * Shows the members of one club in a list. onCreate reads a club id and a show-only flag from the
 * launching intent and looks the club up in the chat store to get its title. It then asks the sync
 * store to fetch the club's members and binds a ClubUserListAdapter to the list view. A local
 * broadcast receiver for the group-member-ready action is registered in onCreate and unregistered
 * in onDestroy, so those two calls must stay paired around the same receiver instance. Both the
 * toolbar back arrow and the done menu item close the screen.
 */
package com.garmefen.garmefen.club;

import app.adapter.ContactClickListener;
import app.adapter.LongClickDispatcher;
import app.adapter.ReceiverDispatcher;

import android.content.IntentFilter;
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import theme.ThemeManager;

import base.BaseActivity;

import app.clubinfo.ui.ClubUserListAdapter;
import app.clubinfo.ui.ClubUsersFinishListener;

import app.chat.model.ChatRoom;

public class Activity_ClubUsers extends BaseActivity {
	public long clubId = 0;
	public ChatRoom clubInfo;
	public ClubUserListAdapter userAdapter;
	public ListView listView;
	public boolean showOnly = false;
	public static final int NONE = 0;

	/**
	 * Held in a final field so that onDestroy unregisters the very instance onCreate registered; a
	 * fresh instance would not match the registered one.
	 */
	public final ReceiverDispatcher groupReadyReceiver = new ReceiverDispatcher(this, 7);

	/**
	 * The theme's header color goes to the status bar, toolbar, navigation bar and header alike,
	 * then the base activity switches to dark or light mode by the current theme.
	 */
	@Override public final void applyTheme() {
		setStatusBarColor(ThemeManager.getInstance().currentTheme.headerColor);
		setToolbarColor(ThemeManager.getInstance().currentTheme.headerColor);
		setNavigationBarColor(ThemeManager.getInstance().currentTheme.headerColor);
		setHeaderColor(ThemeManager.getInstance().currentTheme.headerColor);
		if (ThemeManager.getInstance().isDarkTheme()) {
			applyDarkMode();
		} else {
			applyLightMode();
		}
	}

	@Override public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clubusers);
		setRootViewId(R.id.id_activity_clubusers);
		ToolBarBase toolbar = findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		setupActionBar();
		Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
		drawable.setColorFilter(ThemeManager.getInstance().currentTheme.bubbleColor, PorterDuff.Mode.SRC_ATOP);
		toolbar.setNavigationIcon(drawable);
		// 点击返回按钮响应事件
		toolbar.setNavigationOnClickListener(new ClubUsersFinishListener(this));
		invalidateOptionsMenu();

		setupViews();

		// getExtras returns null when the intent carries no extras, so callers must always supply
		// them; a missing cid reads as 0 and a missing showonly as false.
		Bundle extras = getIntent().getExtras();

		clubId = extras.getLong("cid");
		showOnly = extras.getBoolean("showonly");
		// When showonly is true the title is read from this room, so the club must already be in
		// the chat store; otherwise a fixed string is shown and clubInfo is not read here.
		clubInfo = AppMain.instance.chatStore.findRoom(clubId);
		if (showOnly) {
			setTitleText(clubInfo.title);
		} else {
			setTitleText(getString(R.string.clubinfo_13));
		}

		refreshTheme();
		//Get Club User Info
		AppMain.instance.recentStore.requestGroupMembers(clubId);
		listView = findViewById(R.id.lv_user_list);
		// No rows stay checked; taps go to the item click listener and long presses to the
		// dispatcher instead.
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setDividerHeight(1);
		userAdapter = new ClubUserListAdapter(this, this);
		listView.setAdapter(userAdapter);
		//register memberinfo click listener
		listView.setOnItemLongClickListener(new LongClickDispatcher(this, 2));
		listView.setOnItemClickListener(new ContactClickListener(2));
		//register NEW User Broadcaster
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);

		// The receiver hears only this one action.
		IntentFilter intentFilter = new IntentFilter("com.garmefen.GROUP_MEMBER_READY");

		manager.registerReceiver(groupReadyReceiver, intentFilter);

	}

	@Override public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_nextbutton, menu);
		AppMain.instance.styleMenuTitle(R.string.common_done, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The done item only closes the screen; nothing is saved here.
		if (id == R.id.nextMenuItem) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Unregisters before super.onDestroy; without this, LocalBroadcastManager would keep a
	 * reference to the receiver, which holds this activity, after the screen is gone.
	 */
	@Override public final void onDestroy() {
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		manager.unregisterReceiver(groupReadyReceiver);
		super.onDestroy();
	}

	public void back(View v) {
		this.finish();
	}

}
