/*
 * Shows the current user's profile card with a QR code. onCreate binds the views and sets up the
 * toolbar. It then loads the user's avatar into both image views and shows the cached display
 * label. Last, it builds the payload, encrypts it with CipherHelper and renders it through
 * AppUtils.createQrCode. applyTheme recolours whichever views are already bound from
 * ThemeManager's current theme, then switches to the dark or light base theme.
 */
package com.garmefen.garmefen.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.prinelin.emoji.EmojiTextView;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import app.media2.AppUtils;

import base.BaseActivity;

import crypto.CipherHelper;

import app.chat.model.Channel;

import app.activate.tasks.BackClickListener;

import theme.ThemeManager;

public class Activity_QRCode extends BaseActivity implements View.OnClickListener
{
    public ImageView 		bigAvatarView;
    public ImageView       smallAvatarView;
    public ImageView 		qrCodeView;
    public View            qrCodeBackground;
    public EmojiTextView          usernameView;
    public TextView        tipsView;
    public TextView        logoTitleView;


    public void back(View v) {
        finish();
    }

    /**
     * Apply theme style
     */
    @Override
    public final void applyTheme() {
        // Each view is null-checked, so applyTheme works whether or not onCreate has bound the
        // fields yet.
        if( usernameView != null )
            usernameView.setTextColor(ThemeManager.getInstance().currentTheme.borderColor);
        // The status bar colour set here is replaced by headerColor further down, so headerColor
        // is what remains.
        setStatusBarColor(ThemeManager.getInstance().currentTheme.textColor);
        if( qrCodeBackground != null ){
            // The card behind the code gets 48 px rounded corners in headerColor. The code image
            // itself sits on a white background with 32 px corners.
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(48);
            background.setColor( ThemeManager.getInstance().currentTheme.headerColor );
            qrCodeBackground.setBackground(background);
        }
        if( qrCodeView != null ){
            GradientDrawable background2 = new GradientDrawable();
            background2.setCornerRadius(32);
            background2.setColor(Color.WHITE);
            qrCodeView.setBackground(background2);
        }

        if( tipsView != null )
            tipsView.setTextColor(ThemeManager.getInstance().currentTheme.secondaryTextColor);
        if( logoTitleView != null )
            logoTitleView.setTextColor(ThemeManager.getInstance().currentTheme.secondaryTextColor);

        setToolbarColor(ThemeManager.getInstance().currentTheme.headerColor);
        setContentColor(ThemeManager.getInstance().currentTheme.headerColor);
        setAccentColor(ThemeManager.getInstance().currentTheme.headerColor);
        setStatusBarColor(ThemeManager.getInstance().currentTheme.headerColor);
        if( ThemeManager.getInstance().isNightMode() ){
            applyDarkTheme();
        }else{
            applyLightTheme();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_qrcode);
        this.setPageId(R.id.id_activity_qrcode);

        //标题栏
        ToolBarBase toolbar = findViewById(R.id.toolbar);
        this.setSupportToolbar(toolbar);
        this.enableHomeUp();
        Drawable closeDrawable = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        // SRC_ATOP keeps the icon's shape and replaces its colour with the theme's bubbleColor.
        closeDrawable.setColorFilter(ThemeManager.getInstance().currentTheme.bubbleColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon( closeDrawable );
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        this.qrCodeBackground = findViewById(R.id.vw_qrcode_bg);
        this.bigAvatarView = (ImageView) findViewById(R.id.iv_big_avatar);
        this.smallAvatarView = (ImageView) findViewById(R.id.iv_small_avatar);
        this.qrCodeView = (ImageView) findViewById(R.id.iv_qr_code);
        this.tipsView = (TextView) findViewById(R.id.tv_qrcode_tips);
        this.usernameView = (EmojiTextView) findViewById(R.id.tv_username);
        ImageView smallLogoView = (ImageView) findViewById(R.id.iv_small_logo);
        this.logoTitleView = (TextView) findViewById(R.id.tv_logo_title);

        invalidateOptionsMenu();
        this.setToolbarTitle(this.getString(R.string.setting_profile_5));

        this.initViews();
        this.setupPageLayout();

        //user avatar
        this.bigAvatarView.setImageDrawable(null);
        this.bigAvatarView.setImageResource( R.drawable.def_user );
        AppMain.instance.loadUserAvatar( this.bigAvatarView, AppMain.instance.currentUid );

        this.smallAvatarView.setImageDrawable(null);
        this.smallAvatarView.setImageResource( R.drawable.def_user );
        AppMain.instance.loadUserAvatar( this.smallAvatarView, AppMain.instance.currentUid );

        // The label comes from userCache; if the current uid is not cached, the username view
        // keeps the text from the layout.
        Channel currentUser = AppMain.instance.userCache.findItem( AppMain.instance.currentUid );
        if( currentUser != null ){
            this.usernameView.setText(currentUser.getDisplayLabel());
        }

        //qrcode内容
        try{

            //create QR Code
            String srcCode = "AcmeTalk_V12_" + AppMain.instance.serverConfig.loginServer + ":" + AppMain.instance.currentUid;
            // The payload is a fixed prefix, the login server, a colon and the current
            // uid, encrypted with CipherHelper. If the cipher cannot be built or encryption
            // throws, encryptCode stays empty.
            String encryptCode = "";

            CipherHelper cryptLib = null;
            try {
                cryptLib = new CipherHelper( 4 );
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            }

            if( cryptLib != null ){
                try {
                    encryptCode = cryptLib.encrypt( srcCode );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Bitmap result;
            try {
                // createQrCode receives encryptCode even when it is empty. If rendering throws, a
                // short toast shows the security_1 string followed by the exception message, and
                // the image view keeps whatever it held before.
                result = AppUtils.createQrCode(encryptCode);
                qrCodeView.setImageBitmap(result);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.security_1) + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }catch(Exception e){
        }

    }




    /**
     * Inflates the one-item Done menu and styles its title through styleMenuTitle; returning true
     * makes the menu visible.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        //add button
        this.getMenuInflater().inflate(R.menu.menu_donebutton, menu );
        AppMain.instance.styleMenuTitle( R.string.common_done, menu );

        return true;
    }

    /**
     * menu item selected event
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Done closes the page; every other item is handed to the base class.
        if (id == R.id.doneMenuItem) {
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
