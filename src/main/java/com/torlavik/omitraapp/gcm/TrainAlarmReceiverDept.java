/*
 * Posts a reminder to set out for the train. It reads the stored PNR status JSON for the
 * "pnr_number" extra, parses it with Gson and puts the train name and destination station into the
 * message. Tapping the notification opens TabsSwipe on the PNR details tab for that number.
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

public class TrainAlarmReceiverDept extends BroadcastReceiver {
    private static final String TAG = TrainAlarmReceiverDept.class.getSimpleName();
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
        // If the stored JSON cannot be parsed, the method returns and no notification appears.
        try {
            pnrStatusResp = gson.fromJson(pnr_response, Constants.PNRStatusResponse.class);
        } catch (Exception e) {
            Log.d(TAG," Parsed Info"+e);
            return;
        }
        String trainName="";
        String to="";
        // With no number, no stored status or a short toString, the train name and destination
        // stay empty, and the text reads "Reach on time for  to ".
        if (pnrStatusResp != null && pnrStatusResp.toString().length() > 10) {
            trainName = pnrStatusResp.pnr_status.train_name;
            to=pnrStatusResp.pnr_status.reservation_upto.name.trim();
        }
        // A 20-character name becomes its first 11 characters. Names of 12 characters or fewer are
        // kept unchanged.
        if(trainName.length()>12)
        {
            trainName=trainName.substring(0,11);
        }

        Intent in = new Intent(context, TabsSwipe.class);
        in.putExtra("pnr_number", pnr_no);
        in.putExtra("tab_screen", "PNR_DETAILS");
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);

        CommFunc.alarmNotification("Oye Mitraaa! - Have you started? ", "Reach on time for "+trainName+" to "+to , pendingIntent);
    }
}
