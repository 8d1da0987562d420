package com.torlavik.omitraapp.tabsswipe;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * TabsSwipe's pages, in the order of its tabs: PNR Status, Notice Board, Co-Yatri.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    public TabsPagerAdapter(FragmentManager fm, ViewPager viewPager) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new ActivityFragment();
            case 2:
                return new PassengersFragment();
            default:
                return new PnrDetails();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
