/*
 * Second step of creating a club: it shows the members picked earlier in
 * AppMain.instance.selectedItems in a grid with their count, and takes a club name. On the next
 * menu item it posts a group-create request to the server. While alive it links itself into the
 * create-club activity held by AppMain through that activity's infoActivity field, and onDestroy
 * unlinks it. After sending, it arms a one-shot 3000 ms DelayedPostTask on that activity's Timer.
 */
package com.garmefen.garmefen.club;

import app.adapter.NodeListAdapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.measurement.DialogHelper;

import androidx.core.content.ContextCompat;

import com.prinelin.emoji.EmojiEditText;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import java.util.ArrayList;
import java.util.Timer;

import app.adapter.ListItemClickListener;

import app.chat.SyncManager;

import org.json.JSONException;
import org.json.JSONObject;

import base.BaseActivity;

import app.clubinfo.ui.CreateClubInfoFinishListener;
import app.clubinfo.ui.DelayedPostTask;

import app.chat.model.Member;

import app.chat.protocol.ActionType;

import theme.ThemeManager;

public class Activity_CreateClub_Info extends BaseActivity {
	public ClubMembersGridView membersGrid;
	public NodeListAdapter membersAdapter;
	public TextView userCountView;
	public int memberCount = 0;
	public EmojiEditText nameInput;

	/**
	 * Besides the shared header coloring, colors the count label, the name field's text and hint,
	 * and the grid background from the current theme; all four view fields must already be set
	 * when it runs, or it throws.
	 */
	@Override public final void applyTheme() {
		userCountView.setTextColor(ThemeManager.getInstance().currentTheme.secondaryTextColor);
		nameInput.setTextColor(ThemeManager.getInstance().currentTheme.borderColor);
		nameInput.setHintTextColor(ThemeManager.getInstance().currentTheme.linkColor);
		membersGrid.setBackgroundColor(ThemeManager.getInstance().currentTheme.footerColor);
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
		setContentView(R.layout.activity_createclub_info);
		setRootViewId(R.id.id_activity_createclub_info);
		ToolBarBase toolbar = this.findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		setupActionBar();
		Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
		drawable.setColorFilter(ThemeManager.getInstance().currentTheme.bubbleColor, PorterDuff.Mode.SRC_ATOP);
		toolbar.setNavigationIcon(drawable);
		toolbar.setNavigationOnClickListener(new CreateClubInfoFinishListener(this));

		userCountView = this.findViewById(R.id.tv_club_usercount);
		membersGrid = this.findViewById(R.id.gridview_clubuser);
		nameInput = this.findViewById(R.id.tv_club_name);

		setupViews();

		setTitleTextRes(R.string.club_info_title);

		refreshTheme();
		// Registers this screen with the create-club activity if one exists, so that activity can
		// reach it; onDestroy clears the link again.
		Activity_CreateClub createClub = AppMain.instance.createClubActivity;
		if (createClub != null) {
			createClub.infoActivity = this;
		}

		this.memberCount = AppMain.instance.selectedItems.size();
		ArrayList<Member> members = AppMain.instance.selectedItems;

		// The adapter holds the same list object as AppMain.instance.selectedItems, not a copy, so
		// the grid and the request built in onOptionsItemSelected read the same members.
		membersAdapter = new NodeListAdapter(8);
		membersAdapter.itemList = members;
		membersAdapter.userContext = this;

		membersGrid.setAdapter(membersAdapter);

		membersGrid.setOnTouchListener(new ListItemClickListener(1));
		userCountView.setText(R.string.club_usercount);

		// Appends the count directly to the club_usercount label text with no separator added
		// here: a label L and 3 members give L3.
		String userCountStr = userCountView.getText() + "" + this.memberCount;
		userCountView.setText(userCountStr);
		nameInput.setHint(R.string.club_name_hint);

	}

	@Override public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_nextbutton, menu);
		AppMain.instance.styleMenuTitle(R.string.common_next, menu);
		return true;
	}

	@Override public final void onDestroy() {
		super.onDestroy();
		Activity_CreateClub createClub = AppMain.instance.createClubActivity;
		if (createClub != null) {
			createClub.infoActivity = null;
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.nextMenuItem) {
			// Concatenating with an empty string turns the Editable into a String; a blank name,
			// such as three spaces, is rejected with a message, and the menu event still counts as
			// handled.
			String nameString = nameInput.getText() + "";
			if (nameString.trim().isEmpty()) {
				DialogHelper.showMessage(this, R.string.club_msgbox2);
				return true;
			}
			Activity_CreateClub activity = AppMain.instance.createClubActivity;

			int memberCount = AppMain.instance.selectedItems.size();
			ArrayList<Long> memberUids = new ArrayList<>();
			// Collects each selected member's id in list order; they are joined with plus signs,
			// so ids 11 and 42 become 11+42, and an empty selection gives an empty string.
			for (int idx = 0; idx < memberCount; idx++) {
				memberUids.add(((Member) AppMain.instance.selectedItems.get(idx)).id);
			}
			SyncManager store = AppMain.instance.recentStore;
			String memberUidsStr = TextUtils.join("+", memberUids);
			String url = AppMain.instance.serverConfig.dataUrl("/api/v12/group/create");
			JSONObject json = new JSONObject();
			// A JSONException is only printed, and the request below is still sent with whatever
			// fields were put; the name goes out untrimmed, and root_uid is sent as a string.
			try {
				json.put("action", ActionType.EAW_Create_Group.ordinal());
				json.put("root_uid", String.valueOf(AppMain.instance.currentUid));
				json.put("group_name", nameString);
				json.put("group_member", memberUidsStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The callback is set before send so that it is already in place when this request
			// completes.
			store.getAvatarChannel().callback = store;
			store.getAvatarChannel().send(ActionType.EAW_Create_Group.ordinal(), url, json, true);
			// Without a create-club activity the request is still sent, but no timer is armed.
			if (activity == null) {
				return true;
			}
			// The existing timer and task are reused when present and created otherwise;
			// Timer(true) runs on a daemon thread, and the task fires once after 3000 ms.
			activity.cancelTimers();
			if (activity.timer == null) {
				activity.timer = new Timer(true);
			}
			if (activity.timerTask == null) {
				activity.timerTask = new DelayedPostTask(activity);
			}
			if (activity.timer != null && activity.timerTask != null) {
				activity.timer.schedule(activity.timerTask, 3000);
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
