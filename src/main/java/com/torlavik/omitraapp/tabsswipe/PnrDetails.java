/*
 * Shows the status of one PNR, gathering its JSON from the launching intent or the database,
 * preferring the stored copy. On success it writes train, PNR, JID, seat text and share text into
 * the application object and the activity intent, which other tabs read afterwards. A broadcast
 * received between onResume and onPause re-runs the same display, so a refresh shows up without
 * rebuilding the view.
 */
package com.torlavik.omitraapp.tabsswipe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.db.DbHelperPNRTable;
import com.torlavik.omitraapp.utils.CommFunc;

/**
 * "PNR Status" tab: the stored status of the journey TabsSwipe was opened for (extras pnr_number,
 * pnr_response or JID, else the app's current PNR). It makes that journey the app's current one.
 */
public class PnrDetails extends Fragment {
    private static final String TAG = PnrDetails.class.getSimpleName();
    /**
     * Static, so it outlives the fragment and holds the seat text of the last journey shown.
     */
    public static String SEAT_NUMBER = "";
    TextView mTrain_tv, mInfo_tv;

    /**
     * Re-reads and redraws on each matching broadcast.
     */
    BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showPnr();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pnr_details, container, false);
        mTrain_tv = (TextView) view.findViewById(R.id.pnr_train);
        mInfo_tv = (TextView) view.findViewById(R.id.pnr_info);
        // The casts here and below require the host activity to be TabsSwipe.
        view.findViewById(R.id.pnr_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TabsSwipe) getActivity()).refreshPnrProcessing();
            }
        });
        view.findViewById(R.id.pnr_coyatri).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TabsSwipe) getActivity()).openFindFriendpage();
            }
        });
        showPnr();
        return view;
    }

    /**
     * Gson returns null for a null string, and malformed JSON throws and is logged, so both cases
     * yield null.
     */
    static Constants.PNRStatusResponse parse(String json) {
        try {
            return new Gson().fromJson(json, Constants.PNRStatusResponse.class);
        } catch (Exception e) {
            Log.d(TAG, " Parsed Info" + e);
            return null;
        }
    }

    void showPnr() {
        Intent in = getActivity().getIntent();
        OMitraApplication omtApp = (OMitraApplication) getActivity().getApplication();
        DbHelperPNRTable dbPnr = new DbHelperPNRTable();
        // Sources in order: the pnr_response extra, then the status stored for the JID extra.
        String json = in.getStringExtra("pnr_response");
        if (json == null && in.getStringExtra("JID") != null)
            json = dbPnr.getPnrStatusForJid(in.getStringExtra("JID"));
        Constants.PNRStatusResponse resp = parse(json);
        String pnr = in.getStringExtra("pnr_number");
        // Without a pnr_number extra, the number comes from the parsed reply, else from the app's
        // current PNR.
        if (pnr == null)
            pnr = (resp != null && resp.pnr_status != null) ? resp.pnr_status.pnr : omtApp.getPNR();
        // The stored status is the latest (a refresh or push rewrites it).
        Constants.PNRStatusResponse stored = parse(dbPnr.getPnrStatus(pnr));
        // The stored copy replaces whatever came from the intent, even a pnr_response extra.
        if (stored != null)
            resp = stored;
        // Nothing parsed from any source: show the number alone and leave app state unchanged.
        if (resp == null || resp.pnr_status == null) {
            mTrain_tv.setText("PNR " + pnr);
            mInfo_tv.setText("No status stored yet");
            return;
        }
        Constants.PNRDetails d = resp.pnr_status;
        String train = d.train_num + " " + d.train_name;
        String info = "PNR: " + d.pnr + "\nDate: " + d.doj + "\n" + d.boarding_point.name + " (" + d.boarding_point.code + ") - "
                + d.reservation_upto.name + " (" + d.reservation_upto.code + ")";
        // Passengers are numbered from 1, so index 0 prints "Passenger 1".
        if (d.passengers != null)
            for (int i = 0; i < d.passengers.size(); i++)
                info += "\nPassenger " + (i + 1) + ": " + d.passengers.get(i).booking_status + " / " + d.passengers.get(i).current_status;
        mTrain_tv.setText(train);
        mInfo_tv.setText(info);
        // Overwrites the shared static on every successful display.
        SEAT_NUMBER = CommFunc.getSeatStatus(d);
        // These calls make this journey the app's current one, replacing any previous PNR and JID.
        omtApp.SetPnrDetails(d.pnr, d);
        omtApp.setPNR(d.pnr);
        omtApp.setJID(resp.jid);
        // The alarms pass no JID; the Co-Yatri tab reads it from this intent.
        if (in.getStringExtra("JID") == null)
            in.putExtra("JID", resp.jid);
        // The share text is the train line followed by the same details shown on screen.
        omtApp.setTrainName(train);
        omtApp.setSharePNR(train + "\n" + info);
        ((TabsSwipe) getActivity()).setActionBarTitle(d.train_name);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads when a fetched status is stored (TabsSwipe's refresh).
        getActivity().getApplicationContext().registerReceiver(mMessageReceiver, new IntentFilter("updatePnrList"), Constants.OWN_BROADCAST, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Has to balance the registration in onResume: it is held by the application context, so
        // it is not removed automatically, and unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        getActivity().getApplicationContext().unregisterReceiver(mMessageReceiver);
    }
}
