package app.callback;

import com.garmefen.garmefen.club.Activity_ClubUsers;

/**
 * Result of setting or unsetting a club manager: on success the member list is redrawn with the
 * new manager ids.
 */
public final class SetManagerCallback implements ResultCallback {
    public final Activity_ClubUsers activity;
    public final boolean wasManager;

    public SetManagerCallback(Activity_ClubUsers activity, boolean wasManager) {
        this.activity = activity;
        this.wasManager = wasManager;
    }

    @Override
    public void onResult(boolean ok) {
        if (ok && activity.userAdapter != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() { activity.userAdapter.notifyDataSetChanged(); }
            });
        }
    }
}
