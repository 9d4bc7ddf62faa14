/*
 * Shows and edits the settings of one chat club whose id arrives as the "cid" extra. onCreate
 * binds the views, fills them from per-club preferences and from the ChatRoom that chatStore holds
 * for that id, and gives each row its own click listener. It then registers two local broadcast
 * receivers and asks recentStore for the group's general data and member list. The refresh methods
 * each look the room up again and return quietly when it is absent, so they can run before the
 * store has the room and again from onResume. Which menu items appear depends on whether
 * currentUid equals the room's myId, and onDestroy unregisters both receivers.
 */
package com.garmefen.garmefen.club;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.content.ContextCompat;

import com.google.android.material.card.MaterialCardView;
import com.prinelin.emoji.EmojiTextView;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;
import com.garmefen.garmefen.widget.SwitchButton;

import base.BaseActivity;

import app.chat.ClearHistoryDialogListener;
import app.chat.DismissDialogListener;
import app.clubinfo.ui.AnnouncementClickListener;
import app.clubinfo.ui.ClearMessagesClickListener;
import app.clubinfo.ui.ClubInfoReceiver;
import app.clubinfo.ui.ClubInviteClickListener;
import app.clubinfo.ui.ClubAvatarClickListener;
import app.clubinfo.ui.FinishClickListener;
import app.clubinfo.ui.GroupNameClickListener;
import app.clubinfo.ui.NicknameClickListener;
import app.clubinfo.ui.ClubMemberListClickListener;
import app.clubinfo.ui.RemarkClickListener;

import app.chat.model.Channel;
import app.chat.model.ChatRoom;
import app.chat.model.Member;

import theme.ThemeManager;

public class Activity_ClubInfo extends BaseActivity implements View.OnClickListener {
    /**
     * Value 0 selects the first entry of both msgSettingLabels and msgSettingColors.
     */
    public static final int DEFAULT_MSG_SETTING = 0;

    /**
     * These view fields are set by findViewById in onCreate and stay null until then, which is why
     * applyTheme checks topBarRow before colouring them.
     */
    public RelativeLayout
            nameEditRow, myNameRow, betopRow, silentRow,
            msgSettingRow, banRow, hideMemberRow, banFriendRow, clearHistoryRow,
            memberRow, topBarRow, publicRow, remarkRow;

    public TextView
            nameTitle, myNameTitle, publicTitle, remarkTitle,
            betopTitle, silentTitle, msgSettingTitle,
            banSpeakTitle, hideMemberTitle, banFriendTitle, memberTitle, myNameText;

    public EmojiTextView
            nameEditText, publicText, remarkText,
            clubNameText, ownerText, memberCountText, msgTypeText;

    public TextView clubIdText;
    public ImageView avatarView, memberMoreIcon;
    public SwitchButton betopSwitch, silentSwitch, banSpeakSwitch, hideMemberSwitch, banFriendSwitch;
    public MaterialCardView functionSwitchesCard;

    public View dividerLine1, dividerLine2, dividerLine3, dividerLine4, dividerLine5;
    public View hideMemberDivider, banFriendLine;

    /**
     * Parallel arrays indexed by the stored message setting: index 1 picks the second label and
     * the second colour, so valid settings are 0 to 2.
     */
    public final String[] msgSettingLabels = {"接收群消息并提醒", "接收群消息但不提醒", "不接收群消息"};
    public final int[] msgSettingColors = {Color.parseColor("#34C759"), Color.parseColor("#007AFF"), Color.parseColor("#FF3B30")};


    // 聊天室ID
    public long clubId = 0;

    /**
     * Built with this activity and a mode number. They are final so that onDestroy unregisters the
     * same instances onCreate registered.
     */
    public final ClubInfoReceiver generalReadyReceiver = new ClubInfoReceiver(this, 1);
    public final ClubInfoReceiver memberUpdatedReceiver = new ClubInfoReceiver(this, 0);

    /**
     * Does nothing; each row gets its own listener in onCreate instead.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * -1 is the value of Activity.RESULT_OK, so the caller sees a success result.
     */
    public void back(View view) {
        setResult(-1);
        finish();
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Ids 12 and 13 are handled by the nested checks; 14 to 16 go through the switch, and any
        // other id falls through to the final return.
        if (id != 12) {
            if (id != 13) {
                switch (id) {
                    case 14:
                        ChatRoom room4 = AppMain.instance.chatStore.findRoom(clubId);
                        if (room4 != null) {
                            room4.findMember(0L);
                            break;
                        } else {
                            return true;
                        }
                    case 15:
                        ChatRoom room = AppMain.instance.chatStore.findRoom(clubId);
                        if (room != null) {
                            // Case 15 passes 1 with member id 0, and case 16 below passes 0 with
                            // the same id.
                            room.setManager(1, 0L);
                            break;
                        } else {
                            return true;
                        }
                    case 16:
                        ChatRoom room2 = AppMain.instance.chatStore.findRoom(clubId);
                        if (room2 != null) {
                            room2.setManager(0, 0L);
                            break;
                        } else {
                            return true;
                        }
                }
            } else {
                ChatRoom room3 = AppMain.instance.chatStore.findRoom(clubId);
                if (room3 != null) {
                    room3.findMember(0L);

                }
            }
        } else {
            ChatRoom room = AppMain.instance.chatStore.findRoom(clubId);
            if (room != null) {
                room.isOwnerOrManager(0L);
            }
            // Runs whether or not the room was found, opening the user-info screen for uid 0
            // within this club.
            AppMain.instance.openUserInfo(this, 0L, clubId);
            return true;
        }
        return true;
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        ChatRoom room = AppMain.instance.chatStore.findRoom(clubId);
        if (room == null) {
            return super.onCreateOptionsMenu(menu);
        }

        getMenuInflater().inflate(R.menu.menu_editclub, menu);
        MenuItem addUser = menu.findItem(R.id.action_adduser);
        MenuItem delUser = menu.findItem(R.id.action_deluser);
        MenuItem dismiss = menu.findItem(R.id.action_dismiss);
        MenuItem exit = menu.findItem(R.id.action_exit);

        long uid = AppMain.instance.currentUid;
        // For example, with currentUid 42 and myId 42 the dismiss item shows and exit hides; any
        // other uid gets the reverse, so exactly one of the two is visible.
        boolean isOwner = (uid == room.myId);

        dismiss.setVisible(isOwner);
        exit.setVisible(!isOwner);

        // 添加/删除成员按钮：群主可见，或 admin 开启且当前用户在 managerIds 中时可见
        boolean isAdmin = AppMain.instance.stickerConfig.locked;
        // With stickerConfig.locked false, only the user matching myId sees add and delete, even
        // if their uid is in managerIds.
        boolean showAdmin = (uid == room.myId) || (isAdmin && room.managerIds.contains(uid));
        addUser.setVisible(showAdmin);
        delUser.setVisible(showAdmin);

        MenuItem clubmenu = menu.findItem(R.id.action_club_menu);
        if (clubmenu != null) {
            Drawable drawable = clubmenu.getIcon();
            // Tints the menu icon with the theme's bubbleColor, the same colour onCreate uses for
            // the back arrow.
            drawable.setColorFilter(ThemeManager.get().theme.bubbleColor, PorterDuff.Mode.SRC_ATOP);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clubinfo);
        // Called right after setContentView, once the layout holding that root id exists.
        setRootId(R.id.id_activity_clubinfo);

        ToolBarBase toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);
        setupActionBar();
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        // Tints the back icon with the theme's bubbleColor before it is handed to the toolbar.
        drawable.setColorFilter(ThemeManager.get().theme.bubbleColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new FinishClickListener(this));

        // The launching intent must carry extras, as the add-user path and openClubUsers provide
        // for the screens they start. A missing "cid" key gives 0. Every room lookup below depends
        // on this value, so it must be read before them.
        this.clubId = getIntent().getExtras().getLong("cid");

        this.avatarView = findViewById(R.id.iv_club_avatar);
        this.clubNameText = findViewById(R.id.tv_club_name);
        this.ownerText = findViewById(R.id.tv_club_owner);
        this.clubIdText = findViewById(R.id.tv_club_id);

        this.topBarRow = findViewById(R.id.rl_club_topbar);
        this.myNameRow = findViewById(R.id.rl_club_my_name);
        this.myNameTitle = findViewById(R.id.tv_club_my_name_title);
        this.myNameText = findViewById(R.id.tv_club_my_name);

        this.publicRow = findViewById(R.id.rl_club_public);
        this.publicTitle = findViewById(R.id.tv_club_public_title);
        this.publicText = findViewById(R.id.tv_club_public);

        this.remarkRow = findViewById(R.id.rl_club_remark);
        this.remarkTitle = findViewById(R.id.tv_club_remark_title);
        this.remarkText = findViewById(R.id.tv_club_remark);

        this.nameEditRow = findViewById(R.id.rl_club_name_edit);
        this.nameTitle = findViewById(R.id.tv_club_name_title);
        this.nameEditText = findViewById(R.id.tv_club_name_edit);
        this.memberRow = findViewById(R.id.rl_club_member);
        this.memberTitle = findViewById(R.id.tv_club_member);
        this.memberCountText = findViewById(R.id.tv_club_member_count);
        this.memberMoreIcon = findViewById(R.id.iv_club_member_count_more);
        this.betopSwitch = findViewById(R.id.sw_switch_club_betop);
        this.betopRow = findViewById(R.id.rl_switch_club_betop);
        this.betopTitle = findViewById(R.id.tv_switch_club_betop_title);

        this.silentSwitch = findViewById(R.id.sw_switch_silent);
        this.silentRow = findViewById(R.id.rl_switch_silent);
        this.silentTitle = findViewById(R.id.tv_switch_silent_title);

        this.msgSettingRow = findViewById(R.id.rl_switch_club_msg_setting);
        this.msgSettingTitle = findViewById(R.id.tv_switch_club_msg_setting_title);
        this.msgTypeText = findViewById(R.id.tv_club_msg_type);

        this.banRow = findViewById(R.id.rl_switch_club_ban);
        this.banSpeakTitle = findViewById(R.id.tv_switch_club_ban_speak);

        // 分隔线
        this.dividerLine1 = findViewById(R.id.vv_line_1);
        this.dividerLine2 = findViewById(R.id.vv_line_2);
        this.dividerLine3 = findViewById(R.id.vv_line_3);
        this.dividerLine4 = findViewById(R.id.vv_line_4);
        this.dividerLine5 = findViewById(R.id.vv_line_5);
        this.hideMemberDivider = findViewById(R.id.vw_switch_club_hide_member);
        this.banFriendLine = findViewById(R.id.vw_switch_club_ban_friend);
        this.hideMemberRow = findViewById(R.id.rl_switch_club_hide_member);
        this.hideMemberTitle = findViewById(R.id.tv_switch_club_hide_member);
        this.banFriendRow = findViewById(R.id.rl_switch_club_ban_friend);
        this.banFriendTitle = findViewById(R.id.tv_switch_club_ban_friend);
        this.clearHistoryRow = findViewById(R.id.rl_clear_history);
        this.functionSwitchesCard = findViewById(R.id.card_function_switches);

        this.banSpeakSwitch = findViewById(R.id.sw_switch_club_ban_speak);
        this.hideMemberSwitch = findViewById(R.id.sw_switch_club_hide_member);
        this.banFriendSwitch = findViewById(R.id.sw_switch_club_ban_friend);

        // Preference keys append the club id, so clubId 1001 reads "betop_club_1001"; both
        // switches default to off.
        this.betopSwitch.setChecked(AppMain.instance.prefs.getBoolean("betop_club_" + this.clubId, false));
        this.silentSwitch.setChecked(AppMain.instance.prefs.getBoolean("silent_club_" + this.clubId, false));

        // The parsed value is used directly as an index into both arrays, so the stored setting
        // must stay within 0 to 2.
        int msgSetting = AppMain.instance.prefs.parseStoredInt("msg_setting_club_" + this.clubId);
        this.msgTypeText.setText(msgSettingLabels[msgSetting]);
        this.msgTypeText.setTextColor(msgSettingColors[msgSetting]);

        // An empty name makes showOwnerName fall back to the owner's cached remark, and it does
        // nothing when the room is not in the store yet.
        this.showOwnerName("");
        // When fileType is 0, the hide-member and ban-friend rows and their dividers are removed.
        // refreshFunctionSwitches sets the card's visibility separately from this.
        boolean loseAllPermits = (AppMain.instance.stickerConfig.fileType == 0);
        refreshFunctionSwitches();
        if (loseAllPermits) {
            this.hideMemberDivider.setVisibility(View.GONE);
            this.banFriendLine.setVisibility(View.GONE);
            this.hideMemberRow.setVisibility(View.GONE);
            this.banFriendRow.setVisibility(View.GONE);
        }

        // Each listener is given this activity, so the click handling can reach its fields and
        // methods.
        this.avatarView.setOnClickListener(new ClubAvatarClickListener(this));

        this.memberRow.setOnClickListener(new ClubMemberListClickListener(this));

        this.remarkRow.setOnClickListener(new RemarkClickListener(this));

        this.topBarRow.setOnClickListener(new ClubInviteClickListener(this));

        this.clearHistoryRow.setOnClickListener(new ClearMessagesClickListener(this));

        this.nameEditRow.setOnClickListener(new GroupNameClickListener(this));

        this.myNameRow.setOnClickListener(new NicknameClickListener(this));

        this.publicRow.setOnClickListener(new AnnouncementClickListener(this));

        // Runs after the showOwnerName("") call above. When the current user is a member, the
        // owner line is rewritten through showOwnerName with the user's own display name.
        this.refreshMyName();
        ChatRoom r = AppMain.instance.chatStore.findRoom(this.clubId);
        if (r != null) {
            this.publicText.setText(r.subtitle);
        }

        // Looks the room up again and passes its sortOrder to loadGroupAvatar as the avatar type,
        // or 0 when the room is missing.
        short avatarType = ((r = AppMain.instance.chatStore.findRoom(this.clubId)) != null ? r.sortOrder : 0);

        // Starts from an empty image, clipped to the view's outline, before the group avatar is
        // loaded into it.
        this.avatarView.setImageDrawable(null);
        this.avatarView.setClipToOutline(true);
        AppMain.instance.loadGroupAvatar(this.avatarView, this.clubId, avatarType);

        this.loadMemberInfo();

        this.refreshClubInfo();


        // Both receivers are registered before the requests below, so replies that arrive right
        // away are not missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.generalReadyReceiver, new IntentFilter("com.garmefen.GROUP_GENERAL_READY"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.memberUpdatedReceiver, new IntentFilter("com.garmefen.GROUP_MEMBER_UPDATED"));

        // These requests refresh the screen with server data after the local store's values have
        // already been shown.
        AppMain.instance.recentStore.requestGroupGeneral(clubId);
        AppMain.instance.recentStore.requestGroupMembers(clubId);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // menu.clear drops anything the superclass added, so only the items below appear.
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.clear();

        ChatRoom r = AppMain.instance.chatStore.findRoom(clubId);
        // Checks member 0 rather than the current user; this decides which of the two items is
        // offered.
        boolean selected = (r != null && r.isOwnerOrManager(0L));

        Channel c = AppMain.instance.userCache.findItem(0L);
        if (c != null) {
            // The header title is set before the room check, so a missing room still leaves a menu
            // with a header and no items.
            menu.setHeaderTitle(c.remark);
        }

        if (r == null) {
            return;
        }

        boolean isAdmin = (r.myId == AppMain.instance.currentUid);
        boolean selectedMe = r.isOwnerOrManager(AppMain.instance.currentUid);
        // Only the user matching a non-zero myId gets an item; for example, myId 0 with currentUid
        // 0 still returns here.
        if (0L == r.myId || !isAdmin) {
            return;
        }

        if (selected) {
            // Item 16 is offered when member 0 already passes isOwnerOrManager, and item 15
            // otherwise; onContextItemSelected maps these to setManager(0, ...) and setManager(1,
            // ...).
            menu.add(0, 16, 16, this.getString(R.string.clublimit_menu6));
        } else {
            menu.add(0, 15, 15, this.getString(R.string.clublimit_menu5));
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_adduser) {
            // The chat list is loaded before the member-picking screen opens, and the delete path
            // does the same.
            AppMain.instance.loadChatList(clubId);
            Intent intent = new Intent();
            intent.setClass(this, Activity_CreateClub.class);
            Bundle bundle = new Bundle();
            bundle.putLong("cid", this.clubId);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (itemId == R.id.action_deluser) {
            AppMain.instance.loadChatList(clubId);
            this.openClubUsers(false);
        } else if (itemId == R.id.action_exit || itemId == R.id.action_dismiss) {
            // Confirmed with the item's own title, as the clear-history row confirms.
            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
            dialog.setMessage(item.getTitle());
            dialog.setPositiveButton(getString(R.string.common_confirm),
                    new ClearHistoryDialogListener(this, itemId == R.id.action_exit ? 3 : 4));
            dialog.setNegativeButton(getString(R.string.msg_cancel), new DismissDialogListener(6));
            dialog.show();
        }
        // Every item, including the handled club items, still returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onDestroy() {
        // Unregisters both receivers before super.onDestroy, matching the registration in
        // onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.generalReadyReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.memberUpdatedReceiver);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-reads the room on each resume, so edits made in screens opened from here show on
        // return. On first start this repeats the onCreate refresh, but the avatar and member
        // count are not reloaded.
        this.refreshClubInfo();
        this.refreshMyName();

        ChatRoom r = AppMain.instance.chatStore.findRoom(this.clubId);
        if (r != null) {
            this.publicText.setText(r.subtitle);
        }
    }


    /**
     * Shows the member count the store holds until GROUP_GENERAL_READY brings the server's.
     */
    public final void loadMemberInfo() {
        ChatRoom room = AppMain.instance.chatStore.findRoom(this.clubId);
        if (room != null) {
            // The count is the size of the local members list; an empty list shows 0, and no room
            // leaves the text unchanged.
            this.memberCountText.setText(String.valueOf(room.members.size()));
        }
    }

    public final void refreshClubInfo() {
        ChatRoom room = AppMain.instance.chatStore.findRoom(this.clubId);
        if (room == null) {
            return;
        }

        this.clubNameText.setText(room.title);
        // The same title fills both the header and the editable name row.
        this.nameEditText.setText(room.title);
        // The ID line shows room.roomId, while the owner name below comes from room.myId.
        AppMain.instance.setNameSpan(this.clubIdText, this.getString(R.string.clubinfo_17), String.valueOf(room.roomId));

        Channel channel = AppMain.instance.userCache.findItem(room.myId);
        if (channel != null) {
            this.showOwnerName(channel.remark);
            // The activity title is set only when the owner's channel is cached, so with no cached
            // entry the title is not updated here.
            this.setTitleText(room.title);
        }

        // Users who are neither owner nor manager lose the arrow, and the count gets a 46-pixel
        // end margin in its place. Nothing in this class makes the arrow visible again.
        if (!room.isOwnerOrManager(AppMain.instance.currentUid)) {
            this.memberMoreIcon.setVisibility(View.GONE);

            ViewGroup.MarginLayoutParams params = (RelativeLayout.LayoutParams) this.memberCountText.getLayoutParams();
            params.setMarginEnd(46);
            this.memberCountText.setLayoutParams(params);
        }
    }

    public final void refreshMyName() {
        ChatRoom room = AppMain.instance.chatStore.findRoom(this.clubId);
        if (room == null) {
            return;
        }

        Member self = room.findMember(AppMain.instance.currentUid);
        if (self == null) {
            return;
        }

        String displayName = self.name;
        // A non-empty nickname wins over the name; for example, name "abc" with nickname "" shows
        // "abc". The nickname must not be null.
        if (!self.nickname.isEmpty()) {
            displayName = self.nickname;
        }
        this.myNameText.setText(displayName);
        // showOwnerName keeps this name only when the current user matches myId; for anyone else
        // it shows the owner's remark.
        this.showOwnerName(displayName);
    }

    public final void refreshFunctionSwitches() {
        // Returns when the layout has no function-switch card.
        if (functionSwitchesCard == null) {
            return;
        }

        ChatRoom room = AppMain.instance.chatStore.findRoom(this.clubId);
        // The card is shown only when the room exists and isVisibleTo(currentUid) is true;
        // otherwise it is GONE and takes no space.
        boolean visible = room != null && room.isVisibleTo(AppMain.instance.currentUid);
        functionSwitchesCard.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void openClubUsers(boolean showOnly) {
        Intent intent = new Intent();
        intent.setClass(this, Activity_ClubUsers.class);
        Bundle bundle = new Bundle();
        // The target screen reads the "showonly" flag alongside "cid"; the delete-user menu passes
        // false.
        bundle.putBoolean("showonly", showOnly);
        bundle.putLong("cid", this.clubId);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    public final void showOwnerName(String myName) {
        ChatRoom room = AppMain.instance.chatStore.findRoom(this.clubId);
        if (room == null) {
            return;
        }

        boolean isOwner = (room.myId == AppMain.instance.currentUid);
        // The given name is kept only when the current user matches myId and the name is
        // non-empty. Otherwise the owner's cached remark replaces it, so a non-owner passing "abc"
        // sees the owner's remark. If the owner has no cached channel, the given name is shown,
        // even an empty one.
        if (!isOwner || myName.isEmpty()) {
            Channel owner = AppMain.instance.userCache.findItem(room.myId);
            if (owner != null) {
                myName = owner.remark;
            }
        }
        AppMain.instance.setNameSpan(this.ownerText,
                this.getString(R.string.clubinfo_16), myName);
    }

    @Override
    public final void applyTheme() {
        // Returns early while the views are unbound, such as before onCreate has run findViewById.
        // Only topBarRow is checked, because every field below is assigned in the same onCreate
        // pass.
        if (topBarRow == null) {
            return;
        }
        this.topBarRow.setBackgroundColor(ThemeManager.get().theme.footerColor);
        this.myNameTitle.setTextColor(ThemeManager.get().theme.secondaryTextColor);
        this.publicTitle.setTextColor(ThemeManager.get().theme.secondaryTextColor);
        this.remarkTitle.setTextColor(ThemeManager.get().theme.secondaryTextColor);
        this.nameTitle.setTextColor(ThemeManager.get().theme.secondaryTextColor);
        this.publicText.setTextColor(ThemeManager.get().theme.borderColor);
        this.myNameText.setTextColor(ThemeManager.get().theme.borderColor);
        this.remarkText.setTextColor(ThemeManager.get().theme.borderColor);
        this.memberRow.setBackgroundColor(ThemeManager.get().theme.footerColor);
        this.betopRow.setBackgroundColor(ThemeManager.get().theme.footerColor);
        this.silentRow.setBackgroundColor(ThemeManager.get().theme.footerColor);
        this.msgSettingRow.setBackgroundColor(ThemeManager.get().theme.footerColor);
        this.banRow.setBackgroundColor(ThemeManager.get().theme.footerColor);
        this.hideMemberRow.setBackgroundColor(ThemeManager.get().theme.footerColor);
        this.banFriendRow.setBackgroundColor(ThemeManager.get().theme.footerColor);
        this.silentTitle.setTextColor(ThemeManager.get().theme.borderColor);
        this.banSpeakTitle.setTextColor(ThemeManager.get().theme.borderColor);
        this.hideMemberTitle.setTextColor(ThemeManager.get().theme.borderColor);
        this.banFriendTitle.setTextColor(ThemeManager.get().theme.borderColor);
        this.memberTitle.setTextColor(ThemeManager.get().theme.borderColor);
        this.memberCountText.setTextColor(ThemeManager.get().theme.borderColor);
        this.clubNameText.setTextColor(ThemeManager.get().theme.borderColor);
        this.ownerText.setTextColor(ThemeManager.get().theme.borderColor);
        this.clubIdText.setTextColor(ThemeManager.get().theme.borderColor);
        this.nameEditText.setTextColor(ThemeManager.get().theme.borderColor);
        this.betopTitle.setTextColor(ThemeManager.get().theme.borderColor);
        this.msgSettingTitle.setTextColor(ThemeManager.get().theme.borderColor);
        this.nameEditRow.setBackgroundColor(ThemeManager.get().theme.footerColor);
        this.publicRow.setBackgroundColor(ThemeManager.get().theme.footerColor);
        this.remarkRow.setBackgroundColor(ThemeManager.get().theme.footerColor);
        this.myNameRow.setBackgroundColor(ThemeManager.get().theme.footerColor);
        this.clearHistoryRow.setBackgroundColor(ThemeManager.get().theme.footerColor);
        this.dividerLine1.setBackgroundColor(ThemeManager.get().theme.overlayColor);
        this.dividerLine2.setBackgroundColor(ThemeManager.get().theme.overlayColor);
        this.dividerLine3.setBackgroundColor(ThemeManager.get().theme.overlayColor);
        this.dividerLine4.setBackgroundColor(ThemeManager.get().theme.overlayColor);
        this.dividerLine5.setBackgroundColor(ThemeManager.get().theme.overlayColor);
        this.hideMemberDivider.setBackgroundColor(ThemeManager.get().theme.overlayColor);
        this.banFriendLine.setBackgroundColor(ThemeManager.get().theme.overlayColor);
        this.setHeaderColor(ThemeManager.get().theme.headerColor);
        this.setTitleBarColor(ThemeManager.get().theme.headerColor);
        this.setActionBarColor(ThemeManager.get().theme.headerColor);
        this.setMenuColor(ThemeManager.get().theme.headerColor);
        // The dark or light style is applied after all the individual colours have been set.
        if (ThemeManager.get().isDark()) {
            this.applyDarkStyle();
        } else {
            this.applyLightStyle();
        }
    }
}
