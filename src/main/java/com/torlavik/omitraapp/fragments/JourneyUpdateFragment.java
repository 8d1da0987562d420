/*
 * Shows a journey update form where the user picks one of the stored PNRs from a spinner and
 * enters a subject and a message. onCreateView fills the spinner from the keys returned by
 * DbHelperPNRTable.getAllPnrs and registers this fragment as the spinner's selection listener,
 * which keeps the chosen entry in item. On submit, SendFeedback sends the subject prefixed with
 * item through SendRequests.sendFeedback and reopens OMitra with the "myplans" transit extra.
 */
package com.torlavik.omitraapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.db.DbHelperPNRTable;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SendRequests;

import java.util.ArrayList;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class JourneyUpdateFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private static final String TAG = JourneyUpdateFragment.class.getSimpleName();
    EditText mSubject;
    EditText mMessage;
    Button mSubmit;

    Spinner spinner;
    /**
     * Text of the currently selected spinner entry; it is null until onItemSelected first runs.
     */
    String item;

    public JourneyUpdateFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.journey_update, container, false);
        CommFunc.setOMitraCloseFrag("trip_fragment");
        mSubject = (EditText) rootView.findViewById(R.id.editSubject);
        mMessage = (EditText) rootView.findViewById(R.id.editMsg);
        mSubmit = (Button) rootView.findViewById(R.id.buttonSubmit);
        spinner = (Spinner) rootView.findViewById(R.id.spinner);
        // A Spinner reports its initial selection once an adapter with entries is set, so item
        // normally holds the first PNR without any user action.
        spinner.setOnItemSelectedListener(this);
        DbHelperPNRTable db = new DbHelperPNRTable();
        Tracker t = ((OMitraApplication) getActivity().getApplication()).getTracker(
                OMitraApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(TAG);
        ArrayList<String> pnrList = new ArrayList<String>();

        // Only the map's keys go into the list, in the map's iteration order; with no stored PNRs
        // the spinner stays empty.
        for (Map.Entry<String, String> e : db.getAllPnrs().entrySet()) {
            pnrList.add(e.getKey());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, pnrList);
        dataAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Raw lengths are checked, so fields holding only spaces pass.
                if ((mSubject.length() > 0) && (mMessage.length() > 0)) {
                    SendFeedback();
                } else {
                    Toast.makeText(getActivity(), "Please enter Subject and Message", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }

    /**
     * Sends the journey update, prefixed with the selected PNR, as feedback
     */
    public void SendFeedback() {
        OMitraApplication omtApp = (OMitraApplication) getActivity().getApplication();
        CommFunc.showToastMsg("Thanks for valuable feedback");
        // The PNR and subject are joined with two spaces: item "1234567890" and subject "Delay"
        // give "1234567890  Delay". If item is still null, string concatenation makes the prefix
        // the text null.
        SendRequests.sendFeedback(CommFunc.getUID(), item + "  " +
                        mSubject.getText().toString(), mMessage.getText().toString(),
                omtApp.getAndroidId(), omtApp.getApplicationContext());
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context.
        Intent in = new Intent(getActivity().getApplicationContext(), OMitra.class);
        in.putExtra("screen_transit", "myplans");
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().getApplicationContext().startActivity(in);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        item = parent.getItemAtPosition(position).toString();
    }

    /**
     * Nothing is reset here, so item keeps the last selected value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
