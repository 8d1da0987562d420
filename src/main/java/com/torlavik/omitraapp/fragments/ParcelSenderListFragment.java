/*
 * Shows a list of parcel senders. onCreateView sets up a hidden vertical RecyclerView and asks
 * SVParcelSenderList for the list. The reply arrives as an "UPDATE_PARCEL_SENDER_LIST" broadcast,
 * and the receiver passes it to DisplaySenderList. That method parses the JSON and, only when the
 * status is "200" and the output is non-empty, builds a new adapter and reveals the list. The
 * receiver is registered on the application context in onResume and removed in onPause.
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
import com.torlavik.omitraapp.adapter.ParcelSenderAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.volley.SVParcelSenderList;

public class ParcelSenderListFragment extends Fragment {
    RecyclerView recylerview;
    Tracker t;
    ParcelSenderAdapter adapter;
    ProgressBar pbar;
    private static final String TAG = ParcelSenderListFragment.class.getSimpleName();
    /**
     * Reads the raw JSON from the "SenderList" extra and passes it on unchanged.
     */
    private BroadcastReceiver mSenderListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String senderListResponse = intent.getStringExtra("SenderList");
            Log.i(TAG, "response in parcelrecieverfragment" + senderListResponse);
            DisplaySenderList(senderListResponse);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout.
        View rootView = inflater.inflate(R.layout.send_parcel_senderlist, container, false);
        recylerview = (RecyclerView) rootView.findViewById(R.id.sender_list_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pbar = (ProgressBar) rootView.findViewById(R.id.pbHeaderProgress);
        recylerview.setLayoutManager(layoutManager);
        t = ((OMitraApplication) getActivity().getApplication()).getTracker(
                OMitraApplication.TrackerName.APP_TRACKER);

        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(TAG);
        Log.i(TAG, "in sender List frgment");
        SVParcelSenderList.getParcelSenderList(getActivity());
        // Hidden until DisplaySenderList gets a usable response, while the progress bar stays
        // visible.
        recylerview.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * If parsing throws, it logs and returns with the progress bar still showing. An error status
     * or an empty list hides the progress bar but keeps the list hidden. Each successful call
     * replaces the adapter with a new one.
     */
    public void DisplaySenderList(String responseList) {
        Gson gson = new Gson();
        Constants.SenderListResp senderList;

        try {
            senderList = gson.fromJson(responseList, Constants.SenderListResp.class);
        } catch (Exception e) {
            Log.d(TAG, " Parsed Info" + e);
            return;
        }
        pbar.setVisibility(View.GONE);
        // The status code is compared as a string, ignoring case, and the list is shown only when
        // there is at least one entry.
        if (senderList != null && senderList.status_code.equalsIgnoreCase("200") && senderList.output != null && senderList.output.size() > 0) {

            recylerview.setVisibility(View.VISIBLE);
            try {
                adapter = new ParcelSenderAdapter(getActivity(), senderList.output);
                adapter.notifyDataSetChanged();
                recylerview.setAdapter(adapter);
            } catch (NullPointerException e) {

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the application context, the same one used for registering in onResume, so the
        // receiver is removed from where it was added.
        getActivity().getApplicationContext().unregisterReceiver(mSenderListReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only senders holding Constants.OWN_BROADCAST can deliver to this receiver.
        getActivity().getApplicationContext().registerReceiver(mSenderListReceiver,
                new IntentFilter("UPDATE_PARCEL_SENDER_LIST")
        , Constants.OWN_BROADCAST, null);
    }
}
