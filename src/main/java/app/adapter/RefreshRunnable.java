/*
 * Runnable that applies one update to a ContactFragment. Kind 0 hides the tip view (8 is
 * View.GONE). Any other kind reloads the index bar from the user cache and refreshes the contact
 * adapter.
 */
package app.adapter;

import com.garmefen.garmefen.AppMain;

import java.util.ArrayList;

public final class RefreshRunnable implements Runnable {
    public final int kind;
    public final ContactFragment owner;

    public RefreshRunnable(ContactFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                this.owner.tipView.setVisibility(8);
                break;
            default:
                this.owner.quickIndexBar.setIndexList((ArrayList) AppMain.instance.userCache.holder);
                this.owner.contactAdapter.notifyDataSetChanged();
        }
    }
}
