/*
 * Click handler that only shows a short toast with the folder-not-supported string, using the
 * application context so no activity reference is held.
 */
package app.chat.ui;

import android.view.View;
import android.widget.Toast;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

/**
 * Show folder unsupported message when clicked
 */
public final class FolderUnsupportedClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Toast.makeText(AppMain.instance.getApplicationContext(), R.string.msg_folder_not_supported, Toast.LENGTH_SHORT).show();
    }
}
