/*
 * Profile screen that lists account entries, lets the user pick or take a new avatar, crops it to
 * a square and sends the result on as an avatar message. onCreate registers the activity on
 * AppMain as profileActivity, fills the shared deptStore with entries once, binds them through
 * NodeListAdapter and listens for the profile-changed local broadcast; onDestroy undoes the
 * registration and the listener. A picked image goes from handlePickedImage to startCropImage,
 * which opens CropImage with request code 3, and onActivityResult then reads the cropped file
 * named by cropOutputPath. finish only schedules a delayed task, so finishNow and superFinish are
 * the way to reach the base finish directly.
 */
package com.garmefen.garmefen.setting;

import app.compat.RunnableTask;

import app.adapter.SettingFragment;
import app.adapter.ReceiverDispatcher;
import app.adapter.NodeListAdapter;

import app.dialog.LoginDialogHandler;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.measurement.DialogHelper;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;
import com.garmefen.garmefen.cropimage.CropImage;
import com.garmefen.garmefen.setting.profile.Activity_Password;

import handler.ListItemClickHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.core.CallbackAdapter;

import base.BaseActivity;

import app.chat.model.ChatMessage;

import app.club.dialogs.MediaFileUtils;

import app.ui2.ProfileOptionClickListener;

import app.settings.ui.ProfileCloseListener;

import app.media2.AppUtils;

import app.chat.protocol.MessageType;

import com.luck.picture.lib.entity.LocalMedia;

import theme.ThemeManager;

public class Activity_Profile extends BaseActivity implements View.OnClickListener {
    public static final int INITIAL_VALUE = 0;
    public ConstraintLayout rootLayout;
    public ListView profileList;
    public NodeListAdapter profileAdapter;
    /**
     * Last path set by handlePickedImage or startCropImage; onActivityResult treats it as the
     * cropped file, so it must still point at the crop output when the result arrives.
     */
    public String cropOutputPath;
    /**
     * Registered for the profile-changed local broadcast in onCreate and unregistered in
     * onDestroy.
     */
    public final ReceiverDispatcher profileChangedReceiver = new ReceiverDispatcher(this, 5);

    /**
     * Ends the activity at once through superFinish, without the delay added by finish.
     */
    public static void finishNow(Activity_Profile profile) {
        profile.superFinish();
    }

    public static void handlePickedImage(Activity_Profile activity_Profile, LocalMedia profileItem) {
        // On API 29 and above a non-null, non-empty getPath is preferred, and an empty one falls
        // back to getRealPath; below 29 getRealPath is always used.
        String str = profileItem.getRealPath();
        if (Build.VERSION.SDK_INT >= 29 && profileItem.getPath() != null) {
            str = profileItem.getPath();
            if (str.isEmpty()) {
                str = profileItem.getRealPath();
            }
        }
        // Video files are ignored, so picking one does nothing.
        if (!MediaFileUtils.isVideoFile(str)) {
            Uri parse = Uri.parse(str);
            // When a file path can be resolved from the Uri, the crop reads that file directly and
            // no copy is made.
            String realPathFromURI_BelowAPI11 = MediaFileUtils.getPathFromUri(activity_Profile, parse);
            if (realPathFromURI_BelowAPI11 != null) {
                activity_Profile.startCropImage(realPathFromURI_BelowAPI11);
                return;
            }

            // The picked image has no file path, so it is copied into a temporary file first.
            File externalFilesDir = activity_Profile.getExternalCacheDir();
            String persistentUriPath = null;
            // getExternalCacheDir returns null when shared storage is not available, so the app's
            // internal cache is used instead.
            if (externalFilesDir == null) {
                externalFilesDir = activity_Profile.getCacheDir();
            }
            try {
                // If creating the temp file throws, persistentUriPath stays null and is passed on
                // to copyUriToFile as null.
                persistentUriPath = File.createTempFile("crop_", ".jpg", externalFilesDir).getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }

            String realPathFromURI_BelowAPI112 = MediaFileUtils.copyUriToFile(activity_Profile, parse, persistentUriPath);
            // Cropping starts only when the copy returned a path.
            if (realPathFromURI_BelowAPI112 != null) {
                activity_Profile.cropOutputPath = realPathFromURI_BelowAPI112;
                activity_Profile.startCropImage(realPathFromURI_BelowAPI112);
            }
        }
    }

    @Override
    public final void applyTheme() {
        setStatusBarColor(ThemeManager.getInstance().currentTheme.headerColor);
        setToolbarColor(ThemeManager.getInstance().currentTheme.headerColor);
        setNavigationBarColor(ThemeManager.getInstance().currentTheme.headerColor);
        setTitleBarColor(ThemeManager.getInstance().currentTheme.headerColor);
        if (ThemeManager.getInstance().isDarkTheme()) {
            applyDarkBars();
        } else {
            applyLightBars();
        }
        ConstraintLayout constraintLayout = this.rootLayout;
        if (constraintLayout != null) {
            constraintLayout.setBackgroundColor(ThemeManager.getInstance().currentTheme.backgroundColor);
            this.profileList.setBackgroundColor(ThemeManager.getInstance().currentTheme.backgroundColor);
        }
    }

    /**
     * Shows a dialog offering "photos" at index 0 and "take photo" at index 1; each row's listener
     * gets its index, the shared CallbackAdapter and the dialog.
     */
    public final void showPhotoSourceDialog() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(getString(R.string.common_photos));
        arrayList.add(getString(R.string.select_from_takephoto));
        final CallbackAdapter commonInterface = new CallbackAdapter(this, 26);
        LinearLayout[] linearLayoutArr = new LinearLayout[5];
        TextView[] textViewArr = new TextView[5];
        final AlertDialog create = new LoginDialogHandler(this).buildDialog();
        // The dialog is shown before its window content is replaced, because an AlertDialog
        // installs its own content when shown and would overwrite this layout.
        create.show();
        Window window = create.getWindow();
        window.setContentView(R.layout.alert_dialog_alert);
        linearLayoutArr[0] = (LinearLayout) window.findViewById(R.id.ll_content1);
        linearLayoutArr[1] = (LinearLayout) window.findViewById(R.id.ll_content2);
        linearLayoutArr[2] = (LinearLayout) window.findViewById(R.id.ll_content3);
        linearLayoutArr[3] = (LinearLayout) window.findViewById(R.id.ll_content4);
        linearLayoutArr[4] = (LinearLayout) window.findViewById(R.id.ll_content5);
        textViewArr[0] = (TextView) window.findViewById(R.id.tv_content1);
        textViewArr[1] = (TextView) window.findViewById(R.id.tv_content2);
        textViewArr[2] = (TextView) window.findViewById(R.id.tv_content3);
        textViewArr[3] = (TextView) window.findViewById(R.id.tv_content4);
        textViewArr[4] = (TextView) window.findViewById(R.id.tv_content5);
        // Only the first size() slots are filled and made visible; the layout has five slots, so
        // the list must not grow past five entries or the array indexing runs out of bounds.
        for (int i = 0; i < arrayList.size(); i++) {
            linearLayoutArr[i].setVisibility(View.VISIBLE);
            textViewArr[i].setText((CharSequence) arrayList.get(i));
            textViewArr[i].setFocusable(true);
            textViewArr[i].setFocusableInTouchMode(true);
            linearLayoutArr[i].setOnClickListener(new ProfileOptionClickListener(commonInterface, i, create));
        }
    }

    public final void startCropImage(String str) {
        Intent intent = new Intent(this, CropImage.class);
        // Asks CropImage for a square 1:1 crop, scaled, with 440 passed as the maximum image size.
        intent.putExtra("IMAGE_MAX_SIZE", 440);
        intent.putExtra("image-path", str);
        // str is reused for the output path; the input path is already stored in the intent.
        str = AppMain.instance.tempPath(".jpg");
        intent.putExtra("image-output", str);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Remembered so onActivityResult knows which file holds the cropped image.
        this.cropOutputPath = str;
        // Request code 3 is the one onActivityResult checks for.
        startActivityForResult(intent, 3);
    }

    public void back(View view) {
        finish();
    }

    // Closes the screen after a short delay.
    @Override
    public final void finish() {
        // Each call posts another task on the decor view, running 200 ms later.
        getWindow().getDecorView().postDelayed(new RunnableTask(this, 28), 200L);
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        // A null intent returns early, skipping both super and the avatar handling.
        if (intent != null) {
            super.onActivityResult(i, i2, intent);
        } else {
            return;
        }
        // Continues only for the crop request (3), a result of -1 (RESULT_OK) and returned data
        // carrying an "image-path" extra.
        if (i == 3 && i2 == -1 && intent.getStringExtra("image-path") != null) {
            Activity_Main mainActivity = AppMain.instance.mainActivity;
            String outputPath = this.cropOutputPath;
            mainActivity.getClass();
            int[] iArr = new int[2];
            // Builds an avatar message whose sender and receiver are both the current uid and
            // whose file fields describe the cropped image.
            ChatMessage defaultMessage = new ChatMessage();
            defaultMessage.localId = 0L;
            defaultMessage.body.kind = MessageType.EOT_OBJ_AVATAR;
            defaultMessage.recvUid = AppMain.instance.currentUid;
            defaultMessage.senderId = defaultMessage.recvUid;
            // File.length returns 0 when the file does not exist.
            defaultMessage.fileSize = new File(outputPath).length();
            defaultMessage.fileName = outputPath;

            defaultMessage.thumbnailName = AppMain.instance.cppLib.calcFileHash(outputPath);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixel memory,
            // so the size is known cheaply.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(outputPath, options);
            iArr[0] = options.outWidth;
            iArr[1] = options.outHeight;
            defaultMessage.width = iArr[0];
            defaultMessage.height = iArr[1];
            // The finished message is handed to backupDb.startDownload with the flag true.
            AppMain.instance.backupDb.startDownload(defaultMessage, true);
            SettingFragment settingFragment = AppMain.instance.mainActivity.pagerAdapter.settingFragment;
            String path = this.cropOutputPath;
            // Refreshes the avatar in the setting fragment when its view exists, decoding the full
            // cropped bitmap for it.
            if (settingFragment.avatar != null) {
                Bitmap decodeFile = BitmapFactory.decodeFile(path);
                settingFragment.avatar.setImageBitmap(decodeFile);
                settingFragment.avatar.invalidate();
            }
            // Redraws the profile list so its entries reflect the new avatar.
            this.profileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Reads the clicked view's id and discards it, so clicks routed here change nothing.
        view.getId();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_profile);
        setRootLayoutId(R.id.id_activity_profile);
        Toolbar toolbar = (ToolBarBase) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupActionBar();
        AppMain app = AppMain.instance;
        // Lets other code reach this screen through AppMain; onDestroy clears it again.
        app.profileActivity = this;
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        //noinspection deprecation
        drawable.setColorFilter(ThemeManager.getInstance().currentTheme.iconColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new ProfileCloseListener(this));
        app = AppMain.instance;
        // deptStore lives on AppMain, so entries are added only while it is empty and reopening
        // the screen reuses them instead of adding duplicates; key 6 is added three times, each
        // with an empty string.
        if (app.deptStore.items.size() == 0) {
            app.deptStore.add(0, app.getString(R.string.setting_profile_1));
            app.deptStore.add(6, "");
            app.deptStore.add(1, app.getString(R.string.setting_profile_3));
            app.deptStore.add(2, app.getString(R.string.setting_profile_4));
            app.deptStore.add(6, "");
            // Entry 5 is left out when stickerConfig.fileType is 1.
            if (AppMain.instance.stickerConfig.fileType != 1) {
                app.deptStore.add(5, app.getString(R.string.setting_profile_7));
            }
            app.deptStore.add(3, app.getString(R.string.userinfo_account));
            app.deptStore.add(4, "UID");
            app.deptStore.add(6, "");
            app.deptStore.add(7, app.getString(R.string.setting_profile_a1));
            app.deptStore.add(8, app.getString(R.string.setting_profile_a2));
            app.deptStore.add(9, app.getString(R.string.setting_profile_a3));
        }
        this.rootLayout = (ConstraintLayout) findViewById(R.id.root_profile_layout);
        this.rootLayout.setBackgroundColor(ThemeManager.getInstance().currentTheme.backgroundColor);
        this.profileList = (ListView) findViewById(R.id.listview_profilelist);
        this.profileList.setBackgroundColor(ThemeManager.getInstance().currentTheme.backgroundColor);
        this.profileList.setOnItemClickListener(new ListItemClickHandler(this, 5));
        NodeListAdapter nodeListAdapter = new NodeListAdapter(this, this, 3);
        this.profileAdapter = nodeListAdapter;
        this.profileList.setAdapter(nodeListAdapter);

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("com.garmefen.MY_PROFILE_CHANGED");
        // Must stay paired with the unregister call in onDestroy.
        broadcastManager.registerReceiver(this.profileChangedReceiver, intentFilter);
        this.profileList.setDivider(new ColorDrawable(ThemeManager.getInstance().currentTheme.dividerColor));
        // A divider height of 0 means the divider colour set above draws no visible line.
        this.profileList.setDividerHeight(0);
        invalidateOptionsMenu();
        setTitleText(getString(R.string.profile_title));
        applyToolbarTheme();
        onViewsReady();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_personal, menu);
        // A MenuBuilder gets group dividers directly, and any other menu goes through MenuCompat.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setGroupDividerEnabled(true);
        } else {
            MenuCompat.setGroupDividerEnabled(menu, true);
        }
        MenuItem findItem = menu.findItem(R.id.action_more);
        // Tints the overflow icon with the theme's icon colour, as done for the back arrow.
        if (findItem != null) {
            //noinspection deprecation
            findItem.getIcon().setColorFilter(ThemeManager.getInstance().currentTheme.iconColor, PorterDuff.Mode.SRC_ATOP);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.profileChangedReceiver);
        // Cleared only if it still points here, so a newer instance that registered itself is left
        // in place.
        if (AppMain.instance.profileActivity == this) {
            AppMain.instance.profileActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Logout is delegated to the main activity's dialog and password change opens
        // Activity_Password; either way the superclass still sees the selection.
        switch (menuItem.getItemId()) {
            case R.id.action_logout:
                AppMain.instance.mainActivity.showLogoutDialog(this);
                break;
            case R.id.action_password:
                startActivity(new Intent(this, Activity_Password.class));
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The list is refreshed on every resume so changes made on other screens appear.
        this.profileAdapter.notifyDataSetChanged();
        AppMain app = AppMain.instance;
        if (app.isLoggedIn) {
            // The flag is reset before the dialog opens, so the password-success message shows
            // once per time the flag is set.
            app.isLoggedIn = false;
            DialogHelper dialogHelper = app.workerPool;
            Activity_Profile activity_Profile = app.profileActivity;
            dialogHelper.getClass();
            AppUtils.showWarningDialog(activity_Profile, activity_Profile.getString(R.string.passwd_success));
        }
    }

    /**
     * Reaches the base finish, since finish in this class only schedules a delayed task.
     */
    private void superFinish() {
        super.finish();
    }
}
