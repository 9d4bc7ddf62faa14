/*
 * Customises the embedded ZXing capture screen. After CaptureActivity builds its layout, the
 * screen is locked to portrait. A transparent close button wired to BackClickListener is then
 * added over the camera view, centred at the bottom.
 */
package com.garmefen.garmefen.qrcode;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.garmefen.garmefen.R;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import app.activate.tasks.BackClickListener;

/**
 * Scan Activity
 */
public class Activity_Scanner extends CaptureActivity
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate must run first, because it inflates the layout that the lookup below
        // searches.
        super.onCreate(savedInstanceState);
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //add close button
        int scanResId = getResources().getIdentifier("zxing_barcode_scanner", "id", getPackageName());
        DecoratedBarcodeView barcodeView = findViewById( scanResId );

        ImageButton buttonBack = new ImageButton(this);
        buttonBack.setBackgroundColor(Color.TRANSPARENT);
        buttonBack.setImageResource(R.drawable.close_scan);

        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        localLayoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        // LayoutParams margins are in pixels, so this 120 does not scale with screen density.
        localLayoutParams.bottomMargin = 120;

        buttonBack.setOnClickListener( new BackClickListener(this) );

        // The parent must be a FrameLayout for this cast and for the gravity in these params to
        // apply.
        FrameLayout parent = (FrameLayout) barcodeView.getParent();
        parent.addView(buttonBack, localLayoutParams);
    }
}
