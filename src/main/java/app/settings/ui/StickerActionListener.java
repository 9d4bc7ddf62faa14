package app.settings.ui;

import app.adapter.NodeListAdapter;

import android.view.View;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.setting.Activity_Sticker;

import app.club.dialogs.MediaFileUtils;
import app.net.DownloadTask;
import app.chat.model.Contact;

import java.io.File;

/**
 * Button-tap listener for the sticker rows in the Sticker settings page. When
 * {@code removeMode} is set it deletes the extracted sticker directory and the temp zip,
 * refreshing the adapter when the directory was removed; otherwise it hides the button,
 * shows the progress ring and starts a DownloadTask for the zip.
 */
public final class StickerActionListener implements View.OnClickListener {

    /** Owning adapter; supplies the host Sticker activity. */
    public final NodeListAdapter owner;

    /** True means delete the installed pack. */
    public final boolean removeMode;

    /** The sticker-pack entry this row refers to. */
    public final Contact item;

    /** Holder for this row; the download path toggles its button/progress visibility. */
    public final StickerViewHolder holder;

    public StickerActionListener(final NodeListAdapter owner, final boolean removeMode,
                                 final Contact item, final StickerViewHolder holder) {
        this.owner = owner;
        this.removeMode = removeMode;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        // owner.userContext must be an Activity_Sticker, or this cast throws ClassCastException.
        final Activity_Sticker activity = (Activity_Sticker) owner.userContext;
        if (removeMode) {
            // remove the installed sticker pack
            File path = null;
            String temp = null;
            temp = item.contactMail;
            final int pos = Activity_Sticker.DEFAULT_CHOICE;
            temp = MediaFileUtils.getFileName(temp);
            // Drops the last four characters, taken to be ".zip": "pack.zip" becomes "pack". A
            // name shorter than four characters throws StringIndexOutOfBoundsException.
            temp = temp.substring(0, temp.length() - 4);
            temp = app().userPath("sticker/" + temp);
            path = new File(temp);
            // The adapter is refreshed only when the extracted directory existed; the zip below is
            // deleted either way.
            if (path.isDirectory()) {
                MediaFileUtils.deleteRecursively(path);
                activity.stickerAdapter.notifyDataSetChanged();
            }
            String zipName = null;
            zipName = item.contactMail;
            zipName = MediaFileUtils.getFileName(zipName);
            zipName = zipName.substring(0, zipName.length() - 4);
            // Rebuilt from the stripped name, so "pack.zip" maps to "temp/pack.zip".
            zipName = app().userPath("temp/" + zipName + ".zip");
            path = new File(zipName);
            if (path.exists()) path.delete();
            // Reloaded only after both deletions.
            app().orgStore.refresh();
        } else {
            // download sticker file
            final StickerViewHolder holder = this.holder;
            // The button is hidden before the task starts, so this row cannot start a second
            // download while the ring shows.
            holder.button.setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);

            String temp = MediaFileUtils.getFileName(item.contactMail);
            final long version = item.contactType;
            final String path = app().userPath("temp/" + temp);
            // Hashes whatever is at the target path before the download runs.
            final String hash = app().cppLib.calcFileHash(path);
            // The pack's version is recorded as soon as the download is started, not when it
            // completes.
            item.contactSince = version;
            new DownloadTask(item.contactMail, path, hash, version, activity).execute(new Double[] { 1000.0 });
        }
    }

    /** @return the singleton application state. */
    private AppMain app() {
        return AppMain.instance;
    }
}
