/*
 * Shows a feedback form with subject and message fields, the app's version name and a test label
 * that starts hidden. onCreateView inflates the form, logs a screen view and attaches the submit
 * listener. SendFeedback sends both fields through SendRequests.sendFeedback and then reopens the
 * OMitra screen with the "myplans" transit extra.
 */
package com.torlavik.omitraapp.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SendRequests;

/**
 * A simple {@link Fragment} subclass.
 */
public class FeedbackFragment extends Fragment {
    /**
     * Class name, used as the analytics screen name.
     */
    private static final String TAG = FeedbackFragment.class.getSimpleName();
    EditText mSubject;
    EditText mMessage;
    Button mSubmit;
    TextView mVersion;
    TextView mTest;

    public FeedbackFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fourm_layout, container, false);
        CommFunc.setOMitraCloseFrag("feedback_fragment");
        mSubject = (EditText) rootView.findViewById(R.id.editSubject);
        mMessage = (EditText) rootView.findViewById(R.id.editMsg);
        mSubmit = (Button) rootView.findViewById(R.id.buttonSubmit);
        mVersion = (TextView) rootView.findViewById(R.id.textVersion);
        mTest = (TextView) rootView.findViewById(R.id.textTest);
        // The test label starts hidden and becomes visible only when the condition below holds.
        mTest.setVisibility(View.GONE);
        Tracker t = ((OMitraApplication) getActivity().getApplication()).getTracker(
                OMitraApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(TAG);
        if ("https://api-server.example/".equalsIgnoreCase("https://test-server.example/")) {
            mTest.setVisibility(View.VISIBLE);
        }
        String versionName;
        try {
            // Reads versionName from the installed package info. If the lookup throws
            // NameNotFoundException, the stack trace is printed and the label keeps its layout
            // text.
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            mVersion.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // EditText.length() counts raw characters, so a field holding only spaces passes
                // this check.
                if ((mSubject.length() > 0) && (mMessage.length() > 0)) {
                    SendFeedback();
                } else {
                    CommFunc.showToastMsg("Please enter Subject and Message");
                }
            }
        });


        return rootView;
    }

    /***
     * Send Feedback to  server
     */
    public void SendFeedback() {
        // The toast appears before the request is handed to SendRequests and does not depend on
        // its outcome.
        OMitraApplication omtApp = (OMitraApplication) getActivity().getApplication();
        CommFunc.showToastMsg("Thank you for valuable feedback");
        SendRequests.sendFeedback(CommFunc.getUID(), mSubject.getText().toString(), mMessage.getText().toString(),
                omtApp.getAndroidId(), omtApp.getApplicationContext());
        // The activity is started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK. The extra "screen_transit" with value "myplans" is passed to
        // OMitra.
        Intent in = new Intent(getActivity().getApplicationContext(), OMitra.class);
        in.putExtra("screen_transit", "myplans");
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().getApplicationContext().startActivity(in);
    }

}
