/*
 * Shows a user found by search, identified by the "uid" and "name" intent extras, with their
 * avatar, their name and one action button. onCreate reads the extras and looks the id up in the
 * local user cache. A cache hit marks the user as a friend and relabels the button to start a
 * chat. onClick then either returns to Activity_Main or passes the id and the shown name on to
 * Activity_Friend_Request. applyTheme colours the views from ThemeManager's current theme.
 */
package com.garmefen.garmefen.friend;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import listeners.FoundAvatarClickListener;
import app.activate.tasks.BackClickListener;

import app.chat.model.Channel;

import theme.ThemeManager;

public class Activity_Friend_Found extends BaseActivity implements View.OnClickListener
{
	public ImageView	avatarView;
	public TextView		usernameView;
	public Button		addFriendButton;

	/**
	 * Stays 0 until onCreate reads "uid"; Bundle.getLong also yields 0 when that extra is absent.
	 */
	public long			userId		= 0L;
	/**
	 * Set only in onCreate from the cache lookup, and decides which branch onClick takes.
	 */
	public boolean		isFriend	= false;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_friend_found);
		setRootViewId(R.id.id_activity_friend_found);

		ToolBarBase toolBar = (ToolBarBase) this.findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);
		setupActionBar();
		Drawable dwb = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
		dwb.setColorFilter(ThemeManager.getInstance().currentTheme.bubbleColor, PorterDuff.Mode.SRC_ATOP);
		toolBar.setNavigationIcon(dwb);
		toolBar.setNavigationOnClickListener(new BackClickListener(this));

		// applyTheme reads these three fields, so they are assigned before the theme setup calls
		// below.
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		usernameView = (TextView) findViewById(R.id.tv_username);
		addFriendButton = (Button) findViewById(R.id.btn_addfriend);

		initTheme();
		initSystemBars();

		Bundle extras = this.getIntent().getExtras();
		userId = extras.getLong("uid");
		String username = extras.getString("name");
		// append keeps any text the layout already puts in the view, and onClick later forwards
		// the whole view text as "name", not just the extra.
		usernameView.append(username);

		setToolbarTitle(username);

		// An existing contact can be chatted with right away
		Channel channel = AppMain.instance.userCache.findItem(userId);
		if (channel != null) {
			isFriend = true;
			addFriendButton.setText(R.string.info_startchat);
		}

		avatarView.setOnClickListener(new FoundAvatarClickListener(this));

		AppMain.instance.loadUserAvatar(avatarView, userId);
	}

	@Override
	public final void applyTheme()
	{
		usernameView.setTextColor(ThemeManager.getInstance().currentTheme.borderColor);
		// The shape is fetched here and recoloured with the footer colour before it becomes the
		// button background.
		GradientDrawable shapeBtn = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.shape_roundbut);
		shapeBtn.setColor(ThemeManager.getInstance().currentTheme.footerColor);
		addFriendButton.setBackground(shapeBtn);
		addFriendButton.setTextColor(ThemeManager.getInstance().getButtonTextColor());

		applyStatusBarColor(ThemeManager.getInstance().currentTheme.headerColor);
		applyToolbarColor(ThemeManager.getInstance().currentTheme.headerColor);
		applyNavigationBarColor(ThemeManager.getInstance().currentTheme.headerColor);
		applyBackgroundColor(ThemeManager.getInstance().currentTheme.headerColor);
		if (ThemeManager.getInstance().isDarkTheme()) {
			applyDarkMode();
		}
		else {
			applyLightMode();
		}
	}

	public void back(View v)
	{
		this.finish();
	}

	@Override
	public void onClick(View v)
	{
		// Only the add-friend button is handled; clicks from any other view are ignored.
		if (v.getId() != R.id.btn_addfriend) {
			return;
		}
		if (isFriend) {
			// For an existing friend, the user's id is stored in AppMain's lastSyncTime field
			// before Activity_Main is brought forward. CLEAR_TOP closes the activities above an
			// Activity_Main already in the task.
			AppMain.instance.lastSyncTime = userId;
			Intent intent = new Intent(Activity_Friend_Found.this, Activity_Main.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return;
		}
		// Not yet a friend: this fills the same "uid" and "name" keys that Activity_Friend_Request
		// reads, taking them from this screen's state.
		Intent intent = new Intent();
		intent.setClass(Activity_Friend_Found.this, Activity_Friend_Request.class);
		Bundle bundle = new Bundle();
		bundle.putLong("uid", userId);
		bundle.putString("name", usernameView.getText().toString());
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
