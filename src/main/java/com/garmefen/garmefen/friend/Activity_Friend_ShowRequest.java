/*
 * Shows a received friend request and lets the user approve or refuse it. The request arrives as
 * the extras "svriid", "ruid", "rname" and "rmessage": an id used to delete its events, the
 * requester's id and name, and a message. Both button handlers call handleResult, which shows a
 * network tooltip and posts a StateUpdateTask carrying the decision. Approval also adds the
 * requester to the user cache, stores and sends a fixed text message from the current user, and
 * records it as a recent chat. In both cases the request's events are deleted and the main
 * screen's avatar and unread count are refreshed.
 */
package com.garmefen.garmefen.friend;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.prinelin.emoji.EmojiTextView;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import libversion.CallbackAdapter;

import listeners.ShowRequestAvatarClickListener;
import app.activate.tasks.BackClickListener;

import app.chat.model.ChatMessage;
import app.chat.model.Draft;
import app.chat.model.MessageBody;

import app.chat.net.RequestSender;

import app.chat.protocol.MessageType;

import theme.ThemeManager;

import app.club.dialogs.AppLocks;

import app.measurement.AppHelper;
import app.measurement.StateUpdateTask;

public class Activity_Friend_ShowRequest extends BaseActivity
{
	public View	rootView;
	public ImageView	avatarView;
	public TextView	nameView;
	public View	topBackground;
	public EmojiTextView	messageView;
	public Button	approvedButton;
	public Button	refusedButton;

	public RequestSender	requestCallback;

	/**
	 * Holds the request fields while the activity lives. It is final, so onCreate fills this one
	 * instance instead of replacing it.
	 */
	public final Draft	requestData	= new Draft();

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_friend_showrequest);
		setRootViewId(R.id.id_activity_friend_showrequest);

		ToolBarBase toolBar = (ToolBarBase) this.findViewById(R.id.toolbar);
		setSupportActionBar(toolBar);
		setupActionBar();
		Drawable dwb = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
		dwb.setColorFilter(ThemeManager.getInstance().currentTheme.bubbleColor, PorterDuff.Mode.SRC_ATOP);
		toolBar.setNavigationIcon(dwb);
		toolBar.setNavigationOnClickListener(new BackClickListener(this));

		rootView = findViewById(R.id.view_top_background1);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		nameView = (TextView) findViewById(R.id.tv_name);
		topBackground = findViewById(R.id.view_top_background2);
		messageView = (EmojiTextView) findViewById(R.id.tv_user_show_text);
		approvedButton = (Button) findViewById(R.id.btn_approved);
		refusedButton = (Button) findViewById(R.id.btn_refused);

		initTheme();
		initSystemBars();

		Bundle extras = this.getIntent().getExtras();
		requestData.sessionId = extras.getLong("svriid");
		requestData.peerId = extras.getLong("ruid");
		requestData.nick = extras.getString("rname");
		// The "rmessage" extra is kept in the avatar field, and that is what messageView displays
		// below.
		requestData.avatar = extras.getString("rmessage");
		nameView.setText(requestData.nick);
		messageView.setText(requestData.avatar);
		AppMain.instance.loadUserAvatar(avatarView, requestData.peerId);

		setToolbarTitle(requestData.nick);
		avatarView.setOnClickListener(new ShowRequestAvatarClickListener(this));
		if (requestCallback == null) {
			requestCallback = new RequestSender();
		}
		requestCallback.callback = new CallbackAdapter(this, 6);
	}

	@Override
	public final void applyTheme()
	{
		rootView.setBackgroundColor(ThemeManager.getInstance().currentTheme.headerColor);
		nameView.setTextColor(ThemeManager.getInstance().currentTheme.borderColor);
		topBackground.setBackgroundColor(ThemeManager.getInstance().currentTheme.footerColor);
		messageView.setTextColor(ThemeManager.getInstance().currentTheme.borderColor);

		// One drawable instance becomes the background of both buttons, so they share its colour
		// and state.
		GradientDrawable shapeBtn = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.shape_roundbut);
		shapeBtn.setColor(ThemeManager.getInstance().currentTheme.footerColor);
		approvedButton.setBackground(shapeBtn);
		approvedButton.setTextColor(ThemeManager.getInstance().getButtonTextColor());
		refusedButton.setBackground(shapeBtn);
		refusedButton.setTextColor(ThemeManager.getInstance().getButtonTextColor());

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

	public void approvedButtonClick(View v)
	{
		handleResult(true);
	}

	public void back(View v)
	{
		this.finish();
	}

	public void refusedButtonClick(View v)
	{
		handleResult(false);
	}

	public final void handleResult(boolean approved)
	{
		// Runs for both outcomes, before the StateUpdateTask is posted to the main looper with a
		// 100 ms delay.
		AppLocks.getInstance().showTooltip(this, R.string.tooltips_network);
		new Handler(Looper.getMainLooper()).postDelayed(new StateUpdateTask(this, approved, 1), 100L);

		if (approved) {
			// The requester is added with an empty string and a short value of 1, and saveItems is
			// called right after.
			AppMain.instance.userCache.addItem(requestData.peerId, "", requestData.nick, (short) 1);
			AppMain.instance.userCache.saveItems();
			long selfUid = AppMain.instance.currentUid;
			long peerUid = requestData.peerId;

			// Greeting sent to the requester telling them the request was accepted
			ChatMessage rtnMsg = new ChatMessage();
			rtnMsg.senderId = selfUid;
			rtnMsg.recvUid = peerUid;
			// Seconds since the epoch. For example, 5,999 ms divides down to 5, and the fraction
			// is dropped.
			rtnMsg.timestamp = System.currentTimeMillis() / 1000L;
			MessageBody body = rtnMsg.body;
			// The chained assignment sets the body type and keeps it in kind, whose code feeds the
			// preview below.
			MessageType kind = body.kind = MessageType.EMT_TEXT;
			body.content = "\u6211\u901a\u8fc7\u4e86\u4f60\u7684\u670b\u53cb\u9a8c\u8bc1\u8bf7\u6c42\uff0c\u73b0\u5728\u6211\u4eec\u53ef\u4ee5\u5f00\u59cb\u804a\u5929\u4e86";
			// The database and recentStore both receive the encrypted protocol string of the body,
			// while the preview is built from the plain literal.
			String encrypted = AppMain.instance.cppLib.textEncrypt(body.toProtocolString());
			AppMain.instance.dataDb.insertMessage(rtnMsg, encrypted);
			String preview = AppHelper.formatPreview(kind.code,
					"\u6211\u901a\u8fc7\u4e86\u4f60\u7684\u670b\u53cb\u9a8c\u8bc1\u8bf7\u6c42\uff0c\u73b0\u5728\u6211\u4eec\u53ef\u4ee5\u5f00\u59cb\u804a\u5929\u4e86");
			AppMain.instance.recentStore.sendData(rtnMsg, encrypted, preview, "");
			// The recent entry uses the message's own type code and timestamp, so it matches the
			// stored message.
			AppMain.instance.recentDb.addRecent(0, peerUid, "", 0, preview, rtnMsg.body.kind.code, rtnMsg.timestamp);
			AppMain.instance.mainActivity.refreshFriendList();
		}
		// Runs whether the request was approved or refused, so the request's events are removed in
		// both cases.
		AppMain.instance.eventDb.deleteEvents(requestData.sessionId);
		AppMain.instance.mainActivity.refreshAvatar();
		AppMain.instance.mainActivity.refreshUnreadCount();
		if (approved) {
			// Only approval gets a toast; a refusal ends quietly after the refreshes.
			AppMain.showToast(getString(R.string.search_friend8), true, true);
		}
	}
}
