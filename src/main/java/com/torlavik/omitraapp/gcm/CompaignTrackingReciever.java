/*
 * Reads an optional "referrer" string from a broadcast's extras, sends it with the app version
 * through SendRequests.sendDeviceidFirst, then passes the same intent to the Google Analytics
 * CampaignTrackingReceiver so that its campaign handling also runs.
 */
package com.torlavik.omitraapp.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.torlavik.omitraapp.screens.Splash;
import com.torlavik.omitraapp.volley.SendRequests;

public class CompaignTrackingReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        Log.i("TEST", "Referrer uri: " + extras );

        // Stays null when the intent carries no extras, and that null is what the server call
        // receives.
        String referrerString = null;
        if (extras != null) {
           referrerString = extras.getString("referrer");
        }
        Log.i("TEST", "Referrer is: " + referrerString);
        SendRequests.sendDeviceidFirst(context,referrerString,"dummuy","dummuy",String.valueOf(Splash.getAppVersion(context)));
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
