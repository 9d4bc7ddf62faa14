package app.settings.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelin.adprogressbarlib.AdCircleProgress;

/**
 * View holder cached on each sticker-pack row of the Sticker settings page:
 * one action {@code Button}, one {@code AdCircleProgress} download indicator,
 * two text views and one icon image view.
 */
public final class StickerViewHolder {
    /**
     * StickerActionListener hides button and shows progress when a download starts.
     */
    public Button button;
    public AdCircleProgress progress;
    public TextView subtitle;
    public TextView title;
    public ImageView icon;
}
