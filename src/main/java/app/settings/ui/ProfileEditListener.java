package app.settings.ui;

import app.adapter.NodeListAdapter;

import android.view.View;

import com.garmefen.garmefen.setting.Activity_Profile;

/**
 * Click listener on the Profile settings page: delegates to showPhotoSourceDialog on the
 * host Profile activity taken from the adapter captured in the constructor.
 */
public final class ProfileEditListener implements View.OnClickListener {

    /** Owning adapter; supplies the host Profile activity via its {@code userContext} field. */
    public final NodeListAdapter owner;

    /**
     * The adapter's userContext is read at tap time, not captured here.
     */
    public ProfileEditListener(final NodeListAdapter owner) { this.owner = owner; }

    @Override
    public void onClick(final View v) { ((Activity_Profile) owner.userContext).showPhotoSourceDialog(); }
}
