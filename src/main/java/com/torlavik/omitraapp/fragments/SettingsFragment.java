/*
 * Builds the settings screen. It reads stored preferences through CommPref to set the starting
 * state of four switches and two spinners, then attaches listeners that write each change back.
 * Three switches only update local flags. The wake-up alarm switch and the friend-visibility
 * spinner also send a change request to the server, through ChangeSettingsReq and FriendSettings.
 * The widgets are restored before any listener is attached, so restoring them writes nothing and
 * sends nothing. Two buttons swap visibility to start and stop a test alarm, and a third asks for
 * confirmation before reading the contact list to find friends.
 */
package com.torlavik.omitraapp.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.Preferences;
import com.torlavik.omitraapp.screens.InfoActivity;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.ChangeSettingsReq;
import com.torlavik.omitraapp.volley.FriendSettings;

import java.util.ArrayList;

/**
 * All setup, state restore and listener wiring happens in onCreateView; the view fields are bound
 * there and then used by the listeners.
 */
public class SettingsFragment extends Fragment  {

    private static final String TAG = SettingsFragment.class.getSimpleName();
    Preferences mPreferences;
    Switch mLocationUpdate ,mMessages,mMembers,mVoice,mVisible,mWakeupalarm;
    /**
     * The order of entries in these spinners' adapters is the position scheme that the restore
     * code and the listeners below rely on.
     */
    Spinner mSelectwaketime,mSelectfrndlvl;
    Button checkwakeup;
    TextView servertest;
    Button checkwakeupoff;
    Button findfriend;
    ImageView info,infofrnd;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.settings_layout, container, false);
        // Registers this screen's tag with CommFunc; the trigger and feature-intro fragments pass
        // their own tags the same way.
        CommFunc.setOMitraCloseFrag("settings_fragment");

  		/*
		 * Used for Google Analytics Tracker
		 */
        Tracker t = ((OMitraApplication) getActivity().getApplication()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.AppViewBuilder().build());

        // The tracker keeps this class's simple name as its screen name for hits sent after this
        // call.
        t.setScreenName(TAG);
        servertest=(TextView)rootView.findViewById(R.id.server);
         mLocationUpdate = (Switch)rootView.findViewById(R.id.locationUpdate);
        mMessages = (Switch)rootView.findViewById(R.id.message);
        mMembers = (Switch)rootView.findViewById(R.id.member);
        mWakeupalarm  = (Switch)rootView.findViewById(R.id.alarmswitch);
        mSelectwaketime  = (Spinner)rootView.findViewById(R.id.wakeupspinner);
        mSelectfrndlvl     = (Spinner)rootView.findViewById(R.id.friendspinner);
        checkwakeup      = (Button)rootView.findViewById(R.id.wakeupcheck);
        checkwakeupoff = (Button)rootView.findViewById(R.id.wakeupcheckoff);
        findfriend = (Button)rootView.findViewById(R.id.sendcontact);
        info = (ImageView)rootView.findViewById(R.id.info);
        infofrnd = (ImageView)rootView.findViewById(R.id.infofrnd);
        // Only the test-alarm button shows at first; the two click listeners at the end swap the
        // pair, so exactly one of them is visible at a time.
        checkwakeup.setVisibility(View.VISIBLE);
        checkwakeupoff.setVisibility(View.GONE);
        // The restore loop below matches the stored wake-up timer against the number before "sec"
        // in each label, so the labels must keep that prefix form.
        ArrayList<String> listwakeupTimer = new ArrayList<>();
        listwakeupTimer.add("60sec-Good Sleep");
        listwakeupTimer.add("30sec-Attentive");
        listwakeupTimer.add("90sec-Deep Sleep");
        // Position order is fixed: 0 ALL, 1 Friend, 2 Friend's Friend, 3 None. These match the
        // codes "all", "f", "fof" and "none" used in the restore chain and the selection listener.
        ArrayList<String> frndlvl = new ArrayList<>();
        frndlvl.add("ALL");
        frndlvl.add("Friend");
        frndlvl.add("Friend's Friend");
        frndlvl.add("None");

        ArrayAdapter<String> adapter_timer = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listwakeupTimer);
        adapter_timer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adapter_frnd = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, frndlvl);
        adapter_frnd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mSelectwaketime.setAdapter(adapter_timer);
        mSelectfrndlvl.setAdapter(adapter_frnd);
        // Selects the entry whose label starts with the stored timer plus "sec"; a stored value of
        // 90 picks index 2, "90sec-Deep Sleep". If nothing matches, the spinner stays on its
        // default first entry. The loop has no break, so a later match would win over an earlier
        // one.
        for (int i = 0; i < listwakeupTimer.size(); i++)
            if (listwakeupTimer.get(i).startsWith(CommPref.getWakeuptimer() + "sec"))
                mSelectwaketime.setSelection(i);
        // Maps the stored visibility code to a spinner position, ignoring case, so "FOF" also
        // selects index 2; an unrecognised code leaves the default position 0.
        String frnd = CommPref.getFriendLevel();
        Log.i(TAG,""+frnd);
        if(frnd.equalsIgnoreCase("all")){
            mSelectfrndlvl.setSelection(0);
        }else if(frnd.equalsIgnoreCase("f")){
            mSelectfrndlvl.setSelection(1);
        }else if(frnd.equalsIgnoreCase("fof")){
            mSelectfrndlvl.setSelection(2);
        }else if(frnd.equalsIgnoreCase("none")){
            mSelectfrndlvl.setSelection(3);
        }


        // Each switch is checked only when its stored flag is exactly 1; any other value, such as
        // 0 or an unset default, shows it unchecked.
        if (CommPref.getAlarmFlag()==1){
            mWakeupalarm.setChecked(true);
        }else{
            mWakeupalarm.setChecked(false);
        }

        if ( CommPref.getLiveTrainUpdatePref()==1){

            mLocationUpdate.setChecked(true);		}
        else {
            mLocationUpdate.setChecked(false);
        }
        if (CommPref.getNewMessagesPref()==1)
            mMessages.setChecked(true);
        else
            mMessages.setChecked(false);
        if (CommPref.getNewCoyatrisPref()==1)
            mMembers.setChecked(true);
        else
            mMembers.setChecked(false);
            // Labels the screen when the build points at the test server
            if("https://live.railapp.example/".equalsIgnoreCase("https://dev.railapp.example/")){
                servertest.setText("Test Server");
            }
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InfoActivity.class);
                intent.putExtra("type", "findfriend");

                getActivity().startActivity(intent);
            }
        });
        infofrnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InfoActivity.class);
                intent.putExtra("type", "visibility");

                getActivity().startActivity(intent);
            }
        });
        // The three listeners from here down to the alarm switch only store 1 or 0 locally and
        // make no network call.
        mLocationUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    CommPref.setLiveTrainUpdatePref(1);
                else
                    CommPref.setLiveTrainUpdatePref(0);
            }
        });
        mMessages.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    CommPref.setNewMessagesPref(1);
                else
                    CommPref.setNewMessagesPref(0);
            }
        });
        mMembers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    CommPref.setNewCoyatrisPref(1);
                else
                    CommPref.setNewCoyatrisPref(0);
            }
        });

        // Unlike the other switches, toggling the alarm stores the flag first and then sends a
        // "wakeup" change of "enable" or "disable" to the server. The listener is attached after
        // setChecked above, so restoring the saved state sends no request.
        mWakeupalarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                new ChangeSettingsReq();
                if (isChecked) {
                    CommPref.setAlarmFlag(1);
                    ChangeSettingsReq.SendChangeRequest(getActivity(), "wakeup", "enable");
                } else{
                    CommPref.setAlarmFlag(0);
                    ChangeSettingsReq.SendChangeRequest(getActivity(), "wakeup", "disable");
                }
            }
        });
        // Contacts are read only after the user taps Yes. No, the back key or a tap outside the
        // cancelable dialog closes it without reading anything.
        findfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.MyCustomTheme);

                builder.setMessage("We will read your contact to find your friends Do you want to continue ?")
                        .setCancelable(true)

                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        dialog.dismiss();
                                        CommFunc.ReadContactList();


                                    }
                                })

                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                }

                        );

                builder.show();

            }
        });

        // A request is skipped when the reported position already matches the saved code, for
        // example position 2 reported after a stored "fof" was restored there. Only a real change
        // sends a "visibility" request through FriendSettings.
        mSelectfrndlvl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position==0){
                    if(!CommPref.getFriendLevel().equalsIgnoreCase("all")){
                        mSelectfrndlvl.setSelection(0);
                        FriendSettings.SendChangeRequest(getActivity(), "visibility", "all");
                    }
                }else if(position==1){
                    if(!CommPref.getFriendLevel().equalsIgnoreCase("f")){
                        mSelectfrndlvl.setSelection(1);
                        FriendSettings.SendChangeRequest(getActivity(), "visibility", "f");
                    }
                }else if(position == 2){
                    if(!CommPref.getFriendLevel().equalsIgnoreCase("fof")){
                        mSelectfrndlvl.setSelection(2);
                        FriendSettings.SendChangeRequest(getActivity(), "visibility", "fof");
                    }
                }else if(position == 3){
                    if(!CommPref.getFriendLevel().equalsIgnoreCase("none")) {
                        mSelectfrndlvl.setSelection(3);
                        FriendSettings.SendChangeRequest(getActivity(), "visibility", "none");
                    }
                }
            }

            // With nothing selected, the level falls back to "all" locally only, and no request is
            // sent.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                CommPref.setFriendLevel("all");
            }
        });

        mSelectwaketime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each branch stores the full label text of the chosen entry, e.g.
                // "30sec-Attentive" at position 1, not just the number; with three entries only
                // positions 0 to 2 can occur.
                if(position==0){
                    CommPref.setWakeuptimer(mSelectwaketime.getItemAtPosition(position).toString());
                }else if(position==1){
                    CommPref.setWakeuptimer(mSelectwaketime.getItemAtPosition(position).toString());

                }else if(position == 2){
                    CommPref.setWakeuptimer(mSelectwaketime.getItemAtPosition(position).toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Starts the test alarm through CommFunc and shows the stop button in place of this one.
        checkwakeup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               CommFunc.onTestAlarmSiran();
                checkwakeup.setVisibility(View.GONE);
                checkwakeupoff.setVisibility(View.VISIBLE);
            }
        });

        // Stops the test alarm and restores the start button, so the pair returns to its starting
        // visibility.
        checkwakeupoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommFunc.offAlarmSiran();
                checkwakeupoff.setVisibility(View.GONE);
                checkwakeup.setVisibility(View.VISIBLE);
            }
        });



        return  rootView;
    }



}
