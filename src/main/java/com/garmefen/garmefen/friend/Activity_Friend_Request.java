/*
 * Lets the user send a friend request to the user given by the "uid" and "name" extras. onCreate
 * shows the target's name in a title line and prefills the request text with a label and the name
 * from the current user's own cache entry. It also wires a RequestSender whose callback is a
 * DialogHelper. onRequestClick sends at most once per screen: it posts a TaskRunner to the main
 * looper, confirms with a toast and a new button label, and returns to Activity_Main. applyTheme
 * colours the title, the text and the button from the current theme.
 */
package com.garmefen.garmefen.friend;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import app.activate.tasks.BackClickListener;

import app.chat.model.Channel;

import app.chat.net.RequestSender;

import app.compat.TaskRunner;

import theme.ThemeManager;

import app.measurement.DialogHelper;

public class Activity_Friend_Request extends BaseActivity
{
	public TextView		titleView;
	public TextView		resultView;
	public Button		requestButton;

	public long			userId		= 0L;
	/**
	 * Guards onRequestClick so that a second tap cannot post another TaskRunner or start
	 * Activity_Main again; onCreate resets it to false.
	 */
	public boolean		requested;

	public RequestSender	requestCallback;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_friend_request);
		setRootViewId(R.id.id_activity_friend_request);

		ToolBarBase toolBar = (ToolBarBase) this.findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);
		setupActionBar();
		Drawable dwb = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
		dwb.setColorFilter(ThemeManager.getInstance().currentTheme.bubbleColor, PorterDuff.Mode.SRC_ATOP);
		toolBar.setNavigationIcon(dwb);
		toolBar.setNavigationOnClickListener(new BackClickListener(this));

		// Assigned before the theme setup calls because applyTheme reads these views.
		titleView = (TextView) findViewById(R.id.tv_request_text_title);
		resultView = (TextView) findViewById(R.id.tv_request_text);
		requestButton = (Button) findViewById(R.id.btn_request_button);

		initTheme();
		initSystemBars();

		setToolbarTitle(getString(R.string.search_friend11));
		requested = false;
		Bundle extras = this.getIntent().getExtras();
		userId = extras.getLong("uid");
		String username = extras.getString("name");
		// For example, a name extra of "Li" gives the search_friend6 string, a space, then "Li".
		titleView.setText(getString(R.string.search_friend6) + " " + username);

		// Prefill the request text with the current user's own entry
		Channel channel = AppMain.instance.userCache.findItem(AppMain.instance.currentUid);
		// If the current user has no cache entry, the text stays as the layout defines it.
		// onRequestClick checks the same lookup and then does nothing at all.
		if (channel != null) {
			String string = getString(R.string.search_friend10);
			resultView.setText(new StringBuilder(string).append(" ").append(channel.name).toString());
		}

		// A sender is built only if none exists, but its callback is replaced on every onCreate.
		if (requestCallback == null) {
			requestCallback = new RequestSender();
		}
		requestCallback.callback = new DialogHelper(1);
	}

	@Override
	public final void applyTheme()
	{
		titleView.setBackgroundColor(ThemeManager.getInstance().currentTheme.headerColor);
		titleView.setTextColor(ThemeManager.getInstance().currentTheme.secondaryTextColor);
		resultView.setBackgroundColor(ThemeManager.getInstance().currentTheme.footerColor);
		resultView.setTextColor(ThemeManager.getInstance().currentTheme.borderColor);
		GradientDrawable shapeBtn = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.shape_roundbut);
		shapeBtn.setColor(ThemeManager.getInstance().currentTheme.footerColor);
		requestButton.setBackground(shapeBtn);
		requestButton.setTextColor(ThemeManager.getInstance().getButtonTextColor());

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

	public void onRequestClick(View v)
	{
		if (AppMain.instance.userCache.findItem(AppMain.instance.currentUid) != null) {
			if (!requested) {
				// Focus is cleared and the keyboard hidden before the task is posted to run 100 ms
				// later on the main thread.
				resultView.clearFocus();
				AppMain.instance.hideKeyboard(v);
				new Handler(Looper.getMainLooper()).postDelayed(new TaskRunner(this, 7), 100L);
				AppMain.showToast(getString(R.string.search_friend7), true, true);
				requestButton.setText(R.string.search_friend7);
				// Set before navigating, so another tap on this screen is ignored.
				requested = true;

				Intent intent = new Intent(Activity_Friend_Request.this, Activity_Main.class);
				// CLEAR_TOP closes the activities above an Activity_Main already in the task, this
				// one included, so no second main screen is stacked on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}

	public void back(View v)
	{
		this.finish();
	}
}
