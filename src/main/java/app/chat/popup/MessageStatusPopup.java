package app.chat.popup;

import android.widget.PopupWindow;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.adapter.ReceiverDispatcher;

/**
 * The views of the message status popup of the chat screen (read, delivered and sent times),
 * filled by ReceiverDispatcher when the status detail arrives.
 */
public final class MessageStatusPopup {
    public PopupWindow popupWindow;
    public Object contentView;
    public Object readView;
    public Object deliveredView;
    public Object sentView;
    public Object line1;
    public Object line2;
    public Object loadingView;
    public Object statusView;
    public ReceiverDispatcher receiver;

    /**
     * Formats a time in epoch seconds as "yyyy-MM-dd HH:mm:ss"; text that is not a number is
     * returned as it is.
     */
    public static String formatTime(MessageStatusPopup popup, String seconds) {
        try {
            long time = Long.parseLong(seconds.trim());
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time * 1000L));
        } catch (NumberFormatException e) {
            return seconds;
        }
    }
}
