/*
 * Drives the scan item in Activity_Main's menu and feeds results back through Robolectric's
 * receiveResult, with no camera involved. scanFrom finds the request aimed at Activity_Scanner.
 * The tests then check the scan options that request carries and what main shows for a found code,
 * for a result with no code, and for a cancel. Results are built with the scanner library's
 * CaptureManager.resultIntent, so main parses the same extras the real capture screen returns.
 */
package com.garmefen.garmefen.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * The scan from the main screen's menu: the scanner screen is started for a QR code and its
 * result, returned the way the capture screen returns it, is shown on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Activity_ScannerTest {

    /** The main screen after the menu's scan item, and the scanner request it started. */
    private static IntentForResult scanFrom(Activity_Main main) {
        shadowOf(main).clickMenuItem(R.id.id_popmenu_scan);
        // The click may start other activities for result first, so requests are taken in order
        // until one targets Activity_Scanner.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        while (!Activity_Scanner.class.getName().equals(started.intent.getComponent().getClassName())) {
            started = shadowOf(main).getNextStartedActivityForResult();
        }
        return started;
    }

    @Test
    public void scannedTextIsShown() {
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        IntentForResult started = scanFrom(main);
        // The request limits the scan to QR codes.
        assertEquals("QR_CODE", started.intent.getStringExtra(Intents.Scan.FORMATS));
        // The default here is true, so false means the beep was switched off explicitly.
        assertFalse(started.intent.getBooleanExtra(Intents.Scan.BEEP_ENABLED, true));

        // A hand-made decode result in which only the text and the format are set.
        Result decoded = new Result("https://example.org/hello", null, null, BarcodeFormat.QR_CODE);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK,
                CaptureManager.resultIntent(new BarcodeResult(decoded, null), null));

        // The toast is the qrcode2 string followed directly by the scanned text.
        assertEquals(main.getString(R.string.qrcode2) + "https://example.org/hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultWithoutCodeSaysNoneWasFoundAndCancelShowsNothing() {
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        IntentForResult started = scanFrom(main);
        // A cancel shows no toast at all.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(0, ShadowToast.shownToastCount());

        // RESULT_OK with an empty intent carries no scan result, and main reports this with the
        // qrcode1 string.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals(main.getString(R.string.qrcode1), ShadowToast.getTextOfLatestToast());
    }
}
