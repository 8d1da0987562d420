/*
 * Handles an alarm broadcast that carries a "pnr_number" extra. It shows a toast, loads the stored
 * PNR status JSON for that number, parses it with Gson and posts a notification that names the
 * destination station. Tapping the notification opens TabsSwipe on the PNR details tab for the
 * same number.
 */
package com.torlavik.omitraapp.gcm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.db.DbHelperPNRTable;
import com.torlavik.omitraapp.tabsswipe.TabsSwipe;
import com.torlavik.omitraapp.utils.CommFunc;

public class TrainAlarmReceiverArvl extends BroadcastReceiver {
    private static final String TAG = TrainAlarmReceiverArvl.class.getSimpleName();
    /**
     * Set by each onReceive. Gson returns null for a null string, so the field stays null when no
     * number or no stored status exists.
     */
    public Constants.PNRStatusResponse pnrStatusResp;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive()");
        Toast.makeText(context, "Alarm received!", Toast.LENGTH_LONG).show();

        Gson gson = new Gson();
        String pnr_response = null;
        String pnr_no = intent.getStringExtra("pnr_number");
        if (pnr_no != null) {
            DbHelperPNRTable dbPnr = new DbHelperPNRTable();
            pnr_response = dbPnr.getPnrStatus(pnr_no);
        }
        // Malformed stored JSON makes Gson throw, and the method then returns without posting a
        // notification.
        try {
            pnrStatusResp = gson.fromJson(pnr_response, Constants.PNRStatusResponse.class);
        } catch (Exception e) {
            Log.d(TAG," Parsed Info"+e);
            return;
        }
        String trainName="";
        String to="";
        // The names are read only when the parsed object's toString is longer than ten characters.
        // Otherwise both stay empty and the message shows a blank destination.
        if (pnrStatusResp != null && pnrStatusResp.toString().length() > 10) {
            trainName = pnrStatusResp.pnr_status.train_name;
            to=pnrStatusResp.pnr_status.reservation_upto.name.trim();
        }
        if(trainName.length()>12)
        {
            trainName.substring(0,11);
        }

        Intent in = new Intent(context, TabsSwipe.class);
        in.putExtra("pnr_number", pnr_no);
        in.putExtra("tab_screen", "PNR_DETAILS");
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each later alarm
        // replaces the PNR extra it carries.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);

        CommFunc.alarmNotification("Oye Mitraaa! Get Ready", "Your destination "+to+" is about to come" , pendingIntent);
    }
}
