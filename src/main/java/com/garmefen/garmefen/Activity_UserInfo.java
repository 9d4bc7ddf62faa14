/*
 * Shows a profile screen for one user, chosen by the "uid" and optional "cid" extras of the
 * starting intent. onCreate binds every view and restores three per-user switch states from
 * preferences keyed by the user id. It fills the name, remark, signature, UID and department or
 * account lines from the user cache, and falls back to the room's member list or the recent store
 * when the user is not cached. Clicks and switch changes go to separate listener objects that each
 * receive this activity, while the confirmation dialogs for clearing history and deleting a friend
 * are built here. applyTheme recolours the bound views and needs onCreate to have run first, and a
 * local broadcast receiver stays registered from the end of onCreate until onDestroy.
 */
package com.garmefen.garmefen;

import app.adapter.ReceiverDispatcher;

import androidx.appcompat.app.AlertDialog;

import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.measurement.DeferredTask;

import androidx.core.content.ContextCompat;

import com.google.android.material.card.MaterialCardView;
import com.prinelin.emoji.EmojiTextView;
import com.garmefen.garmefen.baseclass.ToolBarBase;
import com.garmefen.garmefen.widget.SwitchButton;


import app.chat.net.RequestSender;

import app.media.TypedHandler;

import app.chat.NoOpClickListener;
import app.chat.UserInfoDialogListener;
import app.chat.FinishClickListener;
import app.chat.UserInfoOpenListener;
import app.chat.DismissDialogListener;
import app.chat.UserInfoShortcutListener;
import app.chat.UserInfoSearchListener;
import app.chat.EditRemarkClickListener;

import base.BaseActivity;

import util.ViewUtils;

import app.chat.model.SearchHit;
import app.chat.model.Channel;
import app.chat.model.ChatRoom;
import app.chat.model.Member;
import app.chat.model.Conversation;

import app.dispatch.CallbackDispatcher;
import app.core.CallbackAdapter;
import app.chat.login.ChatHandler;

import garmefen.store.RecentStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import theme.ThemeManager;

/**
 * Most fields are public view references bound once in onCreate and read later by showExtraInfo
 * and applyTheme; they stay null until onCreate has run.
 */
public class Activity_UserInfo extends BaseActivity implements View.OnClickListener {
    /**
     * Flag handed to UserInfoDialogListener by the delete-friend dialog; the clear-history dialog
     * passes 1 instead.
     */
    public static final int DEFAULT_FLAG = 0;
    /**
     * Room id from the "cid" extra, 0 when absent; above 0 makes onCreate look the user up in that
     * room's member list, and 0 selects the recent-store fallback and the delete-friend wording.
     */
    public long clubId = 0L;
    /**
     * User id from the "uid" extra; it keys the three preference flags, the cache lookups, the
     * avatar load and the delayed task posted in onCreate.
     */
    public long userId = 0L;

    public RelativeLayout avatarTopbar;
    public RelativeLayout remarkBar;
    public RelativeLayout signBar;
    public ImageView avatar;
    public EmojiTextView username;
    public EmojiTextView uidText;
    public EmojiTextView deptName;
    public EmojiTextView showText;
    public RelativeLayout switchBetop;
    public SwitchButton swSwitchBetop;
    public TextView swSwitchBetopTitle;
    public RelativeLayout switchSilent;
    public SwitchButton swSwitchSilent;
    public TextView swSwitchSilentTitle;
    public RelativeLayout switchBlock;
    public SwitchButton swSwitchBlock;
    public TextView swSwitchBlockTitle;

    public RelativeLayout clearHistoryBar;
    public RelativeLayout removeUserBar;
    public EmojiTextView removeUserText;
    public MaterialCardView removeUserCard;
    
    // 扩展信息
    public MaterialCardView cardExtraInfo;
    public RelativeLayout rlExtraJob;
    public RelativeLayout rlExtraBirth;
    public RelativeLayout rlExtraMobile;
    public RelativeLayout rlExtraExtnum;
    public RelativeLayout rlExtraArea;
    public RelativeLayout rlExtraEmail;
    public RelativeLayout rlExtraWebsite;
    public TextView tvExtraJobTitle;
    public TextView tvExtraBirthTitle;
    public TextView tvExtraMobileTitle;
    public TextView tvExtraExtnumTitle;
    public TextView tvExtraAreaTitle;
    public TextView tvExtraEmailTitle;
    public TextView tvExtraWebsiteTitle;
    public EmojiTextView tvExtraJobValue;
    public EmojiTextView tvExtraBirthValue;
    public EmojiTextView tvExtraMobileValue;
    public EmojiTextView tvExtraExtnumValue;
    public EmojiTextView tvExtraAreaValue;
    public EmojiTextView tvExtraEmailValue;
    public EmojiTextView tvExtraWebsiteValue;
    
    // 备注名
    public TextView remarkTitle_tv;
    public EmojiTextView remarkName;
    
    // 分隔线
    public android.view.View divider1, divider2, divider3, divider4;
    public android.view.View divider5, divider6, divider7, divider8;

    /**
     * Created in onCreate only if still null, but its callback is replaced with a new ChatHandler
     * on every onCreate.
     */
    public RequestSender requestSender;

    // Fills the extra info card; an empty value hides its row, and the card is hidden when every row is
    public static void showExtraInfo(Activity_UserInfo info, String job, String birth, String mobile,
            String extNum, String area, String email, String website, String signature) {
        // Callers must pass non-null strings, since each value is tested with isEmpty(); the
        // signature is set even when it is empty.
        info.showText.setText(signature);
        // For example, with job "Engineer" and the other six values empty, only the job row stays
        // visible, so the check below finds one row not GONE and shows the card.
        if (job.isEmpty()) {
            info.rlExtraJob.setVisibility(View.GONE);
        } else {
            info.tvExtraJobValue.setText(job);
        }
        if (birth.isEmpty()) {
            info.rlExtraBirth.setVisibility(View.GONE);
        } else {
            info.tvExtraBirthValue.setText(birth);
        }
        if (mobile.isEmpty()) {
            info.rlExtraMobile.setVisibility(View.GONE);
        } else {
            info.tvExtraMobileValue.setText(mobile);
        }
        if (extNum.isEmpty()) {
            info.rlExtraExtnum.setVisibility(View.GONE);
        } else {
            info.tvExtraExtnumValue.setText(extNum);
        }
        if (area.isEmpty()) {
            info.rlExtraArea.setVisibility(View.GONE);
        } else {
            info.tvExtraAreaValue.setText(area);
        }
        if (email.isEmpty()) {
            info.rlExtraEmail.setVisibility(View.GONE);
        } else {
            info.tvExtraEmailValue.setText(email);
        }
        if (website.isEmpty()) {
            info.rlExtraWebsite.setVisibility(View.GONE);
        } else {
            info.tvExtraWebsiteValue.setText(website);
        }
        // Rows are only ever hidden here and never set back to VISIBLE, so a row hidden by an
        // earlier call stays hidden; this check reads the rows' current state, not this call's
        // arguments.
        if (info.rlExtraJob.getVisibility() == View.GONE && info.rlExtraBirth.getVisibility() == View.GONE
                && info.rlExtraMobile.getVisibility() == View.GONE
                && info.rlExtraExtnum.getVisibility() == View.GONE
                && info.rlExtraArea.getVisibility() == View.GONE
                && info.rlExtraEmail.getVisibility() == View.GONE
                && info.rlExtraWebsite.getVisibility() == View.GONE) {
            info.cardExtraInfo.setVisibility(View.GONE);
            return;
        }
        // Set explicitly so that a card hidden by an earlier all-empty call reappears when at
        // least one row is still visible.
        info.cardExtraInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Asks before clearing history; the positive button gives this activity and flag 1 to
     * UserInfoDialogListener, and the cancel button uses DismissDialogListener.
     */
    public final void showClearHistoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = getString(R.string.app_name);
        builder.setTitle(title);
        builder.setMessage(getString(R.string.userclearmsgtips));
        builder.setPositiveButton("确定", new UserInfoDialogListener(this, 1));
        builder.setNegativeButton(getString(R.string.msg_cancel),
                new DismissDialogListener(5));
        builder.show();
    }

    /**
     * Only finishes the activity; its single View parameter fits the signature of an XML onClick
     * handler.
     */
    public void back(View paramView) {
        finish();
    }

    @Override
    public void onClick(View paramView) {
        // Only the clear-history row id is handled; clicks from any other view are ignored.
        int id = paramView.getId();
        if (id == R.id.rl_clear_history) {
            showClearHistoryDialog();
        }
    }

    @Override
    public final void onCreate(Bundle paramBundle) {
        // The layout must be set before any findViewById below, or every lookup would return null.
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_userinfo);
        this.setRootViewId(R.id.id_activity_userinfo);

        ToolBarBase toolBarBase = (ToolBarBase) this.findViewById(R.id.toolbar);
        this.setupToolbar((Toolbar) toolBarBase);
        this.initActionBar();

        // Tinted with the theme's bubble colour; SRC_ATOP keeps the arrow's shape and replaces its
        // colour.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        upArrow.setColorFilter(ThemeManager.getInstance().current.bubbleColor,
                PorterDuff.Mode.SRC_ATOP);
        toolBarBase.setNavigationIcon(upArrow);
        toolBarBase.setNavigationOnClickListener(new FinishClickListener(this));

        // getExtras() returns null when the intent carries no extras, so starters must supply
        // them; getLong yields 0 for a missing "cid" or "uid".
        Bundle extras = this.getIntent().getExtras();
        extras.getBoolean("fromclub");
        this.clubId = extras.getLong("cid");
        this.userId = extras.getLong("uid");

        // All of these must be bound before applyTheme or showExtraInfo touch the fields.
        this.avatarTopbar = (RelativeLayout) this.findViewById(R.id.rl_avatar_topbar);
        this.remarkBar = (RelativeLayout) this.findViewById(R.id.rl_remark_bar);
        this.signBar = (RelativeLayout) this.findViewById(R.id.rl_sign_bar);
        this.avatar = (ImageView) this.findViewById(R.id.iv_avatar);
        this.username = (EmojiTextView) this.findViewById(R.id.tv_username);
        this.uidText = (EmojiTextView) this.findViewById(R.id.tv_uid);
        this.deptName = (EmojiTextView) this.findViewById(R.id.tv_deptname);
        this.remarkTitle_tv = (TextView) this.findViewById(R.id.tv_remark_title);
        this.remarkName = (EmojiTextView) this.findViewById(R.id.tv_remark_name);
        this.showText = (EmojiTextView) this.findViewById(R.id.tv_show_text);
        this.switchBetop = (RelativeLayout) this.findViewById(R.id.rl_switch_betop);
        this.swSwitchBetop = (SwitchButton) this.findViewById(R.id.sw_switch_betop);
        this.swSwitchBetopTitle = (TextView) this.findViewById(R.id.tv_switch_betop_title);
        this.switchSilent = (RelativeLayout) this.findViewById(R.id.rl_switch_silent);
        this.swSwitchSilent = (SwitchButton) this.findViewById(R.id.sw_switch_silent);
        this.swSwitchSilentTitle = (TextView) this.findViewById(R.id.tv_switch_silent_title);
        this.switchBlock = (RelativeLayout) this.findViewById(R.id.rl_switch_block);
        this.swSwitchBlock = (SwitchButton) this.findViewById(R.id.sw_switch_block);
        this.swSwitchBlockTitle = (TextView) this.findViewById(R.id.tv_switch_block_title);
        this.clearHistoryBar = (RelativeLayout) this.findViewById(R.id.rl_clear_history);
        this.removeUserBar = (RelativeLayout) this.findViewById(R.id.rl_remove_user);
        
        // 扩展信息
        this.cardExtraInfo = (MaterialCardView) this.findViewById(R.id.card_extra_info);
        this.rlExtraJob = (RelativeLayout) this.findViewById(R.id.rl_extra_job);
        this.rlExtraBirth = (RelativeLayout) this.findViewById(R.id.rl_extra_birth);
        this.rlExtraMobile = (RelativeLayout) this.findViewById(R.id.rl_extra_mobile);
        this.rlExtraExtnum = (RelativeLayout) this.findViewById(R.id.rl_extra_extnum);
        this.rlExtraArea = (RelativeLayout) this.findViewById(R.id.rl_extra_area);
        this.rlExtraEmail = (RelativeLayout) this.findViewById(R.id.rl_extra_email);
        this.rlExtraWebsite = (RelativeLayout) this.findViewById(R.id.rl_extra_website);
        this.tvExtraJobTitle = (TextView) this.findViewById(R.id.tv_extra_job_title);
        this.tvExtraBirthTitle = (TextView) this.findViewById(R.id.tv_extra_birth_title);
        this.tvExtraMobileTitle = (TextView) this.findViewById(R.id.tv_extra_mobile_title);
        this.tvExtraExtnumTitle = (TextView) this.findViewById(R.id.tv_extra_extnum_title);
        this.tvExtraAreaTitle = (TextView) this.findViewById(R.id.tv_extra_area_title);
        this.tvExtraEmailTitle = (TextView) this.findViewById(R.id.tv_extra_email_title);
        this.tvExtraWebsiteTitle = (TextView) this.findViewById(R.id.tv_extra_website_title);
        this.tvExtraJobValue = (EmojiTextView) this.findViewById(R.id.tv_extra_job_value);
        this.tvExtraBirthValue = (EmojiTextView) this.findViewById(R.id.tv_extra_birth_value);
        this.tvExtraMobileValue = (EmojiTextView) this.findViewById(R.id.tv_extra_mobile_value);
        this.tvExtraExtnumValue = (EmojiTextView) this.findViewById(R.id.tv_extra_extnum_value);
        this.tvExtraAreaValue = (EmojiTextView) this.findViewById(R.id.tv_extra_area_value);
        this.tvExtraEmailValue = (EmojiTextView) this.findViewById(R.id.tv_extra_email_value);
        this.tvExtraWebsiteValue = (EmojiTextView) this.findViewById(R.id.tv_extra_website_value);
        divider1 = findViewById(R.id.vv_line_1);
        divider2 = findViewById(R.id.vv_line_2);
        divider3 = findViewById(R.id.vv_line_3);
        divider4 = findViewById(R.id.vv_line_4);
        divider5 = findViewById(R.id.vv_line_5);
        divider6 = findViewById(R.id.vv_line_6);
        divider7 = findViewById(R.id.vv_line_7);
        divider8 = findViewById(R.id.vv_line_8);
        this.removeUserText = (EmojiTextView) this.findViewById(R.id.tv_remove_user_text);
        this.removeUserCard = (MaterialCardView) this.findViewById(R.id.card_remove_user);

        this.swSwitchBetop.setOnCheckedChangeListener(new CallbackDispatcher((Object) this, 24));
        this.swSwitchSilent.setOnCheckedChangeListener(new TypedHandler(this, 24));
        this.swSwitchBlock.setOnCheckedChangeListener(new CallbackAdapter(this, 21));
        this.avatarTopbar.setOnClickListener(new UserInfoOpenListener(this));
        this.avatar.setOnClickListener(new UserInfoShortcutListener(this));
        this.clearHistoryBar.setOnClickListener(new UserInfoSearchListener(this));
        this.remarkBar.setOnClickListener(new EditRemarkClickListener(this));
        this.removeUserBar.setOnClickListener(new NoOpClickListener());

        // Switch states are read by per-user keys: userId 42 reads "betop_user_42",
        // "silent_user_42" and "block_user_42", each false when never written.
        boolean shortcutExist = AppMain.instance.prefs.getBoolean("betop_user_" + this.userId, false);
        boolean favoriteExist = AppMain.instance.prefs.getBoolean("silent_user_" + this.userId, false);
        boolean switchBlock = AppMain.instance.prefs.getBoolean("block_user_" + this.userId, false);

        this.swSwitchBetop.setChecked(shortcutExist);
        this.swSwitchSilent.setChecked(favoriteExist);
        this.swSwitchBlock.setChecked(switchBlock);

        // Emoji in the name are drawn at 24dp, converted to pixels for the screen density.
        this.username.setEmojiSize(ViewUtils.dpToPx(24));
        // A cached user supplies the full profile; otherwise only a name, and in the room-less
        // case the UID, can be filled in.
        Channel user = AppMain.instance.userCache.findItem(this.userId);
        if (user == null) {
            // With a room id the name comes from that room's member entry; if the room or the
            // member is missing, the name keeps its layout default.
            if (this.clubId > 0) {
                ChatRoom room = AppMain.instance.chatStore.findRoom(this.clubId);
                if (room != null) {
                    Member clubmember = room.findMember(this.userId);
                    if (clubmember != null) {
                        this.username.setText(clubmember.name);
                        setToolbarTitle(clubmember.name);
                    }
                }
            }
            // Without a room id the name comes from the recent store's extra text, skipped when
            // the store is null or the text is empty; the UID line is written from the requested
            // id either way.
            if (this.clubId <= 0) {
                RecentStore recentDb = AppMain.instance.recentDb;
                SearchHit u;
                if (recentDb != null) {
                    u = recentDb.getRecent(0, this.userId);
                } else {
                    u = null;
                }
                if (u != null && !u.hitExtra.isEmpty()) {
                    this.username.setText(u.hitExtra);
                    setToolbarTitle(u.hitExtra);
                }
                AppMain.setNameSpan(this.uidText, "UID", String.valueOf(this.userId));
            }
        } else {
            this.username.setText(user.name);
            this.remarkName.setText(user.remark);
            this.showText.setText(user.sign);
            // The UID shown here is the cached channel id, not the id taken from the intent.
            AppMain.setNameSpan(this.uidText, "UID", String.valueOf(user.channelId));
            // Cleared first so the line stays empty when no department node is found.
            this.deptName.setText("");
            // fileType 0 shows the department found through the user's first member id; any other
            // value shows the account number.
            if (AppMain.instance.stickerConfig.fileType == 0) {
                Conversation dept = AppMain.instance.groupCache.findNode(user.getFirstMemberId());
                if (dept != null) {
                    AppMain.setNameSpan(this.deptName, getString(R.string.userinfo_dept), dept.name);
                }
            } else {
                AppMain.setNameSpan(this.deptName, getString(R.string.userinfo_account),
                        String.valueOf(user.account));
            }
            setToolbarTitle(user.getDisplayLabel());
        }

        // With fileType 0 the remove row is hidden whatever the room id.
        if (AppMain.instance.stickerConfig.fileType == 0) {
            this.removeUserBar.setVisibility(View.GONE);
        }

        AppMain.instance.loadUserAvatar(this.avatar, this.userId);
        refreshTheme();
        setupWindow();
        // Posted to the main looper with a 100 ms delay and only for positive ids, so an id of 0
        // from a missing extra schedules nothing.
        if (this.userId > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new DeferredTask(
                    AppMain.instance.recentStore, 2, this.userId), 100L);
        }
        // Without a room, fileType 0 hides the whole remove card and any other value relabels it
        // as deleting a friend; with a room id the card keeps its layout text.
        if (this.clubId == 0) {
            if (AppMain.instance.stickerConfig.fileType == 0) {
                removeUserCard.setVisibility(View.GONE);
            } else {
                removeUserText.setText(R.string.delete_friend);
            }
        }

        // Reuses a sender that is already set, but always installs a fresh ChatHandler callback on
        // it.
        if (requestSender == null) {
            requestSender = new RequestSender();
        }
        requestSender.callback = new ChatHandler(9);

        // The receiver is registered last, after all views are bound, and onDestroy removes it
        // through the same LocalBroadcastManager.getInstance(this) call.
        LocalBroadcastManager.getInstance(this).registerReceiver(userInfoReceiver,
                new IntentFilter("com.garmefen.USER_INFO_GRABBED"));
    }

    @Override
    public final void onCreateContextMenu(ContextMenu paramContextMenu,
            View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo) {
        // The menu is inflated only when fileType is 1, the user is cached and the id differs from
        // the current uid, so no one is offered deletion of themselves.
        if ((AppMain.instance.stickerConfig.fileType == 1)
                && (AppMain.instance.userCache.findItem(this.userId) != null)
                && (this.userId != AppMain.instance.currentUid)) {
            getMenuInflater().inflate(R.menu.menu_userinfo, paramContextMenu);
        }
        super.onCreateContextMenu(paramContextMenu, paramView,
                paramContextMenuInfo);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu paramMenu) {
        if ((AppMain.instance.stickerConfig.fileType == 1)
                && (AppMain.instance.userCache.findItem(this.userId) != null)
                && (this.userId != AppMain.instance.currentUid)) {
            getMenuInflater().inflate(R.menu.menu_userinfo, paramMenu);
        }
        // action_more exists only when the menu above was inflated, so findItem may return null
        // and the tint is then skipped.
        MenuItem localMenuItem = paramMenu.findItem(R.id.action_more);
        if (localMenuItem != null) {
            localMenuItem.getIcon().setColorFilter(
                    ThemeManager.getInstance().current.bubbleColor, PorterDuff.Mode.SRC_ATOP);
        }
        return super.onCreateOptionsMenu(paramMenu);
    }

    @Override
    public final void onDestroy() {
        // Unregisters the same receiver object registered at the end of onCreate, before the base
        // class tears down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(userInfoReceiver);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        // Only the delete-friend item opens a dialog; its positive button passes DEFAULT_FLAG to
        // UserInfoDialogListener, whereas clear history passes 1.
        if (paramMenuItem.getItemId() == R.id.action_delete_friend) {
            AlertDialog.Builder localAlertDialog = new AlertDialog.Builder(this);
            String title = getString(R.string.app_name);
            localAlertDialog.setTitle(title);
            localAlertDialog.setMessage(getString(R.string.delete_friend_msgtips));
            localAlertDialog.setPositiveButton(
                    getString(R.string.common_confirm),
                    new UserInfoDialogListener(this, DEFAULT_FLAG));
            localAlertDialog.setNegativeButton(
                    getString(R.string.msg_cancel),
                    new DismissDialogListener(4));
            localAlertDialog.show();
        }
        // Every item, delete-friend included, still goes to the base class, and its result is
        // returned.
        return super.onOptionsItemSelected(paramMenuItem);
    }

    @Override
    public final void applyTheme() {
        // Returns until onCreate has bound avatarTopbar, because the lines below dereference the
        // bound views without checks.
        if (this.avatarTopbar == null) {
            return;
        }
        // Row and switch backgrounds use footerColor, main text borderColor, labels
        // secondaryTextColor, dividers overlayColor and the system bars headerColor.
        this.avatarTopbar.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        this.signBar.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        this.username.setTextColor(ThemeManager.getInstance().current.borderColor);
        this.uidText.setTextColor(ThemeManager.getInstance().current.borderColor);
        this.deptName.setTextColor(ThemeManager.getInstance().current.borderColor);
        this.showText.setTextColor(ThemeManager.getInstance().current.borderColor);
        
        // 扩展信息背景
        this.rlExtraJob.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        this.rlExtraBirth.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        this.rlExtraMobile.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        this.rlExtraExtnum.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        this.rlExtraArea.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        this.rlExtraEmail.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        this.rlExtraWebsite.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        
        // 其他背景
        this.remarkBar.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        this.switchBetop.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        this.switchSilent.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        this.switchBlock.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        this.clearHistoryBar.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        this.removeUserBar.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        
        // Switch按钮背景
        this.swSwitchBetop.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        this.swSwitchSilent.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        this.swSwitchBlock.setBackgroundColor(ThemeManager.getInstance().current.footerColor);
        
        // 文字颜色
        this.swSwitchBetopTitle.setTextColor(ThemeManager.getInstance().current.borderColor);
        this.swSwitchSilentTitle.setTextColor(ThemeManager.getInstance().current.borderColor);
        this.swSwitchBlockTitle.setTextColor(ThemeManager.getInstance().current.borderColor);
        
        // 扩展信息标签颜色
        this.tvExtraJobTitle.setTextColor(ThemeManager.getInstance().current.secondaryTextColor);
        this.tvExtraBirthTitle.setTextColor(ThemeManager.getInstance().current.secondaryTextColor);
        this.tvExtraMobileTitle.setTextColor(ThemeManager.getInstance().current.secondaryTextColor);
        this.tvExtraExtnumTitle.setTextColor(ThemeManager.getInstance().current.secondaryTextColor);
        this.tvExtraAreaTitle.setTextColor(ThemeManager.getInstance().current.secondaryTextColor);
        this.tvExtraEmailTitle.setTextColor(ThemeManager.getInstance().current.secondaryTextColor);
        this.tvExtraWebsiteTitle.setTextColor(ThemeManager.getInstance().current.secondaryTextColor);
        
        // 扩展信息值颜色
        this.tvExtraJobValue.setTextColor(ThemeManager.getInstance().current.borderColor);
        this.tvExtraBirthValue.setTextColor(ThemeManager.getInstance().current.borderColor);
        this.tvExtraMobileValue.setTextColor(ThemeManager.getInstance().current.borderColor);
        this.tvExtraExtnumValue.setTextColor(ThemeManager.getInstance().current.borderColor);
        this.tvExtraAreaValue.setTextColor(ThemeManager.getInstance().current.borderColor);
        this.tvExtraEmailValue.setTextColor(ThemeManager.getInstance().current.borderColor);
        this.tvExtraWebsiteValue.setTextColor(ThemeManager.getInstance().current.borderColor);
        
        // 备注名标题和名称颜色
        this.remarkTitle_tv.setTextColor(ThemeManager.getInstance().current.secondaryTextColor);
        this.remarkName.setTextColor(ThemeManager.getInstance().current.borderColor);
        
        // 删除用户文字颜色
        this.removeUserText.setTextColor(ThemeManager.getInstance().current.secondaryTextColor);
        
        // 分隔线颜色
        divider1.setBackgroundColor(ThemeManager.getInstance().current.overlayColor);
        divider2.setBackgroundColor(ThemeManager.getInstance().current.overlayColor);
        divider3.setBackgroundColor(ThemeManager.getInstance().current.overlayColor);
        divider4.setBackgroundColor(ThemeManager.getInstance().current.overlayColor);
        divider5.setBackgroundColor(ThemeManager.getInstance().current.overlayColor);
        divider6.setBackgroundColor(ThemeManager.getInstance().current.overlayColor);
        divider7.setBackgroundColor(ThemeManager.getInstance().current.overlayColor);
        divider8.setBackgroundColor(ThemeManager.getInstance().current.overlayColor);
        
        setStatusBarColor(ThemeManager.getInstance().current.headerColor);
        setToolbarColor(ThemeManager.getInstance().current.headerColor);
        setNavigationBarColor(ThemeManager.getInstance().current.headerColor);
        setActionBarColor(ThemeManager.getInstance().current.headerColor);
        // Dark mode picks dark bar styling and any other theme light styling; both branches end
        // the method.
        if (ThemeManager.getInstance().isDarkMode()) {
            applyDarkBars();
            return;
        } else {
            applyLightBars();
            return;
        }
    }

    /**
     * Built when the activity instance is constructed, so onCreate registers and onDestroy
     * unregisters the very same object.
     */
    public final ReceiverDispatcher userInfoReceiver = new ReceiverDispatcher(this, 4);
    
}
