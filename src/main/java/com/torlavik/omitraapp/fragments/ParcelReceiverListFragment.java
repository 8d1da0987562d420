/*
 * Requests the parcel receiver list over the network when the view is created and shows it once
 * the response arrives as a broadcast. onCreateView starts the SVParcelReceiverList request and
 * hides the list while the progress bar shows. The "UPDATE_PARCEL_RECEIVER_LIST" receiver,
 * registered only between onResume and onPause, passes the response string to DisplayRecieverList,
 * which parses it with Gson and fills a new adapter. A response sent while the fragment is paused
 * is not received.
 */
package com.torlavik.omitraapp.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.ParcelReceiverAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SVParcelReceiverList;

public class ParcelReceiverListFragment extends Fragment {

    private static final String TAG = ParcelReceiverListFragment.class.getSimpleName();
    RecyclerView recylerview;
    ParcelReceiverAdapter adapter;
    ProgressBar pbar;
    Tracker t;

    /*  Broadcast Receiver for getting response of parcel receiver list */
    private BroadcastReceiver mReceiverListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            // The extra key "RecieverList" must match the sender's spelling exactly; a missing
            // extra yields null.
            String receiverListResponse = intent.getStringExtra("RecieverList");
            Log.i(TAG,"response in parcelrecieverfragment"+receiverListResponse);
            DisplayRecieverList(receiverListResponse);
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.send_parcel_receiverlist, container, false);
        recylerview = (RecyclerView)rootView.findViewById(R.id.receiver_list_recycle);
        pbar = (ProgressBar)rootView.findViewById(R.id.pbHeaderProgress);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recylerview.setLayoutManager(layoutManager);

        t = ((OMitraApplication) getActivity().getApplication()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(TAG);

        // The request returns nothing here; its result comes back through the broadcast handled by
        // mReceiverListReceiver.
        SVParcelReceiverList.getParcelReceiverList(getActivity());
        recylerview.setVisibility(View.GONE);
        return rootView;
    }


    /**
     * Parses the response JSON and shows the list only for a successful, non-empty result; a parse
     * exception shows a toast and returns before the progress bar is hidden, so the bar stays on
     * screen.
     */
    public void DisplayRecieverList(String responseList) {
        Gson gson = new Gson();
        Constants.ReceiverListResp receiverList;
        try {
            // Gson returns null for a null string, which the null check below treats as no data.
            receiverList = gson.fromJson(responseList, Constants.ReceiverListResp.class);
        } catch (Exception e) {
            Log.d(TAG, " Parsed Info" + e);
            CommFunc.showToastMsg("Some network error, Please Try Again");
            return;
        }
        // The progress bar is hidden once parsing succeeds, even when the result then turns out to
        // be empty or an error.
        pbar.setVisibility(View.GONE);

        // Requires status_code "200" (any case) and at least one entry; for example status "404"
        // or an empty output leaves the list hidden with no message.
        if (receiverList != null && receiverList.status_code.equalsIgnoreCase("200") && receiverList.output != null && receiverList.output.size() > 0) {
        recylerview.setVisibility(View.VISIBLE);
        try {
            // A new adapter is built for each response, replacing any earlier one.
            adapter = new ParcelReceiverAdapter(getActivity(), receiverList.output);
            adapter.notifyDataSetChanged();
            recylerview.setAdapter(adapter);
        }catch (NullPointerException e){}}
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; without it the receiver would stay registered
        // on the application context.
        getActivity().getApplicationContext().unregisterReceiver(mReceiverListReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        //Register Broadcast Receiver for getting response of parcel receiver list
        getActivity().getApplicationContext().registerReceiver(mReceiverListReceiver, new IntentFilter("UPDATE_PARCEL_RECEIVER_LIST"), Constants.OWN_BROADCAST, null);
    }
}
