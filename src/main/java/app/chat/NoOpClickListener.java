/*
 * Click listener with an empty onClick, so clicks on its view have no effect.
 */
package app.chat;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }
}
