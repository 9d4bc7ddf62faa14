/*
 * Lets the user edit one of four names in a single text field, chosen by the integer "type" extra
 * and paired with the "uid" and "cid" extras. onCreate reads those extras once, sets the title and
 * hint, and pre-fills the field from the user cache or the chat store. onOptionsItemSelected later
 * reads the same type, userId and chatId fields to decide where the edited text is written. Saving
 * writes only when the text is non-empty and differs from the stored value, and every handled type
 * closes the screen afterwards.
 */
package com.garmefen.garmefen.setting.profile;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import base.BaseActivity;

import com.prinelin.emoji.EmojiEditText;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import app.chat.model.ChatRoom;
import app.chat.model.Member;
import app.chat.model.Channel;

import app.chat.protocol.EditType;

import theme.ThemeManager;

public class Activity_ChangeName extends BaseActivity implements View.OnClickListener {
    public EmojiEditText nameInput;

    /**
     * Decides which name is edited; onCreate sets it and the save handler reads it, so both must
     * use the same codes.
     */
    public int type = 0;
    /**
     * Target chat for types 2 and 3; both handlers skip all chat work unless it is positive, which
     * includes a missing "cid" extra that reads as 0.
     */
    public long chatId = 0;
    /**
     * User whose name is shown; for type 3 it selects the member inside the chat.
     */
    public long userId = 0;

    public void back(View view){
        finish();
    }

    // type: 0 = user name, 1 = nick name, 2 = chat name, 3 = member nick name in chat
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);

        ToolBarBase toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        initSystemBar();

        // The back icon is tinted with the theme's icon color through SRC_ATOP, so its shape stays
        // but its pixels take that color.
        Drawable iconColor= ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        iconColor.setColorFilter(ThemeManager.getInstance().current.iconColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(iconColor);
        toolbar.setNavigationOnClickListener((view) ->
            {
                AppMain.instance.dialogHelper.getClass();
                finish();
            }
        );

        nameInput = findViewById(R.id.change_input);
        invalidateOptionsMenu();
        setDarkMode();

        Intent intent = getIntent();
        // The caller must start this screen with extras, because the reads below use the bundle
        // directly.
        Bundle bundle = intent.getExtras();

        // A missing key reads as 0, so an intent without "type" lands in the type 0 branch.
        type = bundle.getInt("type");
        userId = bundle.getLong("uid");
        chatId = bundle.getLong("cid");

        if(type == 1 ){
            setTitle(getString(R.string.change_nickname));
            Channel user = AppMain.instance.userCache.findItem(userId);
            if(user != null)
                nameInput.setText(user.name);
            nameInput.setHint(R.string.change_nickname) ;
        }
        else if(type == 0 ){
            setTitle(getString(R.string.change_username));
            Channel user = AppMain.instance.userCache.findItem(userId);
            if(user != null)
                nameInput.setText(user.remark);
            nameInput.setHint(R.string.change_username_hint);
        }
        else if(type == 2){ // change chat name
            if(chatId > 0) {
                setTitle(getString(R.string.chat_detail_chat_name));
                ChatRoom chat = AppMain.instance.chatStore.findRoom(chatId);
                if(chat != null)
                    nameInput.setText(chat.title);
                nameInput.setHint(getString(R.string.input_chat_name)) ;
            }
        }
        else if(type == 3){ // change member nick name
            if(chatId > 0) {
                setTitle(getString(R.string.in_chat_nick_name));
                ChatRoom chat = AppMain.instance.chatStore.findRoom(chatId);
                if(chat != null) {
                    Member member = chat.findMember(userId);
                    if(member != null) {
                        // A set in-chat nickname wins; an empty one falls back to the member's
                        // plain name, so a found member never leaves the field blank.
                        if(!member.nickname.isEmpty())
                            nameInput.setText(member.nickname);
                        else
                            nameInput.setText(member.name);
                    }
                }
                nameInput.setHint(getString(R.string.input_chat_nick_name)) ;
            }
        }

        applyTheme();

        // Raises the keyboard on the field at once so typing can start without a tap.
        AppMain.instance.showSoftInput(nameInput);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the create menu with its item retitled Save; its action_create id is what
        // onOptionsItemSelected checks.
        getMenuInflater().inflate(R.menu.toolbar_create, menu);
        AppMain.instance.styleMenuTitle(R.string.save, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int Id = item.getItemId();

        if (Id == R.id.action_create ) {
            String name = nameInput.getText().toString();
            // Empty input is consumed but ignored: the screen stays open and no name is cleared.
            if(name.isEmpty())
                return true;
            if(type == 1){
                Channel user = AppMain.instance.userCache.findItem(userId);
                if(user != null && name.compareTo(user.name) != 0) {
                    Activity_Main mainActivity = AppMain.instance.mainActivity;
                    // The profile-name edit is queued on the main looper 100 ms later through
                    // recentStore, while the cache and label below change at once without waiting
                    // for it.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> AppMain.instance.recentStore.postDelayedAction(0, EditType.EET_Profile_Name.code, userId, name), 100L);
                    // The local write goes to the entry found by currentUid, which is not
                    // necessarily the userId looked up above.
                    user = AppMain.instance.userCache.findItem(AppMain.instance.currentUid);
                    if (user != null)
                        user.name = name;
                    // Needs mainActivity to be set; the label reads the name just written into the
                    // cache.
                    mainActivity.refreshNicknameLabel();
                    // refresh all
                }
                finish();
                return true;
            }
            else if(type == 0){
                Channel user = AppMain.instance.userCache.findItem(userId);
                if(user != null && name.compareTo(user.remark) != 0) {
                    // Type 0 hands the text to the main activity's updateNickname rather than
                    // writing the cache here.
                    AppMain.instance.mainActivity.updateNickname(name);
                }
                finish();
                return true;
            }
            else if(type == 2){ // change chat name;
                if(chatId > 0){
                    ChatRoom chat = AppMain.instance.chatStore.findRoom(chatId);
                    if(chat != null && !name.equals(chat.title)) {
                        // Only the in-memory chat record is changed on this path.
                        chat.title=(name);
                    }
                }
                finish();
                return true;
            }
            else if(type == 3){ // change member nick name
                if(chatId > 0){
                    ChatRoom chat = AppMain.instance.chatStore.findRoom(chatId);
                    if(chat != null) {
                        Member member = chat.findMember(userId);
                        // Both this check and onCreate call methods on member.nickname, so a found
                        // member must carry a non-null nickname.
                        if(member != null && name.compareTo(member.nickname) != 0) {
                            member.nickname = name;
                            member = chat.findMember(userId);
                            if(member != null)
                                member.nickname = name;
                        }
                    }
                }
                finish();
                return true;
            }
            // Unknown types still consume the click and leave the screen open.
            return true;
        }
        // Any other item, such as the home button, goes to the base handling.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    @Override
    public final void updateColors(){
        // The field is skipped when it has not been found yet.
        if(nameInput != null){
            nameInput.setTextColor(ThemeManager.getInstance().current.textColor);
            nameInput.setHintTextColor(ThemeManager.getInstance().current.linkColor);
            nameInput.setBackgroundColor(ThemeManager.getInstance().current.inputColor);
        }
        setTitleBarColor(ThemeManager.getInstance().current.headerColor);
        setActionBarColor(ThemeManager.getInstance().current.headerColor);
        setWindowColor(ThemeManager.getInstance().current.footerColor);
        setNavigationBarColor(ThemeManager.getInstance().current.footerColor);
        // Picks the bar treatment that matches whether the current theme is night.
        if(ThemeManager.getInstance().isNight())
            applyNightBars();
        else
            applyDayBars();

    }
}
