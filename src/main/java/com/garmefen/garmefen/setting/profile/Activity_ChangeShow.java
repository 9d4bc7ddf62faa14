/*
 * Edits or shows one text field of descriptive text: the current user's signature, a chat's
 * description, or another user's signature read-only, chosen by the "type" extra with "uid" and
 * "cid". onCreate forces type 0 whenever uid is the current user, fills the field, and disables
 * input for the read-only case. onCreateOptionsMenu reads the type field that onCreate sets and
 * leaves out the save item in that case. onOptionsItemSelected uses the same type to push a
 * signature to the cache, the local SQLite table and a delayed profile edit, or to store a chat
 * description.
 */
package com.garmefen.garmefen.setting.profile;

import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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

import contacts.ContactDatabase;

import app.chat.model.ChatRoom;
import app.chat.model.Channel;

import app.chat.protocol.EditType;

import theme.ThemeManager;

public class Activity_ChangeShow extends BaseActivity implements View.OnClickListener {

    public EmojiEditText signInput;
    public int type = 0;
    public long userId = 0;
    public long chatId = 0;

    public void back(View view){
        finish();
    }

    // type: 0 = own signature, 1 = chat description, 2 = read-only signature of another user
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_show);

        ToolBarBase toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initSystemBar();

        Drawable iconColor= ContextCompat.getDrawable(this, R.drawable.back_button_icon);
        iconColor.setColorFilter(ThemeManager.getInstance().current.iconColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(iconColor);
        toolbar.setNavigationOnClickListener((view) ->
        {
            AppMain.instance.dialogHelper.getClass();
            finish();
        }
        );

        signInput = findViewById(R.id.change_input);
        invalidateOptionsMenu();
        setDarkMode();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        type = bundle.getInt("type");
        chatId = bundle.getLong("cid");
        userId = bundle.getLong("uid");
        long myId = AppMain.instance.currentUid;
        // Your own uid always becomes an editable signature whatever the caller passed; for
        // example type 2 with uid equal to currentUid opens in edit mode.
        if(userId == myId)
            type = 0;
        if(type == 0 ) {  // change sign
            // For type 0 with another user's uid, no title or text is set and the field stays
            // empty.
            if(userId == myId) {
                setTitle(getString(R.string.change_signature));
                Channel user = AppMain.instance.userCache.findItem(userId);
                if(user != null)
                    signInput.setText(user.sign);
                signInput.setHint(R.string.change_signature);
            }
        }
        else
        if(type == 1 ){
            // Without a positive chat id the description case sets nothing.
            if(chatId > 0) {
                setTitle(getString(R.string.chat_detail_chat_des));
                ChatRoom chat = AppMain.instance.chatStore.findRoom(chatId);
                if(chat != null)
                    signInput.setText(chat.subtitle);
                signInput.setHint(R.string.chat_detail_chat_des) ;
            }
        }else
        if(type == 2){
            // Read-only mode turns off focus, editing, the cursor and key input, and clears the
            // background so the text reads as plain content.
            signInput.setFocusable(false);
            signInput.setEnabled(false);
            signInput.setCursorVisible(false);
            signInput.setKeyListener(null);
            signInput.setBackgroundColor(Color.TRANSPARENT);
            Channel user = AppMain.instance.userCache.findItem(userId);
            if(user != null) {
                // The title is the user's remark followed by a fixed suffix.
                setTitle(user.remark + " 的签名");
                signInput.setText(user.sign);
            }
            signInput.setHint(("")) ;
        }

        applyTheme();

        AppMain.instance.showSoftInput(signInput);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The read-only type 2 gets no save item.
        if(type != 2) {
            getMenuInflater().inflate(R.menu.toolbar_create, menu);
            AppMain.instance.styleMenuTitle(R.string.save, menu);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // In type 0 every selection, including the home button, ends in finish(); only
        // action_create with changed, non-empty text for the current user saves.
        if(type == 0) { // sign
            if(userId== AppMain.instance.currentUid) {
                int Id = item.getItemId();
                if (Id == R.id.action_create) {
                    String name = signInput.getText().toString();
                    if (!name.isEmpty()) {
                        Channel user = AppMain.instance.userCache.findItem(AppMain.instance.currentUid);
                        if (user != null && name.compareTo(user.sign) != 0) {
                            Activity_Main mainActivity = AppMain.instance.mainActivity;
                            // The server-side profile edit is queued 100 ms later on the main
                            // looper with the profile-show code.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> AppMain.instance.recentStore.postDelayedAction(0, EditType.EET_Profile_Show.code, AppMain.instance.currentUid, name), 100L);
                            // The cache, the help_user row and the label change at once; the SQL
                            // runs only while the write handle is open, otherwise the stored row
                            // keeps its old sign.
                            AppMain.instance.userCache.setDescription(name, AppMain.instance.currentUid);
                            ContactDatabase database = AppMain.instance.userDb;
                            long myUid = AppMain.instance.currentUid;
                            if (database.writeDb != null) {
                                // Both values are bound as parameters, so the text needs no
                                // escaping.
                                database.writeDb.execSQL("UPDATE 'help_user' SET sign=? WHERE uid = ?;", new Object[]{name, myUid});
                            }
                            mainActivity.refreshNicknameLabel();
                        }
                    }
                }
            }
            finish();
        }
        // In this mode any menu selection stores the text in the in-memory chat record, and empty
        // text is accepted, unlike the signature.
        if(type == 1) { // chat des
            if(chatId > 0) {
                ChatRoom chat = AppMain.instance.chatStore.findRoom(chatId);
                if (chat != null) {
                    String name = signInput.getText().toString();
                    if (name.compareTo(chat.subtitle) != 0) {
                        chat.subtitle = (name);
                    }
                }
                finish();
            }
        }
        // The base handler still runs after finish(), and its result is what is returned.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    @Override
    public final void updateColors(){
        if(signInput != null){
            signInput.setTextColor(ThemeManager.getInstance().current.textColor);
            // The hint uses the secondary text color rather than the link color used on the name
            // screen.
            signInput.setHintTextColor(ThemeManager.getInstance().current.secondaryTextColor);
            signInput.setBackgroundColor(ThemeManager.getInstance().current.inputColor);
        }
        setTitleBarColor(ThemeManager.getInstance().current.headerColor);
        setActionBarColor(ThemeManager.getInstance().current.headerColor);
        setWindowColor(ThemeManager.getInstance().current.footerColor);
        setNavigationBarColor(ThemeManager.getInstance().current.footerColor);
        if(ThemeManager.getInstance().isNight())
            applyNightBars();
        else
            applyDayBars();

    }
}
