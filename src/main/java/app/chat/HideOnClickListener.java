/*
 * Click listener that hides the recording dialog of the Activity_Chat it was given.
 */
package app.chat;

import android.view.View;

import com.garmefen.garmefen.Activity_Chat;

public final class HideOnClickListener
implements View.OnClickListener {
    public final Activity_Chat chat;

    public HideOnClickListener(Activity_Chat activity_Chat) {
        this.chat = activity_Chat;
    }

    @Override
    public void onClick(View view) {
        this.chat.recordingDialog.hide();
    }
}
