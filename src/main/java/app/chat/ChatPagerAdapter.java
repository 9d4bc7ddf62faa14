package app.chat;

import androidx.viewpager.widget.ViewPager;

import app.adapter.ContactFragment;
import app.adapter.RecentListFragment;
import app.adapter.SettingFragment;

import g1.i0_2;
import g1.n0_2;
import g1.t_2;

/**
 * three page pager that keeps a reference to each page's fragment once it is created
 */
public final class ChatPagerAdapter
extends n0_2 {
    public RecentListFragment firstPage;
    public ContactFragment secondPage;
    public SettingFragment thirdPage;

    public ChatPagerAdapter(i0_2 i0_22) {
        super(i0_22);
    }

    @Override
    public final int c() {
        return 3;
    }

    @Override
    public final Object d(ViewPager viewPager, int n) {
        // a fragment is cached only when its type matches the position
        Object object = super.d(viewPager, n);
        if (n == 0 && object instanceof RecentListFragment) {
            this.firstPage = (RecentListFragment)object;
            return object;
        }
        if (n == 1 && object instanceof ContactFragment) {
            this.secondPage = (ContactFragment)object;
            return object;
        }
        if (n == 2 && object instanceof SettingFragment) {
            this.thirdPage = (SettingFragment)object;
        }
        return object;
    }

    @Override
    public final t_2 h(int n) {
        // these fields stay null until d() has run for that position, and any position of 2 or
        // more returns thirdPage
        if (n == 0) {
            return this.firstPage;
        }
        if (n == 1) {
            return this.secondPage;
        }
        return this.thirdPage;
    }
}
