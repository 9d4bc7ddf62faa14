/*
 * Server check screen with three rows, login, kernel and data, each with a progress bar, a status
 * icon and a label. onCreate shows the login progress and schedules a TestServerRunnable after 1.2
 * s. showWaiting and startDataCheck each install a callback on a lazily created RequestSender and
 * schedule the runnable again with a different stage argument, and showFailure marks every row as
 * failed. Row colours are set only in onCreate, showWaiting and showFailure; applyTheme here
 * colours only the system bars, toolbar and title bar.
 */
package com.garmefen.garmefen.activate;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import theme.ThemeManager;

import androidx.core.content.ContextCompat;

import libversion.CallbackAdapter;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import app.media.TypedHandler;

import app.chat.net.RequestSender;

import popup.ServerActionListener;

import app.activate.tasks.CloseClickListener;
import app.activate.tasks.TestServerRunnable;

import net.valroza.TcpSocketThread;


import base.BaseActivity;

public class Activity_TestServer extends BaseActivity implements ServerActionListener {

    public static final int RESULT_OK_CODE = 0;
    public boolean checking = false;
    /**
     * Both senders are created on first use and then kept; each call to showWaiting or
     * startDataCheck replaces the callback on the existing instance.
     */
    public RequestSender loaderKernel;
    public RequestSender loaderLogin;

    public TcpSocketThread testServerHelper;
    public ProgressBar progressLogin, progressKernel, progressData;
    public TextView tvItemLogin, tvItemKernel, tvItemData, footerText;
    public ImageView statusLogin, statusKernel, statusData;
    public CardView contentContainer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_testserver);
        setRootViewId(R.id.id_activity_testserver);
        ToolBarBase toolBar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolBar);
        setupActionBar();

        Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        if (icon != null) {
            icon.setColorFilter(ThemeManager.getInstance().theme.bubbleColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
            toolBar.setNavigationIcon(icon);
        }
        toolBar.setNavigationOnClickListener(new CloseClickListener(this));

        setTitleResource(R.string.activate_test_server);
        applyTitleStyle();

        progressLogin = findViewById(R.id.progress_login);
        progressKernel = findViewById(R.id.progress_kernel);
        progressData = findViewById(R.id.progress_data);

        tvItemLogin = findViewById(R.id.tv_item_login);
        tvItemKernel = findViewById(R.id.tv_item_kernel);
        tvItemData = findViewById(R.id.tv_item_data);

        tvItemLogin.setTextColor(ThemeManager.getInstance().theme.borderColor);
        tvItemKernel.setTextColor(ThemeManager.getInstance().theme.borderColor);
        tvItemData.setTextColor(ThemeManager.getInstance().theme.borderColor);

        statusLogin = (ImageView) findViewById(R.id.status_login);
        statusKernel = (ImageView) findViewById(R.id.status_kernel);
        statusData = (ImageView) findViewById(R.id.status_data);

        contentContainer = findViewById(R.id.content_container);
        footerText = findViewById(R.id.footer_text);

        // CardView takes elevation and radius in pixels, so 4 and 28 do not scale with screen
        // density.
        contentContainer.setCardBackgroundColor(ThemeManager.getInstance().theme.dividerColor);
        contentContainer.setCardElevation(4.0f);
        contentContainer.setRadius(28f);
        footerText.setBackgroundColor(ThemeManager.getInstance().theme.footerColor);

        // The row labels were already coloured above; applyTheme does not touch them.
        applyTheme();
        progressLogin.setVisibility(View.VISIBLE);
        // Handler() binds to the current thread's looper, here the main thread, and the first
        // check runs 1200 ms later with only the login progress bar visible.
        new Handler().postDelayed(new TestServerRunnable(this, 0), (long) 1200);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ThemeManager.getInstance().reload();
        refreshLayout();
        // The theme is re-applied on every resume, but the row label colours set earlier stay as
        // they were.
        applyTheme();
    }

    @Override
    public final void applyTheme() {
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

    public final void startDataCheck() {
        // The data progress bar appears right away on the calling thread, and the check itself
        // runs 1200 ms later.
        progressData.setVisibility(View.VISIBLE);
        if (loaderLogin == null) {
            loaderLogin = new RequestSender();
        }
        loaderLogin.callback = new CallbackAdapter(this, 27);
        // A Handler on the main looper runs the runnable on the main thread, whichever thread
        // calls this method.
        new Handler(Looper.getMainLooper()).postDelayed(new TestServerRunnable(this, 2), (long) 1200);
    }

    public final void showWaiting() {
        // Resets all three rows to the waiting icon and the theme text colour, clearing any red
        // left by showFailure, before the next attempt.
        statusLogin.setImageResource(R.drawable.check_wait);
        tvItemLogin.setTextColor(ThemeManager.getInstance().theme.borderColor);
        statusKernel.setImageResource(R.drawable.check_wait);
        tvItemKernel.setTextColor(ThemeManager.getInstance().theme.borderColor);
        statusData.setImageResource(R.drawable.check_wait);
        tvItemData.setTextColor(ThemeManager.getInstance().theme.borderColor);
        if (this.loaderKernel == null) {
            this.loaderKernel = new RequestSender();
        }
        this.loaderKernel.callback = new TypedHandler(this, 27);
        // This stage is scheduled after only 100 ms, compared with 1200 ms for the other two.
        new Handler(Looper.getMainLooper()).postDelayed(new TestServerRunnable(this, 1), (long) 100);
    }

    /**
     * Marks all three rows as failed at once, whichever stage failed. All three progress bars
     * are hidden here.
     */
    public final void showFailure() {
        progressLogin.setVisibility(View.GONE);
        progressKernel.setVisibility(View.GONE);
        progressData.setVisibility(View.GONE);
        statusLogin.setImageResource(R.drawable.check_er);
        // Color.RED ignores the theme, and applyTheme does not reset it; showWaiting restores the
        // theme colour.
        tvItemLogin.setTextColor(Color.RED);
        statusKernel.setImageResource(R.drawable.check_er);
        tvItemKernel.setTextColor(Color.RED);
        statusData.setImageResource(R.drawable.check_er);
        tvItemData.setTextColor(Color.RED);
    }

}
