/*
 * Logs in as alice through AppDriver, opens the QR screen from the main menu, and checks the name
 * shown and the code image. The bitmap's pixels are decoded with ZXing's QRCodeReader, and the
 * decoded text is passed through the app's own textDecrypt before it is compared with the expected
 * plain text.
 */
package com.garmefen.garmefen.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppDriver;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * My QR code, opened from the main screen's menu after login: the user's name and a QR code of the
 * encrypted "AcmeTalk_V12_<server>:<uid>" text.
 */
@RunWith(RobolectricTestRunner.class)
public class Activity_QRCodeTest {

    @Test
    public void showsNameAndEncryptedCodeOfTheUser() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity_Main main = driver.login("alice", "alice123");
            shadowOf(main).clickMenuItem(R.id.id_popmenu_qrcode);
            // Takes the screen that main started from the menu click.
            Activity_QRCode screen = (Activity_QRCode) AppDriver.next(main);

            assertEquals("Alice", screen.usernameView.getText().toString());
            Bitmap code = ((BitmapDrawable) screen.qrCodeView.getDrawable()).getBitmap();
            int[] pixels = new int[code.getWidth() * code.getHeight()];
            // The stride equals the width, so the pixels fill the array row after row with no
            // gaps.
            code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
            // PURE_BARCODE tells the reader that the image holds only an unrotated code, so it
            // skips searching for one inside a larger picture.
            String text = new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                    Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
            // The code holds ciphertext, so it can only be compared after decrypting; 10001 is
            // alice's uid.
            assertEquals("AcmeTalk_V12_" + AppMain.instance.serverConfig.loginServer + ":10001",
                    AppMain.instance.cppLib.textDecrypt(text));
        } finally {
            driver.stop();
        }
    }
}
