/*
 * Fixed three-page adapter for recent chats, contacts and settings that remembers each page's
 * fragment as the pager instantiates it, so getItem can hand back those same instances.
 */
package app.chat;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.adapter.ContactFragment;
import app.adapter.RecentListFragment;
import app.adapter.SettingFragment;

public final class ChatPagerAdapter
extends FragmentPagerAdapter {
    public RecentListFragment recentFragment;
    public ContactFragment contactFragment;
    public SettingFragment settingFragment;

    public ChatPagerAdapter(FragmentManager i0_22) {
        super(i0_22);
    }

    @Override
    public final int getCount() {
        return 3;
    }

    @Override
    public final Object instantiateItem(ViewGroup viewPager, int n) {
        // The superclass may return a fragment the FragmentManager already holds, such as one
        // restored after recreation; capturing it here keeps the fields pointing at the fragment
        // actually shown.
        Object object = super.instantiateItem(viewPager, n);
        // Each field is set only when both the position and the type agree, so a mismatched
        // fragment leaves the field unchanged.
        if (n == 0 && object instanceof RecentListFragment) {
            this.recentFragment = (RecentListFragment)object;
            return object;
        }
        if (n == 1 && object instanceof ContactFragment) {
            this.contactFragment = (ContactFragment)object;
            return object;
        }
        if (n == 2 && object instanceof SettingFragment) {
            this.settingFragment = (SettingFragment)object;
        }
        return object;
    }

    @Override
    public final Fragment getItem(int n) {
        // these fields stay null until instantiateItem() has run for that position, and any position of 2 or
        // more returns settingFragment
        if (n == 0) {
            return this.recentFragment;
        }
        if (n == 1) {
            return this.contactFragment;
        }
        return this.settingFragment;
    }
}
