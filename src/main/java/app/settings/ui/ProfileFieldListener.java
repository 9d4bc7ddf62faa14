package app.settings.ui;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.setting.Activity_Profile;

import app.chat.protocol.EditType;
import app.chat.model.Channel;
import app.input.InputCallback;

/**
 * Edit-text callback used by the Profile settings page. Dispatches on {@code mode}:
 * - mode 0 (display name): on confirm with changed text updates the main activity's nickname and the channel's name, then refreshes the profile list
 * - mode else (status/about): on confirm updates the channel sign, posts an EET_Profile_Show action, updates the local user cache/db and refreshes both the main nickname label and the profile list
 */
public final class ProfileFieldListener implements InputCallback {

    /** Variant selector (0 = display name, any other = status/about). */
    public final int mode;

    /** Owning Profile settings activity. */
    public final Activity_Profile profile;

    /** The channel entry being edited. */
    public final Channel item;

    public ProfileFieldListener(final Activity_Profile profile, final Channel item, final int mode) {
        this.mode = mode;
        this.profile = profile;
        this.item = item;
    }

    @Override
    public void onInput(final String text, final boolean confirmed) {

        switch (mode) {
        case 0: {
            // Applied only when confirmed and different from the current name, so an identical
            // name does nothing. text and item.name must both be non-null, or compareTo throws.
            if (confirmed) if (text.compareTo(item.name) != 0) {
                // The main activity is updated first, then the local item, and the list is redrawn
                // last.
                app().mainActivity.updateNickname(text);
                item.name = text;
                profile.profileAdapter.notifyDataSetChanged();
            }
            break;
        }
        default: {
            // Unlike mode 0, this is applied on every confirm, even when the text is unchanged.
            if (confirmed) {
                item.sign = text;

                // notify user changes
                final Activity_Main m = app().mainActivity;
                // Posted with a delay of 0 for the current user id, carrying the new text.
                app().recentStore.postDelayedAction(0, EditType.EET_Profile_Show.code, app().currentUid, text);

                // The cache and the database receive the same text and uid, so the two stay in
                // step.
                app().userCache.setDescription(text, app().currentUid);
                app().userDb.updateField(app().currentUid, "sign", text);

                // Both refreshes run only after the cache and the database have been written.
                m.refreshNicknameLabel();
                profile.profileAdapter.notifyDataSetChanged();
            }
            break;
        }
        }

    }

    /** @return the singleton application state. */
    private AppMain app() {
        return AppMain.instance;
    }
}
