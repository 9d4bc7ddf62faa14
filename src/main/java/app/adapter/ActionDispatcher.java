/*
 * Keeps a ViewPager's page changes in step with a screen's tab controls. Each instance holds a
 * target and a kind, both fixed at construction. onPageSelected casts the target according to kind
 * and passes the selected page index to one of four private handlers. The target's real type must
 * match the kind, or the cast fails when a page is selected. Scroll callbacks do nothing.
 */
package app.adapter;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.Activity_Transmit;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.club.Activity_CreateClub;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

/**
 * Routes tab selection to one of four screens: kind 0 is ContactFragment, 1 is Activity_Main, 2 is
 * Activity_Transmit, and any other value is Activity_CreateClub.
 */
public final class ActionDispatcher implements ViewPager.OnPageChangeListener {
    /**
     * Picks the handler in onPageSelected, and with it the type that target is cast to.
     */
    public final int kind;
    public final Object target;

    public ActionDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Refreshes the index bar, then shows the page index in the segmented button, animating the
     * change.
     */
    private final void onTabSwitchA(int index) {
        ContactFragment cv = (ContactFragment) target;
        cv.updateIndexBarVisibility();
        cv.segmentedButton.setSelectedSegment(index, true);
        // The club list adapter is created lazily on first switch to that tab
        if (index == 1 && cv.clubAdapter == null) {
            Context session = cv.getActivity();
            ContactAdapter adapter = new ContactAdapter(1);
            adapter.context = session;
            cv.clubAdapter = adapter;
            cv.clubListView.setAdapter(cv.clubAdapter);
            cv.clubListView.setOnItemClickListener(new FriendRequestClickListener(cv, 1));
            cv.clubListView.setOnTouchListener(new KeyboardDismissListener(1));
        }
    }

    private final void onTabSwitchB(int index) {
        Activity_Main activity = (Activity_Main) target;
        activity.refreshAvatar();

        int resId;
        // Page 1 maps to the contact list and page 2 to the profile list. Every other index,
        // including 0, maps to the recent list, so page 0 selects re_recent_list.
        if (index == 1) {
            resId = R.id.re_contact_list;
        } else if (index != 2) {
            resId = R.id.re_recent_list;
        } else {
            resId = R.id.re_profile_list;
        }
        activity.selectTab(resId, true);
    }

    /**
     * Uses the same index-to-list mapping as onTabSwitchB, but without the avatar refresh.
     */
    private final void onTabSwitchC(int index) {
        int resId;
        if (index == 1) {
            resId = R.id.re_contact_list;
        } else if (index != 2) {
            resId = R.id.re_recent_list;
        } else {
            resId = R.id.re_profile_list;
        }

        Activity_Transmit transmit = (Activity_Transmit) target;
        transmit.selectTab(resId, true);
    }

    /**
     * There are only two lists here. Page 1 selects the contact list, and any other index, 2
     * included, selects the recent list.
     */
    private final void onTabSwitchD(int index) {
        int resId;
        if (index == 1) {
            resId = R.id.re_contact_list;
        } else {
            resId = R.id.re_recent_list;
        }

        Activity_CreateClub createClub = (Activity_CreateClub) target;
        createClub.updateTabs(resId, true);
    }

    @Override
    public final void onPageScrolled(int index, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int index) {
        // No action needed.
    }

    @Override
    public final void onPageSelected(int index) {
        switch (kind) {
            case 0:
                this.onTabSwitchA(index);
                break;
            case 1:
                this.onTabSwitchB(index);
                break;
            case 2:
                this.onTabSwitchC(index);
                break;
            default:
                this.onTabSwitchD(index);
        }
    }
}
