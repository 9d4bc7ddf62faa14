/*
 * Click listener that finishes the transmit screen it was constructed with, closing it whenever
 * the bound view is tapped.
 */
package app.chat;

import android.view.View;

import com.garmefen.garmefen.Activity_Transmit;

public final class TransmitCloseListener implements View.OnClickListener {
    public final Activity_Transmit transmit;

    public TransmitCloseListener(final Activity_Transmit activity_Transmit) {
        this.transmit = activity_Transmit;
    }

    @Override
    public void onClick(final View v) {
        this.transmit.finish();
    }
}
