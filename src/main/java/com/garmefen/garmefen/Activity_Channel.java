/*
 * Shows a web page in a themed activity whose toolbar back arrow closes it through
 * ChannelCloseListener. onCreate sets up the toolbar and theme first, then configures the WebView
 * and reads the launching intent's extras: url, title and the rpost, ruid and rpswd flags. Without
 * rpost the page is loaded with a plain request. With rpost, a JavaScript snippet is built that
 * creates a hidden form, optionally adds the stored account, password and current uid, and submits
 * the form by POST to the url. escapeJs prepares each string value that goes inside the script's
 * quoted literals.
 */
package com.garmefen.garmefen;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;

import com.garmefen.garmefen.baseclass.ToolBarBase;

import app.chat.ChannelCloseListener;
import app.chat.UrlLoadingWebViewClient;
import theme.ThemeManager;

import base.BaseActivity;

public class Activity_Channel extends BaseActivity {
    public WebView webView;

    /**
     * Paints the toolbar, status bar, navigation bar and content background with the theme's
     * header color, then picks the dark or light mode variant from the same ThemeManager
     * singleton.
     */
    @Override
    public final void  applyTheme(){
        setToolbarColor(ThemeManager.getInstance().currentTheme.headerColor);
        setStatusBarColor(ThemeManager.getInstance().currentTheme.headerColor);
        setNavigationBarColor(ThemeManager.getInstance().currentTheme.headerColor);
        setContentBackground(ThemeManager.getInstance().currentTheme.headerColor);
        setToolbarColor(ThemeManager.getInstance().currentTheme.headerColor);

        if(ThemeManager.getInstance().isDarkMode()) {
            setDarkMode();
        }else {
            setLightMode();
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        // The cast through ToolBarBase means the layout's toolbar view must be of that class.
        Toolbar toolbar = (ToolBarBase)findViewById(R.id.toolbar);
        this.setupToolbar(toolbar);
        this.initActionBar();
        // SRC_ATOP keeps the back icon's shape but replaces its color with the theme icon color.
        Drawable icnBack = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        icnBack.setColorFilter(ThemeManager.getInstance().currentTheme.iconColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(icnBack);
        toolbar.setNavigationOnClickListener(new ChannelCloseListener(this));
        this.initStatusBar();
        this.refreshTheme();

        webView = (WebView)findViewById(R.id.ch_webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A wide viewport with overview mode lays the page out at its own width and zooms it out
        // to fit the screen, and zoom uses the built-in controls.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webView.setWebViewClient(new UrlLoadingWebViewClient());

        // url stays null when there are no extras or no url key, and then no page is loaded and
        // the title is not set.
        String url=null;
        Bundle extras = getIntent().getExtras();
        if (extras!=null)
            url = extras.getString("url");
        if(url!=null) {
            setTitleText(extras.getString("title"));
            // Missing boolean extras read as false, so an intent with only url and title takes the
            // plain load path.
            boolean rpost = extras.getBoolean("rpost");
            boolean ruid = extras.getBoolean("ruid");
            boolean rpswd = extras.getBoolean("rpswd");

            if (!rpost)
                webView.loadUrl(url);
            else {
                webView.evaluateJavascript("enable();", null);
                webView.getSettings().setJavaScriptEnabled(true);

                // The account and password come from the stored config and default to an empty
                // string; they are read even when rpswd is false.
                final String user = (String) AppMain.instance.prefs.getFromConfig("account", "");
                final String password = (String) AppMain.instance.prefs.getFromConfig("password", "");

                // The script defines wkwebview_post and calls it at once; it builds a form whose
                // action is the url and submits it from the current document's body. Example: with
                // rpswd true and ruid false, the form carries two hidden inputs, username and
                // password.
                String postUrl = "function wkwebview_post() {var form = document.createElement(\"form\");";
                postUrl += "form.setAttribute(\"method\", \"POST\");";
                postUrl += "form.setAttribute(\"action\", \"" + escapeJs(url) + "\");";

                if (rpswd) {
                    postUrl += "var hiddenFild1 = document.createElement(\"input\");";
                    postUrl += "hiddenFild1.setAttribute(\"type\", \"hidden\");";
                    postUrl += "hiddenFild1.setAttribute(\"name\", \"username\");";
                    postUrl += "hiddenFild1.setAttribute(\"value\", \"" + escapeJs(user) + "\" );";
                    postUrl += "form.appendChild( hiddenFild1 );";

                    postUrl += "var hiddenFild2 = document.createElement(\"input\");";
                    postUrl += "hiddenFild2.setAttribute(\"type\", \"hidden\");";
                    postUrl += "hiddenFild2.setAttribute(\"name\", \"password\");";
                    postUrl += "hiddenFild2.setAttribute(\"value\", \"" + escapeJs(password) + "\" );";
                    postUrl += "form.appendChild( hiddenFild2 );";
                }

                if(ruid) {
                    postUrl += "var hiddenFild3 = document.createElement(\"input\");";
                    postUrl += "hiddenFild3.setAttribute(\"type\", \"hidden\");";
                    postUrl += "hiddenFild3.setAttribute(\"name\", \"uid\");";
                    postUrl += "hiddenFild3.setAttribute(\"value\", \"" + AppMain.instance.currentUid + "\" );";
                    postUrl += "form.appendChild( hiddenFild3 );";
                }

                postUrl += "document.body.appendChild( form );form.submit();} wkwebview_post(); ";
                // A javascript: URL runs the script in whatever document the WebView currently
                // holds.
                webView.loadUrl("javascript:" + postUrl);
            }
        }
    }

    public void back(View view) {
        finish();
    }

    // Escapes a value for use inside a double-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        // A null value yields the bare text null, which becomes the four-letter string between the
        // surrounding quotes rather than a JavaScript null.
        if (value == null) {
            return "null";
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("<", "\\u003c").replace("%", "\\u0025");
    }
}
