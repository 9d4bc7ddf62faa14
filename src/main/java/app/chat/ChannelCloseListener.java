/*
 * Click listener that closes the channel screen it was built with by finishing that activity
 * whenever the bound view is tapped.
 */
package app.chat;

import android.view.View;

import com.garmefen.garmefen.Activity_Channel;

public final class ChannelCloseListener implements View.OnClickListener {
    public final Activity_Channel channel;

    public ChannelCloseListener(final Activity_Channel activity_channel) {
        this.channel = activity_channel;
    }

    @Override
    public void onClick(final View value) {
        channel.finish();
    }
}
