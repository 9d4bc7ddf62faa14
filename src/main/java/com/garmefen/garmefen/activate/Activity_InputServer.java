/*
 * Login-server entry screen: the user types a server address, optionally with a port, and a short
 * history of addresses is kept as Gson JSON in the "server_history" SharedPreferences file.
 * onCreate restores the last address, shows branding from downloaded files when they exist, and
 * shows the dropdown button only when history exists. saveServerAddress splits the typed text into
 * host and port, updates AppMain's serverConfig and config store, and rewrites the history. It
 * runs from onDestroy, so whatever is in the field when the screen closes is saved. The dropdown
 * popup's listener points at this activity only between onResume and onPause.
 */
package com.garmefen.garmefen.activate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.adapter.ListItemClickListener;

import theme.ThemeManager;

import json.JsonUtils;

import androidx.core.content.ContextCompat;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import app.club.dialogs.AccountHistory;
import app.club.dialogs.Server;

import app.chat.DispatchRunnable;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import androidx.core.view.ViewCompat;

import popup.DropdownPopup;
import popup.ServerActionListener;

import app.activate.tasks.CancelClickListener;
import app.activate.tasks.ServerConfirmClickListener;
import app.activate.tasks.ServerMenuClickListener;


import base.BaseActivity;

import com.google.gson.Gson;

public class Activity_InputServer extends BaseActivity implements ServerActionListener {

    public AccountHistory serverHistory;
    public EditText edtAddress;
    public ImageButton btnDropdown;
    public Button btnTest;
    public LinearLayout llServerEdit;

    public DropdownPopup dropdownPopup;
    /**
     * Position of the config's last_server address in the history list; it stays -1 when no last
     * server is set or the address is not in the list.
     */
    public int lastServerIndex = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_inputserver);
        setRootViewId(R.id.id_activity_inputserver);
        ToolBarBase toolBar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolBar);
        setupActionBar();

        Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        if (icon != null) {
            icon.setColorFilter(ThemeManager.getInstance().theme.bubbleColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            toolBar.setNavigationIcon(icon);
        }
        toolBar.setNavigationOnClickListener(new CancelClickListener(this));
        setTitleResource(R.string.activate_server1);
        applyTitleStyle();

        // The history object gets its preferences file and Gson instance by field assignment, and
        // saveServerAddress writes through both fields directly.
        AccountHistory history = new AccountHistory(this);
        history.prefs = getSharedPreferences("server_history", 0);
        history.gson = new Gson();
        serverHistory = history;

        btnDropdown = findViewById(R.id.btn_server_dropdown);
        btnTest = findViewById(R.id.btn_test_server);
        btnTest.setOnClickListener(new ServerConfirmClickListener(this));

        llServerEdit = findViewById(R.id.ll_server_edit);
        edtAddress = findViewById(R.id.edt_serveraddress);
        edtAddress.getPaint().setFakeBoldText(true);
        // The visible-password variation together with the no-suggestions flag keeps the keyboard
        // from suggesting or autocorrecting words in a host name.
        edtAddress.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        ImageView ivLogo = findViewById(R.id.iv_welcome_logo);
        File rootFile = getFilesDir();
        File logoFile = new File(rootFile, "update/branding/logo_login.png");

        // Branding under update/branding in the app's files directory replaces the bundled logo.
        // Without logo_login.png the bundled server_logo is used and brand.json is not read.
        if (logoFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
            if (bitmap != null) {
                ivLogo.setImageBitmap(bitmap);
            }

            // The size comes from brand.json, defaulting to 96 for a missing key, and is treated
            // as dp and converted to pixels; for example, 96 at density 2.0 gives 192 px. The size
            // is applied even if decoding the bitmap returned null.
            HashMap<String, Object> map = JsonUtils.readJson(new File(rootFile, "update/branding/brand.json").getAbsolutePath());
            Integer customWidth = (Integer) map.getOrDefault("logo_login_width", 96);
            Integer customHeight = (Integer) map.getOrDefault("logo_login_height", 96);

            ViewGroup.LayoutParams params = ivLogo.getLayoutParams();
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) customWidth, ivLogo.getResources().getDisplayMetrics());
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) customHeight, ivLogo.getResources().getDisplayMetrics());
            ivLogo.setLayoutParams(params);
        } else {
            ivLogo.setImageResource(R.mipmap.server_logo);
        }

        applyTheme();
        View mainView = this.findViewById(R.id.address_container);
        if (mainView != null) {
            mainView.setOnTouchListener(new ListItemClickListener(8));
        }

        AppMain.instance.prefs.putConfigValue("register_account", "");
        // The field starts with the in-memory login server; a null or empty value leaves it blank.
        String lastServer = AppMain.instance.serverConfig.loginServer;
        if (lastServer != null) {
            edtAddress.setText(lastServer);
        }
        if (lastServer == null || lastServer.isEmpty()) {
            edtAddress.setText("");
        }

        View anchor = edtAddress;
        dropdownPopup = new DropdownPopup(this);
        // View.post queues the runnable on the UI thread, so it runs after onCreate returns.
        anchor.post(new DispatchRunnable(this, 4));

        new Handler().postDelayed(new DispatchRunnable(edtAddress, 2), (long) 200);
        List<Server> servers = serverHistory.getServers();
        // Whether the dropdown button shows is decided once here: visible only when the history
        // has at least one entry.
        btnDropdown.setVisibility(servers.isEmpty() ? View.GONE : View.VISIBLE);

        btnDropdown.setOnClickListener(new ServerMenuClickListener(this));

        // A saved last_server overrides the text set above because it is applied later. It holds
        // the full typed text, so it may include a port.
        String lastServerAddress = (String) AppMain.instance.prefs.getFromConfig("last_server", "");
        if (!lastServerAddress.isEmpty()) {
            edtAddress.setText(lastServerAddress);
            List<Server> servers2 = serverHistory.getServers();
            for (int i = 0; i < servers2.size(); i++) {
                // Matching uses the exact string, so "host" and "host:6800" are different entries.
                if (servers2.get(i).address.equals(lastServerAddress)) {
                    lastServerIndex = i;
                    break;
                }
            }
        }
    }

    public final void saveServerAddress() {
        // All whitespace is removed, not only at the ends, so " my host : 7000 " becomes
        // "myhost:7000".
        String address = edtAddress.getText().toString().trim().replaceAll("\\s+", "");
        String server = address;
        int port = 6800;
        // The address may be written as host:port
        int colonIndex = address.lastIndexOf(':');
        // The colon must not be the last character. "example.org:7000" gives host example.org and
        // port 7000. "example.org:" keeps the whole text as the host with port 6800.
        // "example.org:abc" splits off the host, but the failed parse leaves port 6800.
        if (colonIndex != -1 && colonIndex < address.length() - 1) {
            server = address.substring(0, colonIndex);
            String portStr = address.substring(colonIndex + 1);
            try {
                port = Integer.parseInt(portStr);
            } catch (NumberFormatException e) {}
        }
        String host = server.trim();
        // serverConfig and config change only for a non-empty host and a non-zero port, so
        // "example.org:0" leaves the previous login server in place.
        if (!host.trim().isEmpty() && port != 0) {
            AppMain.instance.serverConfig.loginServer = host;
            AppMain.instance.serverConfig.loginPort = port;
            AppMain.instance.prefs.putConfigValue("login_server", host);
            AppMain.instance.prefs.putConfigValue("login_port", String.valueOf(port));
        }
        // The history is updated regardless of that check, keyed on the full address text. Equal
        // entries are removed first so the address appears once, and then it is put at the front.
        List<Server> servers = serverHistory.getServers();
        Iterator<Server> iterator = servers.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().address.equals(address)) {
                iterator.remove();
            }
        }
        Server entry = new Server();
        entry.address = address;
        servers.add(0, entry);
        // Only the five most recent servers are kept
        List<Server> recent = servers.size() > 5 ? servers.subList(0, 5) : servers;
        // With six entries after the insert, the oldest is left out of the stored JSON.
        String json = serverHistory.gson.toJson(recent);
        serverHistory.prefs.edit().putString("servers", json).apply();
        // last_server stores the full text, port included, and onCreate restores it next time.
        AppMain.instance.prefs.putConfigValue("last_server", address);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no menu items.
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        ThemeManager.getInstance().reload();
        refreshLayout();
        applyTheme();
        if (dropdownPopup != null) {
            // Popup callbacks reach this activity only while it is resumed; onPause and onDestroy
            // clear the listener.
            dropdownPopup.listener = this;
        }
    }

    @Override
    public final void onDestroy() {
        // This runs before super.onDestroy, while the field still holds the typed text, and on
        // every destroy, including a back press or a configuration change.
        saveServerAddress();
        super.onDestroy();
        if (dropdownPopup != null) {
            View view = dropdownPopup.anchorView;
            if (view != null) {
                // Clears the anchor view's insets listener and the popup's listener so that
                // neither still points at this destroyed activity.
                ViewCompat.setOnApplyWindowInsetsListener(view, null);
            }
            dropdownPopup.listener = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (dropdownPopup != null) {
            dropdownPopup.listener = null;
        }
    }

    @Override
    public final void applyTheme() {
        int resId = R.drawable.custom_edittext_bg;
        if (ThemeManager.getInstance().isLightTheme()) {
            resId = R.drawable.custom_edittext_bg_light;
        }
        if (llServerEdit != null) {
            llServerEdit.setBackgroundResource(resId);
        }
        if (edtAddress != null) {
            edtAddress.setBackgroundResource(resId);
            edtAddress.setTextColor(ThemeManager.getInstance().theme.borderColor);
            edtAddress.setHintTextColor(ThemeManager.getInstance().theme.linkColor);
        }
        if (btnTest != null) {
            btnTest.setTextColor(ThemeManager.getInstance().theme.secondaryTextColor);
        }
        setStatusBarColor(ThemeManager.getInstance().theme.headerColor);
        setToolbarColor(ThemeManager.getInstance().theme.headerColor);
        setNavigationBarColor(ThemeManager.getInstance().theme.headerColor);
        setTitleBarColor(ThemeManager.getInstance().theme.headerColor);
        if (ThemeManager.getInstance().isLightTheme()) {
            applyLightMode();
        } else {
            applyDarkMode();
        }
    }

    @Override
    public final void onServerAction(int keyboardStatus) {
        // Passes the keyboard value reported through the listener interface to AppMain for
        // storage.
        AppMain.instance.saveKeyboardHeight(keyboardStatus);
    }
}
