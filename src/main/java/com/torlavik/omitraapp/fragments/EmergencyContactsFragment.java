/*
 * Shows the emergency contacts screen, whose list rows dial fixed numbers and whose two buttons
 * open dialogs. All wiring happens in onCreateView: it inflates the layout, logs a screen view,
 * fills the list from EmergencyListAdapter and attaches three listeners. The list listener places
 * a call. The escalate button asks for an issue type and opens ZoneFragment with it. The suggest
 * button collects a contact type and a number and sends them through SendRequests.sendFeedback.
 * Each listener reaches the hosting activity through getActivity() at the moment it fires, so it
 * relies on the fragment still being attached.
 */
package com.torlavik.omitraapp.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.EmergencyListAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SendRequests;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class EmergencyContactsFragment extends Fragment {

    /**
     * Class name, used as the analytics screen name.
     */
    private static final String TAG = EmergencyContactsFragment.class.getSimpleName();
    /**
     * Layouts that act as the Suggest and Escalate buttons; they are looked up in onCreateView and
     * given click listeners there.
     */
    LinearLayout mSuggest;
    LinearLayout mEscalate;

    public EmergencyContactsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emergency_contact_layout, container, false);
        // Stores the string "feedback_fragment" through CommFunc, the same value FeedbackFragment
        // stores.
        CommFunc.setOMitraCloseFrag("feedback_fragment");
        // Sends an app-view hit through the application's shared tracker and sets this class name
        // as the tracker's screen name.
        Tracker t = ((OMitraApplication) getActivity().getApplication()).getTracker(
                OMitraApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(TAG);
        mSuggest = (LinearLayout) view.findViewById(R.id.suggest_b);
        mEscalate = (LinearLayout) view.findViewById(R.id.escalate_b);


        ListView lv = (ListView) view.findViewById(R.id.listV_main);
        lv.setAdapter(new EmergencyListAdapter(getActivity()));
        // Rows 0 to 4 each dial the entry of Constants.EMERGENCY_CONTACT_NUMBERS at the same
        // index, so tapping row 2 dials EMERGENCY_CONTACT_NUMBERS[2]; a tap on any later row does
        // nothing. ACTION_CALL starts the call at once instead of opening the dialer, and Android
        // requires the CALL_PHONE permission for it.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("UnlocalizedSms")
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (position == 0) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + Constants.EMERGENCY_CONTACT_NUMBERS[0]));
                    startActivity(callIntent);
                }
                if (position == 1) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + Constants.EMERGENCY_CONTACT_NUMBERS[1]));
                    startActivity(callIntent);
                }
                if (position == 2) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + Constants.EMERGENCY_CONTACT_NUMBERS[2]));
                    startActivity(callIntent);
                }
                if (position == 3) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + Constants.EMERGENCY_CONTACT_NUMBERS[3]));
                    startActivity(callIntent);
                }
                if (position == 4) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + Constants.EMERGENCY_CONTACT_NUMBERS[4]));
                    startActivity(callIntent);
                }
            }
        });

        // Builds a fresh dialog on each tap, listing four issue types. The row index picks from
        // names, so tapping the third row yields "Unhealthy Food". Choosing a row dismisses the
        // dialog and starts ZoneFragment with that name in the "Type" extra.
        mEscalate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle(Html.fromHtml("<font color='#d3215d'>Select the Issue type</font>"));
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View vi = inflater.inflate(R.layout.emergency, null, false);
                alertDialog.setView(vi);
                ListView lv = (ListView) vi.findViewById(R.id.listView);
                final String[] names = {"Security", "Cleanliness", "Unhealthy Food", "Over Charging"};
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names);
                lv.setAdapter(adapter);
                alertDialog.show();
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String type = names[position];
                        alertDialog.dismiss();
                        Intent intent = new Intent(getActivity(), ZoneFragment.class);
                        intent.putExtra("Type", type);
                        startActivity(intent);
                    }
                });
            }
        });
        // Builds a new suggestion dialog with two text fields on each tap.
        mSuggest.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InflateParams")
            @Override
            public void onClick(View v) {

                LayoutInflater li = LayoutInflater.from(getActivity());
                View promptsView = li.inflate(R.layout.custom_dialog_suggest, null);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                alertDialogBuilder.setTitle(Html.fromHtml("<font color='#d3215d'>Your Suggestion</font>"));
                // set the suggestion layout on the alert dialog builder
                alertDialogBuilder.setView(promptsView);

                // userInputType reads editTextDialogUserInput and userInputNumber reads
                // editTextDialogUserInputMsg. Both are final so the Send handler below can read
                // them.
                final EditText userInputType = (EditText) promptsView
                        .findViewById(R.id.editTextDialogUserInput);
                final EditText userInputNumber = (EditText) promptsView
                        .findViewById(R.id.editTextDialogUserInputMsg);
                // set send button
                alertDialogBuilder.setPositiveButton("Send",
                        new DialogInterface.OnClickListener() {

                            @SuppressWarnings({"deprecation", "unused"})
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                String str_number = userInputNumber.getText().toString().trim();
                                String str_type = userInputType.getText().toString().trim();
                                // Both values are trimmed first, so a field holding only spaces
                                // counts as empty. With type "RPF" and number "182", the message
                                // sent is " contact type: RPF\nNumber: 182" under the subject
                                // "Railway Contact Suggestion".
                                if ((str_type.length() > 0) && (str_number.length() > 0)) {
                                    OMitraApplication omtApp = (OMitraApplication) getActivity().getApplication();
                                    // The thanks toast is shown before the request is handed to
                                    // SendRequests and does not wait for its result.
                                    CommFunc.showToastMsg("Thanks for valuable suggestion");
                                    SendRequests.sendFeedback(CommFunc.getUID(), "Railway Contact Suggestion",
                                            " contact type: " + str_type + "\nNumber: " + str_number, omtApp.getAndroidId(),
                                            omtApp.getApplicationContext());
                                    dialog.cancel();

                                    dialog.cancel();
                                } else {
                                    // A builder's positive button closes the dialog after this
                                    // handler runs, so after this toast the user has to reopen the
                                    // dialog to try again.
                                    CommFunc.showToastMsg(R.string.empty_text_error);
                                }

                            }
                        }
                );

                // create alert dialog
                AlertDialog alert = alertDialogBuilder.create();
                // show it
                alert.show();
                int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = alert.findViewById(dividerId);
            }
        }
        );
        return view;
    }


}
