/*
 * Posts a packing reminder for a trip. It starts the pacemaker through CommFunc, loads and parses
 * the stored PNR status for the "pnr_number" extra, and shows a notification naming the train and
 * its destination. Tapping the notification opens TabsSwipe on the PNR details tab for that
 * number.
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

public class TrainAlarmReceiverDeptBefore extends BroadcastReceiver {
    private static final String TAG = TrainAlarmReceiverDeptBefore.class.getSimpleName();
    public Constants.PNRStatusResponse pnrStatusResp;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive()");
        Toast.makeText(context, "Alarm received!", Toast.LENGTH_LONG).show();
        // Started before the lookup, so a missing or unparsable status still leaves the pacemaker
        // running.
        CommFunc.StartPacemaker();

        Gson gson = new Gson();
        String pnr_response = null;
        String pnr_no = intent.getStringExtra("pnr_number");
        if (pnr_no != null) {
            DbHelperPNRTable dbPnr = new DbHelperPNRTable();
            pnr_response = dbPnr.getPnrStatus(pnr_no);
        }
        // Gson returns null for a null string, and the check below treats that as no data. A parse
        // exception ends the method with no notification.
        try {
            pnrStatusResp = gson.fromJson(pnr_response, Constants.PNRStatusResponse.class);
        } catch (Exception e) {
            Log.d(TAG," Parsed Info"+e);
            return;
        }
        String trainName="";
        String to="";
        if (pnrStatusResp != null && pnrStatusResp.toString().length() > 10) {
            trainName = pnrStatusResp.pnr_status.train_name;
            to=pnrStatusResp.pnr_status.reservation_upto.name.trim();
        }
        if(trainName.length()>12)
        {
            trainName=trainName.substring(0,11);
        }


        Intent in = new Intent(context, TabsSwipe.class);
        in.putExtra("pnr_number", pnr_no);
        in.putExtra("tab_screen", "PNR_DETAILS");
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);

        // The message puts the train and destination after a line break. Each of them is empty
        // when no status was found.
        CommFunc.alarmNotification("Oye Mitraaa! Trip Packing Reminder ", "Start Packing, if not started, to save from last minute rushing\n"+trainName+" to "+to , pendingIntent);

    }
}
