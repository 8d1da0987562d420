/*
 * Presents a swipeable series of feature pages. Three parallel arrays of resource ids, for
 * headings, images and message texts, go to ViewPagerWhyOMitraAdapter. A CirclePageIndicator bound
 * to the same ViewPager marks the current page. Before building the pager, the screen records its
 * tag with CommFunc and reports an app view to the analytics tracker.
 */
package com.torlavik.omitraapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.ViewPagerWhyOMitraAdapter;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.utils.CommFunc;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class WhyOMitraFragment extends Fragment {
    private static final String TAG = WhyOMitraFragment.class.getSimpleName();

    PageIndicator mIndicator;
    /**
     * Each of these three arrays holds eight entries in the same feature order, so index i in
     * heading, images and message describes the same page.
     */
    int[] heading = new int[] { R.string.autopnr_hed, R.string.jaago_hed,
            R.string.live_hed, R.string.medicine_hed, R.string.networking_hed,
            R.string.share_auto_hed, R.string.seat_exchange_hed,
            R.string.emergency_hed };
    int[] images = new int[] { R.drawable.autopnr,
            R.drawable.jaago, R.drawable.livetrain, R.drawable.medical_help,
            R.drawable.professional_networking, R.drawable.ride_share,
            R.drawable.seat_exchange, R.drawable.eme };
    int[] message = new int[] { R.string.autopnr_msg, R.string.jaago_msg,
            R.string.live_msg, R.string.medicine_msg, R.string.networking_msg,
            R.string.share_auto_msg, R.string.seat_exchange_msg,
            R.string.emergency_msg };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.why_omitra, container, false);
        CommFunc.setOMitraCloseFrag("why_omitra_fragment");
  		/*
		 * Used for Google Analytics Tracker
		 */
        Tracker t = ((OMitraApplication) getActivity().getApplication())
                .getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.AppViewBuilder().build());

        t.setScreenName(TAG);
        ViewPagerWhyOMitraAdapter adapter = new ViewPagerWhyOMitraAdapter(
                getActivity(), heading, images, message);
        ViewPager myPager = (ViewPager) rootView
                .findViewById(R.id.myfivepanelpager);
        myPager.setAdapter(adapter);
        myPager.setCurrentItem(0);
        // An alpha of 200 on the 0 to 255 scale makes the background about 78 percent opaque.
        rootView.findViewById(R.id.why_omitra).getBackground().setAlpha(200);
        mIndicator = (CirclePageIndicator) rootView
                .findViewById(R.id.indicator);
        // Bound to the pager, the indicator follows swipes and starts on page 0, the item selected
        // above.
        mIndicator.setViewPager(myPager);
        return rootView;
    }

}
