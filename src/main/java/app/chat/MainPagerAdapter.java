/*
 * Fragment pager for the main screen with three pages, recent chats, contacts and clubs, each
 * created once in the constructor and returned by position. showLoading drops the page count to
 * two, so the club page is no longer offered. It also puts the recent list into a busy state and
 * switches the contact fragment to multi-select pick mode, showing only the contact list when its
 * views exist.
 */
package app.chat;

import android.view.View;

import app.adapter.ClubFragment;
import app.adapter.ContactFragment;
import app.adapter.RecentListFragment;
import app.adapter.TaskRunnable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class MainPagerAdapter extends FragmentPagerAdapter {
    public boolean showingLoading = false;
    public final RecentListFragment listFragment;
    public final ContactFragment chatFragment;
    public final ClubFragment settingsFragment;

    public MainPagerAdapter(final FragmentManager fn) {
        super(fn);
        this.listFragment = new RecentListFragment();
        final ContactFragment chatFragment = new ContactFragment();
        this.chatFragment = chatFragment;
        // The contact page is set to list mode 1 and loaded before the pager first asks for it.
        chatFragment.listMode = 1;
        chatFragment.reloadContacts();
        this.settingsFragment = new ClubFragment();
    }

    @Override
    public final int getCount() {
        return this.showingLoading ? 2 : 3;
    }

    @Override
    public final Fragment getItem(final int n) {
        if (n == 0) {
            return this.listFragment;
        }
        if (n == 1) {
            return this.chatFragment;
        }
        // Position 2 and anything higher return the club page.
        return this.settingsFragment;
    }

    public final void showLoading() {
        this.showingLoading = true;

        final RecentListFragment listFragment = this.listFragment;
        // The recent list task runs on the fragment's own executor; busy is set right after it is
        // queued.
        listFragment.executor.execute(new TaskRunnable(listFragment, true, 0));
        listFragment.busy = true;

        final ContactFragment contactFragment = this.chatFragment;
        contactFragment.multiSelect = true;
        contactFragment.pickMode = true;

        final View segmentButton = contactFragment.segmentedButton;
        // Without an inflated segmented button, the view changes are skipped and only the mode
        // flags stay set.
        if (segmentButton == null) {
            return;
        }

        segmentButton.setVisibility(8);
        final View clubList = contactFragment.clubListView;
        if (clubList != null) {
            clubList.setVisibility(8);
        }
        final View contactList = contactFragment.contactListView;
        if (contactList != null) {
            contactList.setVisibility(0);
        }
        contactFragment.updateIndexBarVisibility();
    }
}
