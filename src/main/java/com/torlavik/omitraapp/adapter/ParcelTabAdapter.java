/*
 * Supplies three parcel pages to a ViewPager: a send request form, a sender list and a receiver
 * list. The string given to the constructor picks the page order. getPageTitle and getItem follow
 * the same order, so each tab title matches its fragment.
 */
package com.torlavik.omitraapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.torlavik.omitraapp.fragments.ParcelReceiverListFragment;
import com.torlavik.omitraapp.fragments.ParcelSendRequestFragment;
import com.torlavik.omitraapp.fragments.ParcelSenderListFragment;

import java.util.ArrayList;

public class ParcelTabAdapter extends FragmentPagerAdapter {
    private String[] tabTitles = {"SendRequest","SenderList","ReceiverList"};
    String callingBtn=null;
    ViewPager viewPager;
    ArrayList arrayList;
    /**
     * callFrom must not be null, because equalsIgnoreCase is called on it. "SenderList" or
     * "ReceiverList", in any letter case, moves that list to the first tab. Any other value keeps
     * the default order of SendRequest, SenderList, ReceiverList.
     */
    public ParcelTabAdapter(FragmentManager fm,String callFrom) {
        super(fm);
        this.callingBtn=callFrom;
        if(callingBtn.equalsIgnoreCase("SenderList")) {
            tabTitles = new String[]{"SenderList", "ReceiverList", "SendRequest"};
        }
        else if(callingBtn.equalsIgnoreCase("ReceiverList"))
        {
            tabTitles = new String[]{"ReceiverList", "SenderList", "SendRequest"};
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call. For example, a callFrom of "receiverlist" at
        // position 1 gives a ParcelSenderListFragment, matching the title "SenderList".
        if(callingBtn.equalsIgnoreCase("SenderList")) {
            switch (position)
            {
                case 0:
                    return new ParcelSenderListFragment();
                case 1:
                    return new ParcelReceiverListFragment();
                case 2:
                    return new ParcelSendRequestFragment();
            }
        }
        else if(callingBtn.equalsIgnoreCase("ReceiverList"))
        {
            switch (position)
            {
                case 0:
                    return new ParcelReceiverListFragment();
                case 1:
                    return new ParcelSenderListFragment();
                case 2:
                    return new ParcelSendRequestFragment();
            }
        }
        else
        {
            switch (position)
            {
                case 0:
                    return new ParcelSendRequestFragment();
                case 1:
                    return new ParcelSenderListFragment();
                case 2:
                    return new ParcelReceiverListFragment();
            }

        }



        // Reached only for positions outside 0 to 2, which the count of 3 keeps the pager from
        // asking for.
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
