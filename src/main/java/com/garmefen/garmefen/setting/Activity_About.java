package com.garmefen.garmefen.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.baseclass.ToolBarBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import app.settings.ui.AboutCloseListener;
import app.settings.ui.AboutLinkListener;
import app.settings.ui.PolicyLinkListener;

import base.BaseActivity;


import theme.ThemeManager;

import json.JsonUtils;

/**
 * About产品信息
 *
 */
public class Activity_About extends BaseActivity 
{
	public LinearLayout 	rootLayout;
	public ImageView 	 	appLogoView;
	public TextView     	appNameView;
	public TextView     	appSubtitleView;
	public TextView     	appVersionView;
	public TextView 		officeWebsiteView;

    public RelativeLayout  websiteItem;
    public RelativeLayout  emailItem;
    public RelativeLayout  privacyItem;
    public RelativeLayout  termsItem;
	public TextView 		websiteLinkView;
	public TextView 		emailLinkView;
	public TextView        privacyLinkView;
	public TextView        termsLinkView;

	/**
	 * Holds three localised page titles, added in onCreate in the order a1, a2, a3; being a field,
	 * the list outlives onCreate.
	 */
	public ArrayList<String> 		  webTitles;

    public static final int TEXT_MARGIN_BOTTOM_ZERO = 0;

    public void back(View v){
        this.finish();
    }

	/**
	 * Apply theme style
	 */
	@Override
	public final void applyTheme() {
		// These views are looked up by id on each call instead of read from fields. This works
		// even when onCreate returned early and left the fields null.
		TextView productNameView = (TextView) this.findViewById(R.id.tv_productname);
		if( productNameView != null )
			productNameView.setTextColor( ThemeManager.getInstance().currentTheme.borderColor );
		
		TextView versionView = (TextView) this.findViewById(R.id.tv_version);
		if( versionView != null )
			versionView.setTextColor( ThemeManager.getInstance().currentTheme.secondaryTextColor );

		TextView copyrightView = (TextView) this.findViewById(R.id.tv_copyright);
		if( copyrightView != null ){
			copyrightView.setTextColor( ThemeManager.getInstance().currentTheme.secondaryTextColor );
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			copyrightView.setText( "Copyright©" + " 2003-" + year + " AcmeTalk All Rights Reserved"  );
		}

		//标题栏背景
		this.setToolbarColor(ThemeManager.getInstance().currentTheme.headerColor);
		this.setContentColor(ThemeManager.getInstance().currentTheme.headerColor);
		this.setAccentColor(ThemeManager.getInstance().currentTheme.headerColor);
		this.setStatusBarColor(ThemeManager.getInstance().currentTheme.headerColor);
		if( ThemeManager.getInstance().isNightMode()){
			this.applyDarkTheme();
		}else{
			this.applyLightTheme();
		}

		// rootLayout is still null when onCreate returned early on a conflict state, hence this
		// check.
		if( this.rootLayout != null ){
			this.rootLayout.setBackgroundColor( ThemeManager.getInstance().currentTheme.footerColor );
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_about);
		this.setPageId(R.id.id_activity_about);

		//标题栏
        ToolBarBase toolbar = findViewById(R.id.toolbar);
        this.setSupportToolbar(toolbar);
        this.enableHomeUp();
        Drawable closeDrawable = ContextCompat.getDrawable(this, R.drawable.ic_action_back);
        closeDrawable.setColorFilter(ThemeManager.getInstance().currentTheme.bubbleColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon( closeDrawable );
        toolbar.setNavigationOnClickListener(new AboutCloseListener(this));

        this.setupPageLayout();
		invalidateOptionsMenu();
        this.setToolbarTitle(getString(R.string.app_name));

		this.initViews();

		this.webTitles = new ArrayList<String>();
		webTitles.add( this.getString(R.string.about_webtitle_a1) );
		webTitles.add( this.getString(R.string.about_webtitle_a2) );
		webTitles.add( this.getString(R.string.about_webtitle_a3) );

		ArrayList<String> webUrls = new ArrayList<String>();
		webUrls.add( this.getString(R.string.website_url_short) );
		
		Boolean completed = true;

		if( savedInstanceState != null ){
			// completed becomes false only when there is saved state and its isConflict flag is
			// true. A fresh launch (null state) or a restore with isConflict false continues. In
			// the conflict case the layout stays on screen, but no field is bound and no listener
			// is wired.
			completed = savedInstanceState.getBoolean("isConflict", false) == false;
		}
		
		if( !completed )
		{
			return;
		}

		//page layout================================
		rootLayout = (LinearLayout) findViewById(R.id.root_about_layout);
		rootLayout.setBackgroundColor( ThemeManager.getInstance().currentTheme.footerColor );

		appLogoView = (ImageView) findViewById(R.id.img_app_logo);
		appNameView = (TextView) findViewById(R.id.tv_app_name);
		appSubtitleView = (TextView) findViewById(R.id.tv_app_subtitle);

		appNameView.setTextColor( ThemeManager.getInstance().currentTheme.borderColor );
		appSubtitleView.setTextColor( ThemeManager.getInstance().currentTheme.disabledColor );

		appVersionView = (TextView) findViewById(R.id.tv_app_version);
		appVersionView.setText( AppMain.instance.packageVersion );
		appVersionView.setTextColor( ThemeManager.getInstance().currentTheme.secondaryTextColor );

		websiteLinkView = (TextView) findViewById(R.id.tv_link_website);
		officeWebsiteView = (TextView) findViewById(R.id.tv_office_website);
		emailLinkView = (TextView) findViewById(R.id.tv_link_email);
        privacyLinkView = (TextView)findViewById(R.id.tv_link_privacy);
        termsLinkView = (TextView)findViewById(R.id.tv_link_terms);

		websiteLinkView.setTextColor( ThemeManager.getInstance().currentTheme.borderColor );
		emailLinkView.setTextColor( ThemeManager.getInstance().currentTheme.borderColor );
        privacyLinkView.setTextColor( ThemeManager.getInstance().currentTheme.borderColor );
        termsLinkView.setTextColor( ThemeManager.getInstance().currentTheme.borderColor );

		websiteItem = (RelativeLayout)findViewById(R.id.rl_item_website);
		emailItem = (RelativeLayout)findViewById(R.id.rl_item_email);
        privacyItem = (RelativeLayout)findViewById(R.id.rl_item_privacy);
        termsItem = (RelativeLayout)findViewById(R.id.rl_item_terms);

		websiteItem.setBackgroundColor( ThemeManager.getInstance().currentTheme.headerColor );
		emailItem.setBackgroundColor( ThemeManager.getInstance().currentTheme.headerColor );
        privacyItem.setBackgroundColor( ThemeManager.getInstance().currentTheme.headerColor );
        termsItem.setBackgroundColor( ThemeManager.getInstance().currentTheme.headerColor );

        websiteItem.setClickable(true);
        // The website row passes index 0 and the email row index 1 to AboutLinkListener; the
        // privacy and terms rows pass 0 and 1 to PolicyLinkListener.
        websiteItem.setOnClickListener( new AboutLinkListener(this, 0) );
        emailItem.setClickable(true);
        emailItem.setOnClickListener( new AboutLinkListener(this, 1) );
        privacyItem.setClickable(true);
        privacyItem.setOnClickListener( new PolicyLinkListener(0) );
        termsItem.setClickable(true);
        termsItem.setOnClickListener( new PolicyLinkListener(1) );

		// This is the same tv_app_name view as appNameView. A non-default app_name gets the
		// suffix, e.g. "Foo" is shown as "Foo・AcmeTalk", while "AcmeTalk" is shown unchanged.
		TextView productNameView2 = (TextView) this.findViewById(R.id.tv_app_name);
		if( productNameView2 != null ){
			String appName = AppMain.instance.getString(R.string.app_name);
			productNameView2.setText(appName);
            if( appName.compareTo("AcmeTalk") != 0 ){
                productNameView2.setText( appName +"・"+ "AcmeTalk" );
            }
		}

		//换脸
		File srcPath = AppMain.instance.getApplicationContext().getFilesDir();

        //应用图标
		File logoIconFile = new File( srcPath + "/update/branding/logo.png" );
		// Branding overrides live under update/branding in the files directory. logo.png replaces
		// the logo only if it decodes to a bitmap, and brand.json is read only when logo.png
		// exists.
		if( logoIconFile.exists() ){
			Bitmap brandMap = BitmapFactory.decodeFile( logoIconFile.getAbsolutePath() );
			if( brandMap != null ){
                this.appLogoView.setImageBitmap( brandMap );
            }

			File brandJsonFile = new File(srcPath + "/update/branding/brand.json");
			HashMap brandJsonMap = JsonUtils.readJson( brandJsonFile.getAbsolutePath() );
            // short_name overwrites the name set above on the same view, and website_url fills
            // tv_office_website; a missing key falls back to the built-in default string.
            appNameView.setText((String) brandJsonMap.getOrDefault("short_name", "AcmeTalk") );
			officeWebsiteView.setText((String) brandJsonMap.getOrDefault("website_url", "www.acmetalk.example") );
		}

	}


}
