/*
 * Registration screen that collects an account, a name and a password, plus a department unless
 * the configured run mode hides that choice, and submits them to the login server. onCreate builds
 * the views, stores the run mode in AppMain's shared stickerConfig.fileType and starts a
 * connection. onResume re-reads the department picked on Activity_InputDept from the config store.
 * The Next menu item validates the fields and then hands them to a RegisterSubmitCallback passed
 * to NetworkClient.connect. fileType is set in onCreate and steers both onResume and validation,
 * so onCreate has to run first.
 */
package com.garmefen.garmefen.activate;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.adapter.ListItemClickListener;

import app.measurement.DialogHelper;

import theme.ThemeManager;

import androidx.core.content.ContextCompat;

import libversion.CallbackAdapter;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import app.club.dialogs.AppLocks;

import app.chat.DispatchRunnable;
import app.activate.tasks.RegisterSubmitCallback;


import app.chat.net.NetworkClient;
import app.chat.net.RequestSender;

import app.activate.tasks.BackClickListener;


import base.BaseActivity;

public class Activity_InputRegister extends BaseActivity {

    public static final int REQUEST_CODE = 0;

    public Button btnDept;

    public EditText edtAccount, edtName, edtPswd;

    /**
     * Id of the chosen department, with -1 meaning none. Validation counts only values above zero
     * as a choice, and onResume overwrites this from the "selected_deptid" config value.
     */
    public long selectedDeptId;


    public RequestSender loader;

    /**
     * Creates the RequestSender on first use and returns that same instance afterwards, so the
     * callback assigned in onCreate stays on the sender that later calls get back.
     */
    public final RequestSender getLoader() {
        if (loader == null) {
            loader = new RequestSender();
        }
        return loader;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_inputregister);
        setRootViewId(R.id.id_activity_inputregister);
        ToolBarBase toolBar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolBar);
        setupActionBar();

        Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        icon.setColorFilter(ThemeManager.getInstance().theme.bubbleColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
        toolBar.setNavigationIcon(icon);

        toolBar.setNavigationOnClickListener(new BackClickListener(this));

        setTitleText(getString(R.string.activate_type1));
        applyTitleStyle();

        // Starts with no department; in mode 0, onResume replaces this from config.
        selectedDeptId = -1;

        btnDept = findViewById(R.id.btn_dept);
        edtAccount = findViewById(R.id.edt_inputaccount);

        edtName = findViewById(R.id.edt_inputname);
        edtPswd = findViewById(R.id.edt_inputpswd);

        refreshLayout();
        View mainView = this.findViewById(R.id.register_container);
        if (mainView != null) {
            mainView.setOnTouchListener(new ListItemClickListener(7));
        }

        // runmode 1 hides the department selection
        String runmode = (String) AppMain.instance.prefs.getFromConfig("runmode", "");
        // An empty runmode falls back to 0, the mode that requires a department. The value is
        // stored on the shared AppMain config so that onResume and validation both see the same
        // mode.
        AppMain.instance.stickerConfig.fileType = !runmode.isEmpty() ? Integer.parseInt(runmode) : 0;
        if (AppMain.instance.stickerConfig.fileType == 1) {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            btnDept.setVisibility(View.INVISIBLE);
        }
        EditText inputactHere = this.edtAccount;
        if (inputactHere != null) {
            new Handler().postDelayed(new DispatchRunnable(inputactHere, 2), (long) 200);
        }
        getLoader().callback = new app.core.CallbackAdapter(this, 23);
        // The network tooltip appears before the connection attempt to the configured login server
        // starts, and the adapter built from this activity receives the outcome.
        AppLocks.getInstance().showTooltip(this, R.string.tooltips_network);
        NetworkClient.getInstance().connect(AppMain.instance.serverConfig.loginServer, AppMain.instance.serverConfig.loginPort, new CallbackAdapter(this, 26));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_nextbutton, menu);
        AppMain.instance.styleMenuTitle(R.string.common_next, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in a fixed order and only the first failure is reported: an empty field, then
        // a missing department when fileType is 0, then a password under 6 characters. Example:
        // account "a", name "b", password "12345" with a department chosen fails only the length
        // check and shows msgbox30.
        if (item.getItemId() == R.id.nextMenuItem) {
            String account = edtAccount.getText().toString();
            String name = edtName.getText().toString();

            String pswd = edtPswd.getText().toString();
            if (account.isEmpty() || name.isEmpty() || pswd.isEmpty()) {
                DialogHelper.showMessage(this, R.string.msgbox28);
            } else if (AppMain.instance.stickerConfig.fileType == 0 && selectedDeptId <= 0) {
                DialogHelper.showMessage(this, R.string.msgbox29);
            } else if (pswd.length() < 6) {
                DialogHelper.showMessage(this, R.string.msgbox30);
            } else {
                AppLocks.getInstance().showTooltip(this, R.string.tooltips_network);
                // Only account, name and password are copied onto the request; the department id
                // is not set on it here. Each valid tap builds a new request and starts a new
                // connect.
                RegisterSubmitCallback request = new RegisterSubmitCallback();
                request.activity = this;
                request.account = account;
                request.name = name;
                request.password = pswd;
                NetworkClient.getInstance().connect(AppMain.instance.serverConfig.loginServer, AppMain.instance.serverConfig.loginPort, request);
            }
            // Returning true consumes the Next tap whether or not validation passed.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ThemeManager.getInstance().reload();
        refreshLayout();
        applyTheme();
        // The department is read only in mode 0, so in mode 1 selectedDeptId keeps -1.
        // selectDeptButtonClick starts Activity_InputDept without asking for a result, so this
        // screen learns the choice only through these config values, re-read on every resume.
        if (AppMain.instance.stickerConfig.fileType == 0) {
            this.selectedDeptId = Long.parseLong((String) AppMain.instance.prefs.getFromConfig("selected_deptid", "-1"));
            // The stored name is put on the button only for an id of 0 or more and only when it is
            // non-empty; otherwise the button keeps its current text.
            if (this.selectedDeptId >= 0) {
                String deptname = (String) AppMain.instance.prefs.getFromConfig("selected_deptname", "");
                if (!deptname.isEmpty()) {
                    this.btnDept.setText(deptname);
                }
            }
        }
    }

    @Override
    public final void applyTheme() {
        int resId = R.drawable.custom_edittext_bg;
        if (ThemeManager.getInstance().isLightTheme()) {
            resId = R.drawable.custom_edittext_bg_light;
        }
        // Only edtAccount is null-checked, and it stands for all three fields because onCreate
        // looks them up together.
        if (edtAccount != null) {
            edtAccount.setBackgroundResource(resId);
            edtAccount.setTextColor(ThemeManager.getInstance().theme.borderColor);
            edtAccount.setHintTextColor(ThemeManager.getInstance().theme.linkColor);

            edtName.setBackgroundResource(resId);
            edtName.setTextColor(ThemeManager.getInstance().theme.borderColor);
            edtName.setHintTextColor(ThemeManager.getInstance().theme.linkColor);

            edtPswd.setBackgroundResource(resId);
            edtPswd.setTextColor(ThemeManager.getInstance().theme.borderColor);
            edtPswd.setHintTextColor(ThemeManager.getInstance().theme.linkColor);
        }
        if (btnDept != null) {
            Drawable currentBackground = ContextCompat.getDrawable(this, R.drawable.shape_roundbut);
            ((GradientDrawable) currentBackground).setColor(ThemeManager.getInstance().theme.footerColor);

            btnDept.setBackground(currentBackground);
            btnDept.setTextColor(ThemeManager.getInstance().theme.borderColor);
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

    public void selectDeptButtonClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, Activity_InputDept.class);
        // CLEAR_TOP with SINGLE_TOP reuses an Activity_InputDept already in the task, removing
        // activities above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.startActivity(intent);
    }

}
