/*
 * Full-screen avatar viewer. onCreate reads a club id and a user id from the intent extras, looks
 * up a number for the avatar in the user cache or the chat store, and passes all three to
 * AppMain.loadAvatar to fill the ImageView. A tap on the image or on the toolbar navigation icon
 * closes the screen. A long press opens a context menu whose one entry draws the shown drawable
 * into a bitmap and writes it as a PNG to shared or app-specific picture storage. clubId, userId
 * and avatarView are set in onCreate and read again when that menu item is chosen.
 */
package com.garmefen.garmefen.avatar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import base.BaseActivity;

import app.chat.model.Channel;
import app.chat.model.ChatRoom;

import theme.ThemeManager;

public class Activity_AvatarView extends BaseActivity implements View.OnClickListener {

    /**
     * Both ids stay 0 when their extra is absent, because Bundle.getLong defaults to 0. A positive
     * value decides which lookup runs and how the saved file is named.
     */
    public long clubId = 0;
    public long userId = 0;
    public ImageView avatarView;

    /**
     * Applies the current theme's text and header colors to the base activity, then picks the dark
     * or light style from ThemeManager's dark-mode flag.
     */
    @Override
    public final void loadAvatarData() {
        setPrimaryColor(ThemeManager.getInstance().theme.textColor);
        setSecondaryColor(ThemeManager.getInstance().theme.textColor);
        setIconColor(ThemeManager.getInstance().theme.textColor);
        setHeaderColor(ThemeManager.getInstance().theme.headerColor);
        setPrimaryColor(ThemeManager.getInstance().theme.headerColor);
        if (ThemeManager.getInstance().isDarkMode())
            applyDarkStyle();
        else applyLightStyle();
    }

    /**
     * Public with a single View parameter so it can serve as a click handler; it only finishes the
     * activity.
     */
    public void back(View view) {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatarview);

        ToolBarBase toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);
        initActionBar();

        Drawable homeIcon = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        // SRC_ATOP keeps the back icon's shape and replaces its colors with the theme's bubble
        // color.
        homeIcon.setColorFilter(ThemeManager.getInstance().theme.bubbleColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(homeIcon);
        toolbar.setNavigationOnClickListener(view -> finish());

        Bundle bundle = getIntent().getExtras();
        clubId = bundle.getLong("cid");
        userId = bundle.getLong("uid");

        avatarView = findViewById(R.id.iv_avatar);
        // Registering the image is what lets a long press reach onCreateContextMenu.
        registerForContextMenu(avatarView);
        avatarView.setOnClickListener(view -> finish());
        // Returning false lets the long press open the registered context menu
        avatarView.setOnLongClickListener(view -> false);

        onViewsBound();

        finishSetup();

        // The user lookup wins when both ids are positive. For example, uid 7 with cid 42 reads
        // the cached channel's avatarVersion, and a room's sortOrder is used only when uid is 0 or
        // less. memberNum stays 0 when neither id is positive or the item is not cached.
        int memberNum = 0;
        if (userId > 0) {
            Channel channel = AppMain.instance.userCache.findItem(userId);
            if (channel != null)
                memberNum = channel.avatarVersion;
        } else if (clubId > 0) {
            ChatRoom chatRoom = AppMain.instance.chatStore.findRoom(clubId);
            if (chatRoom != null)
                memberNum = chatRoom.sortOrder;
        }
        AppMain.instance.loadAvatar(avatarView, userId, clubId, memberNum, true);
    }

    /**
     * Closing on any click matches the tap lambdas set in onCreate.
     */
    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        // Adds one item with id 1, which onContextItemSelected matches, in group 0 at order 1.
        contextMenu.add(0, 1, 1, "保存到相册");
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            Drawable disk = avatarView.getDrawable();
            // Draws the drawable at its intrinsic size into a new bitmap. A fully opaque drawable
            // gets the smaller RGB_565 config; anything with transparency keeps alpha with
            // ARGB_8888.
            Bitmap bitmap = Bitmap.createBitmap(disk.getIntrinsicWidth(), disk.getIntrinsicHeight(), disk.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            disk.setBounds(0, 0, disk.getIntrinsicWidth(), disk.getIntrinsicHeight());
            disk.draw(canvas);

            File file;
            // When external storage is mounted the file goes to the shared DCIM folder. Otherwise
            // it goes to the app's own Pictures directory, which getExternalFilesDir may return as
            // null, hence the check below.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            } else {
                file = AppMain.instance.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }
            if (file != null) {
                if (!file.exists())
                    file.mkdirs();
                // A random 5-character suffix keeps repeated saves from overwriting each other,
                // e.g. "garmefen_club_42_3f2a9.png".
                String uuid = UUID.randomUUID().toString().substring(0, 5);
                // A positive clubId takes precedence in the name; otherwise the user id is used,
                // even when it is 0.
                String path = file.getAbsolutePath() + File.separator + (clubId > 0 ? "garmefen_club_" + clubId : "garmefen_user_" + userId) + "_" + uuid + ".png";
                try (FileOutputStream fos = new FileOutputStream(path)) {
                    // Quality 100 has no effect on lossless PNG. The toast with the full path
                    // appears only after compress returns; an IOException skips the toast and only
                    // prints the stack trace.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    AppMain.instance.showToast("图片保存成功！位置：" + path, true, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns true for every item, marking the selection as handled.
        return true;
    }
}
