/*
 * Span that opens its url with a VIEW intent, started from the chat activity. url has no default,
 * so it must be set before the span can be clicked.
 */
package app.chat.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.garmefen.garmefen.AppMain;

/**
 * URL click view link
 */
public final class UrlClickableSpan extends ClickableSpan {

    public String url;

    @Override
    public void onClick(View view) {
        // Clicks are ignored while AppMain's isLoaded flag is set.
        if (!AppMain.instance.isLoaded) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(this.url));
            intent.setAction("android.intent.action.VIEW");
            AppMain.instance.chatActivity.startActivity(intent);
        }
    }
}
