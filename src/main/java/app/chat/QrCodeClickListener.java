/*
 * Click listener that opens the QR code screen by starting Activity_QRCode with an explicit intent
 * from the main screen, which stays underneath on the back stack.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.qrcode.Activity_QRCode;

public final class QrCodeClickListener implements View.OnClickListener {

    public final Activity_Main activity;

    public QrCodeClickListener(final Activity_Main activity_Main) {
        this.activity = activity_Main;
    }

    @Override
    public void onClick(final View view) {
        this.activity.startActivity(new Intent(this.activity, Activity_QRCode.class));
    }
}
