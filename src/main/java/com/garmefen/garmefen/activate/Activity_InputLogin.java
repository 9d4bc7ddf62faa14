/*
 * Runs the login screen: it binds the account and password fields, loads optional branding for the
 * logo, restores the last account and tints the views from the current theme. loginButtonClick
 * checks the input and the configured server, shows the AppLocks dialog and starts a connection
 * through NetworkClient with a ConnectCallback holding the credentials. It also records the
 * account in a history of at most five entries, stored as JSON in preferences. showLoginError
 * turns server error codes into confirm dialogs and dismisses that lock. onResume reapplies the
 * theme and shows a one-time registration notice, and onDestroy shuts down the request client's
 * executor.
 */
package com.garmefen.garmefen.activate;

import app.dialog.LoginDialogHandler;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activate.tasks.AccountDropdownClickListener;
import app.activate.tasks.ClearPasswordClickListener;
import app.activate.tasks.RegisterButtonClickListener;
import app.activate.tasks.ServerButtonClickListener;
import app.activate.tasks.ToastRunnable;
import app.adapter.ListItemClickListener;
import app.chat.DispatchRunnable;
import app.chat.net.NetworkClient;
import app.chat.net.RequestSender;
import app.club.dialogs.AccountHistory;
import app.club.dialogs.Account;
import app.club.dialogs.AppLocks;
import app.media.TypedHandler;
import app.media2.AppUtils;
import app.measurement.DialogHelper;
import app.net.DownloadTask;
import app.activate.tasks.ConnectCallback;
import json.JsonUtils;

import androidx.core.content.ContextCompat;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.activate.tasks.TextChangeListener;


import org.json.JSONObject;

import base.BaseActivity;

import theme.ThemeManager;

public class Activity_InputLogin extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;
    public LinearLayout accountLayout;
    public AccountHistory accountStore;
    public LinearLayout passwordLayout;
    public EditText account_edit;
    public EditText pswd_edit;
    public RequestSender requestSender;
    public Button serverButton;
    public Button registerButton;
    public ImageButton accountDropdownButton;
    public ImageButton clearPasswordButton;
    /**
     * Index into accountStore.getAccounts() of the history entry for the current account, or -1
     * when there is none. loginButtonClick reuses a stored hash only when this is 0 or more.
     */
    public int selectedAccountIndex = -1;
    /**
     * The stored hash is reused only when the password field holds exactly this text and an entry
     * is selected. Otherwise the typed text is hashed.
     */
    public final String passwordMask = "********";

    @Override
    public final void applyTheme() {
        // Each view is null-checked, so a call made before onCreate binds the fields just skips
        // those views.
        Button loginButton = (Button) findViewById(R.id.btn_login);
        if (loginButton != null) {
            GradientDrawable background = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.shape_roundbut);
            background.setColor(ThemeManager.getInstance().theme.footerColor);
            loginButton.setBackground(background);
            loginButton.setTextColor(ThemeManager.getInstance().theme.borderColor);
        }
        setStatusBarColor(ThemeManager.getInstance().theme.headerColor);
        setToolbarColor(ThemeManager.getInstance().theme.headerColor);
        setTitleBarColor(ThemeManager.getInstance().theme.headerColor);
        setNavigationBarColor(ThemeManager.getInstance().theme.headerColor);
        // One background drawable is chosen and shared by both field containers and both edit
        // texts.
        int editTextBg = ThemeManager.getInstance().isLightTheme() ? R.drawable.custom_edittext_bg_light : R.drawable.custom_edittext_bg;
        if (this.accountLayout != null) {
            this.accountLayout.setBackgroundResource(editTextBg);
        }
        if (this.passwordLayout != null) {
            this.passwordLayout.setBackgroundResource(editTextBg);
        }
        if (this.account_edit != null) {
            this.account_edit.setBackgroundResource(editTextBg);
            this.account_edit.setTextColor(ThemeManager.getInstance().theme.borderColor);
            this.account_edit.setHintTextColor(ThemeManager.getInstance().theme.linkColor);
        }
        if (this.pswd_edit != null) {
            this.pswd_edit.setBackgroundResource(editTextBg);
            this.pswd_edit.setTextColor(ThemeManager.getInstance().theme.borderColor);
            this.pswd_edit.setHintTextColor(ThemeManager.getInstance().theme.linkColor);
        }
        // Light themes get light system bars and every other theme gets dark bars, matching the
        // header color set above.
        if (ThemeManager.getInstance().isLightTheme()) {
            useLightBars();
        } else {
            useDarkBars();
        }
    }

    public final void downloadLoginFile(int type, String fileName) {
        // Example: a fileName of logo.png gives the loginUrl result for the filename path followed
        // by /logo.png, saved to cacheDir/login_temp/logo.png.
        String url = AppMain.instance.serverConfig.loginUrl("/api/v12/login/filename") + "/" + fileName;
        File tempDir = new File(getCacheDir(), "login_temp");
        // mkdirs creates any missing parent directories, and its return value isn't checked.
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        String localPath = new File(tempDir, fileName).getAbsolutePath();
        // The DownloadTask is started with an empty argument array. LoginDialogHandler receives
        // this activity and the type passed in.
        new DownloadTask(url, localPath, null, 0L, new LoginDialogHandler(this, type, 8)).execute(new Double[0]);
    }

    public final String getDeviceInfo() {
        // Any failure while building the object, such as a JSONException from put, returns the
        // literal {} instead of a partial object.
        try {
            JSONObject info = new JSONObject();
            info.put("model", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("androidVersion", Build.VERSION.RELEASE);
            // android_id is the Settings.Secure key for the device's Android ID.
            info.put("deviceId", Settings.Secure.getString(getContentResolver(), "android_id"));
            return info.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_server, menu);
        MenuItem serverItem = menu.findItem(R.id.action_server);
        Drawable serverIcon = serverItem.getIcon();
        if (serverIcon != null) {
            // mutate gives this icon its own drawable state, so the color filter doesn't tint
            // other users of the same resource.
            serverIcon.mutate();
            if (ThemeManager.getInstance().isLightTheme()) {
                int colorOnSurface = ContextCompat.getColor(this, R.color.app_color_black);
                serverIcon.setColorFilter(colorOnSurface, PorterDuff.Mode.SRC_IN);
            } else {
                int colorOnSurface2 = ContextCompat.getColor(this, R.color.app_color_white);
                serverIcon.setColorFilter(colorOnSurface2, PorterDuff.Mode.SRC_IN);
            }
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The server item opens the server settings screen. Every other item goes to the base
        // class.
        if (id == R.id.action_server) {
            Intent intent = new Intent();
            intent.setClass(this, Activity_InputServer.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The theme is reloaded and reapplied on every resume, so changes made on other screens
        // show when the user returns here.
        ThemeManager.getInstance().reload();
        applyBaseTheme();
        applyTheme();
        // register_account is a one-shot handoff: a non-empty value shows a success notice and
        // fills the account field. It is then reset to an empty string, so the notice appears only
        // once.
        String regAccount = (String) AppMain.instance.prefs.getFromConfig("register_account", "");
        if (!regAccount.isEmpty()) {
            AppMain.instance.dialogHelper.getClass();
            AppUtils.showWarningDialog(this, "帐号 " + regAccount + " 注册成功");
            if (this.account_edit != null) {
                this.account_edit.setText(regAccount);
            }
            AppMain.instance.prefs.putConfigValue("register_account", "");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputlogin);
        setRootLayout(R.id.id_activity_inputlogin);
        setToolbar((ToolBarBase) findViewById(R.id.toolbar));
        setupActionBar();
        setTitleRes(R.string.login_title);
        initToolbarStyle();
        this.accountStore = new AccountHistory(this);
        this.accountDropdownButton = (ImageButton) findViewById(R.id.btn_account_dropdown);
        this.clearPasswordButton = (ImageButton) findViewById(R.id.btn_password_clear);
        this.accountLayout = (LinearLayout) findViewById(R.id.ll_account_edit);
        this.passwordLayout = (LinearLayout) findViewById(R.id.ll_password_edit);
        this.account_edit = (EditText) findViewById(R.id.edt_inputaccount);
        this.pswd_edit = (EditText) findViewById(R.id.edt_inputpswd);
        this.account_edit.setInputType(524288);
        this.serverButton = (Button) findViewById(R.id.login_set_server);
        this.registerButton = (Button) findViewById(R.id.login_register);
        ImageView logoView = (ImageView) findViewById(R.id.iv_welcome_logo);
        // Branding files under filesDir/update/branding replace the bundled logo. The size comes
        // from the brand.json keys logo_login_width and logo_login_height, which default to 96
        // each when absent.
        File localFile = new File(getFilesDir(), "update/branding/logo_login.png");
        if (localFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());
            // If the file fails to decode, the layout's own image stays but the view is still
            // resized below.
            if (bitmap != null) {
                logoView.setImageBitmap(bitmap);
            }
            File brandFile = new File(getFilesDir(), "update/branding/brand.json");
            HashMap brandMap = JsonUtils.readJson(brandFile.getAbsolutePath());
            int logoWidth = ((Integer) brandMap.getOrDefault("logo_login_width", 96)).intValue();
            int logoHeight = ((Integer) brandMap.getOrDefault("logo_login_height", 96)).intValue();
            ViewGroup.LayoutParams params = logoView.getLayoutParams();
            // Unit 1 in applyDimension is density-independent pixels, so 96 becomes 96 times the
            // display density. For example, density 3 gives 288 px.
            int width_px = (int) TypedValue.applyDimension(1, logoWidth, logoView.getResources().getDisplayMetrics());
            int height_px = (int) TypedValue.applyDimension(1, logoHeight, logoView.getResources().getDisplayMetrics());
            params.width = width_px;
            params.height = height_px;
            logoView.setLayoutParams(params);
        } else {
            logoView.setImageResource(R.mipmap.login_logo);
        }
        this.serverButton.setOnClickListener(new ServerButtonClickListener(this));
        this.registerButton.setOnClickListener(new RegisterButtonClickListener(this));
        // Publishes this instance on AppMain so other code can reach the login screen.
        AppMain.instance.loginActivity = this;
        applyBaseTheme();
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        tvVersion.setText(AppMain.instance.packageVersion);
        tvVersion.setTextColor(ThemeManager.getInstance().theme.linkColor);
        View rootLayout = findViewById(R.id.login_container);
        if (rootLayout != null) {
            rootLayout.setOnTouchListener(new ListItemClickListener(6));
        }
        if (this.account_edit != null) {
            AppMain.instance.getClass();
            // DispatchRunnable runs against the account field 200 ms after onCreate, on the thread
            // that created this Handler.
            new Handler().postDelayed(new DispatchRunnable(this.account_edit, 2), 200L);
        }
        this.requestSender = new RequestSender();
        // The sender's callback is a TypedHandler bound to this activity. onDestroy later shuts
        // down the executor of this sender's client.
        this.requestSender.callback = new TypedHandler(this, 26);
        // The saved account fills the field first. A non-empty last_account below then overwrites
        // it and also selects the matching history entry.
        String account = (String) AppMain.instance.prefs.getFromConfig("account", "");
        this.account_edit.setText(account);
        // The isPaused flag is cleared as it is consumed, so ToastRunnable is posted only once per
        // setting, 500 ms later on the main looper.
        if (AppMain.instance.isPaused) {
            AppMain.instance.isPaused = false;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new ToastRunnable(this, 0), 500L);
        }
        this.pswd_edit.addTextChangedListener(new TextChangeListener(this, 2));
        this.clearPasswordButton.setOnClickListener(new ClearPasswordClickListener(this));
        List<Account> historyList = this.accountStore.getAccounts();
        // 8 and 0 are View.GONE and View.VISIBLE, so the dropdown is hidden when no history exists
        // at creation. The visibility isn't re-evaluated here after a login adds an entry.
        this.accountDropdownButton.setVisibility(historyList.isEmpty() ? 8 : 0);
        this.accountDropdownButton.setOnClickListener(new AccountDropdownClickListener(this));
        String lastAccount = (String) AppMain.instance.prefs.getFromConfig("last_account", "");
        if (!lastAccount.isEmpty()) {
            this.account_edit.setText(lastAccount);
            List<Account> historyList2 = this.accountStore.getAccounts();
            // The first matching username wins. If last_account isn't in the history, the index
            // stays -1, so even a typed mask string is hashed as entered.
            for (int i = 0; i < historyList2.size(); i++) {
                if (historyList2.get(i).username.equals(lastAccount)) {
                    this.selectedAccountIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // The lock dialog is dismissed before teardown. Afterwards the HTTP client's dispatcher
        // executor is shut down, so it accepts no new calls.
        AppLocks.getInstance().dismiss();
        super.onDestroy();
        if (this.requestSender != null) {
            this.requestSender.httpClient.dispatcher().executorService().shutdown();
        }
    }

    /**
     * Login step shown by UiTask kind 7. Nothing posts that kind, and the screen has no step
     * display in the tree, so there is nothing to show.
     */
    public final void showStep(int step) {
    }

    /**
     * Codes 1001 and 1002 are checked first, then the switch maps each listed code to its own
     * string. Any other code, including 0, returns without dismissing AppLocks or showing
     * anything.
     */
    public final void showLoginError(int errno) {
        if (errno == 1001) {
            AppLocks.getInstance().dismiss();
            AppMain.instance.dialogHelper.getClass();
            AppUtils.showConfirmDialog(this, getString(R.string.login_error_faild));
            return;
        }
        if (errno == 1002) {
            AppLocks.getInstance().dismiss();
            AppMain.instance.dialogHelper.getClass();
            AppUtils.showConfirmDialog(this, getString(R.string.login_error_close));
            return;
        }
        int ec = errno;
        switch (ec) {
            case 1:
                AppLocks.getInstance().dismiss();
                AppMain.instance.dialogHelper.getClass();
                AppUtils.showConfirmDialog(this, getString(R.string.login_error_wrops));
                return;
            case 3:
                AppLocks.getInstance().dismiss();
                AppMain.instance.dialogHelper.getClass();
                AppUtils.showConfirmDialog(this, getString(R.string.login_error_vernew));
                return;
            case 4:
                AppLocks.getInstance().dismiss();
                AppMain.instance.dialogHelper.getClass();
                AppUtils.showConfirmDialog(this, getString(R.string.login_error_verold));
                return;
            case 5:
                AppLocks.getInstance().dismiss();
                AppMain.instance.dialogHelper.getClass();
                AppUtils.showConfirmDialog(this, getString(R.string.login_error_noper));
                return;
            case 6:
                AppLocks.getInstance().dismiss();
                AppMain.instance.dialogHelper.getClass();
                AppUtils.showConfirmDialog(this, getString(R.string.login_error_nonat));
                return;
            case 7:
                AppLocks.getInstance().dismiss();
                AppMain.instance.dialogHelper.getClass();
                AppUtils.showConfirmDialog(this, getString(R.string.login_error_noapp));
                return;
            case 9:
                AppLocks.getInstance().dismiss();
                AppMain.instance.dialogHelper.getClass();
                AppUtils.showConfirmDialog(this, getString(R.string.login_error_nomul));
                return;
            case 10:
                AppLocks.getInstance().dismiss();
                AppMain.instance.dialogHelper.getClass();
                AppUtils.showConfirmDialog(this, getString(R.string.login_error_sameid));
                return;
            case 14:
                AppLocks.getInstance().dismiss();
                AppMain.instance.dialogHelper.getClass();
                AppUtils.showConfirmDialog(this, getString(R.string.login_error_maxuser));
                return;
            case 16:
                AppLocks.getInstance().dismiss();
                AppMain.instance.dialogHelper.getClass();
                AppUtils.showConfirmDialog(this, getString(R.string.login_error_ersvr));
                return;
            case 18:
                AppLocks.getInstance().dismiss();
                AppMain.instance.dialogHelper.getClass();
                AppUtils.showConfirmDialog(this, getString(R.string.login_error_nodbc));
                return;
            case 19:
                AppLocks.getInstance().dismiss();
                AppMain.instance.dialogHelper.getClass();
                AppUtils.showConfirmDialog(this, getString(R.string.login_error_pending));
                return;
            default:
                return;
        }
    }

    public void loginButtonClick(View view) {
        String username = this.account_edit.getText().toString();
        String password = this.pswd_edit.getText().toString();
        // An empty username or password stops here, before the server list is even loaded.
        if (username.isEmpty() || password.isEmpty()) {
            AppMain.instance.dialogHelper.getClass();
            DialogHelper.showMessage(this, R.string.msgbox26);
            return;
        }
        AppMain.instance.serverConfig.loadServers();
        String hostname = AppMain.instance.serverConfig.loginServer;
        // Example: a loginServer that is empty, all spaces, "a b", or contains a backslash or
        // double quote sends the user to the server settings screen instead of connecting.
        if (hostname.trim().isEmpty() || hostname.contains(" ") || hostname.contains("\\") || hostname.contains("\"")) {
            AppMain.instance.dialogHelper.getClass();
            DialogHelper.showMessage(this, R.string.activate_server1);
            Intent intent = new Intent();
            intent.setClass(this, Activity_InputServer.class);
            startActivity(intent);
            return;
        }
        // The lock is shown before connecting, and showLoginError is one place that dismisses it.
        AppLocks.getInstance().show(this, R.string.tooltips_logining);
        int port = AppMain.instance.serverConfig.loginPort;
        NetworkClient.getInstance().connect(hostname, port, new ConnectCallback(this, username, password, 23, false));
        // The account history below is updated on every attempt that reaches this point, before
        // this method returns.
        AccountHistory history = this.accountStore;
        AppMain.instance.getClass();
        // The hash is taken from the selected history entry when the field still shows the mask.
        // Otherwise it is AppMain.md5 of the typed password, so a real password that happens to
        // equal the mask is treated as stored when an entry is selected.
        String hash = this.selectedAccountIndex >= 0 && this.passwordMask.equals(password) ? history.getAccounts().get(this.selectedAccountIndex).passwordHash : AppMain.md5(password);
        List<Account> accounts = history.getAccounts();
        Iterator<Account> iter = accounts.iterator();
        // Every entry with the same username is removed, so the account then appears once, at the
        // front.
        while (iter.hasNext()) {
            Account acc = iter.next();
            if (acc.username.equals(username)) {
                iter.remove();
            }
        }
        Account acc2 = new Account();
        acc2.username = username;
        acc2.passwordHash = hash;
        accounts.add(0, acc2);
        // Only the five most recent accounts are kept.
        if (accounts.size() > 5) {
            // Example: with history [a,b,c,d,e], logging in as c gives [c,a,b,d,e]. Logging in as
            // a new f gives [f,a,b,c,d,e], which is cut to [f,a,b,c,d]. subList is a view, but it
            // is serialized at once.
            accounts = accounts.subList(0, 5);
        }
        // The JSON is written under the accounts key with apply, which commits in memory at once
        // and writes to disk asynchronously.
        history.prefs.edit().putString("accounts", history.gson.toJson(accounts)).apply();
    }
}
