/*
 * Stops the pacemaker through CommFunc, then reads and parses the stored PNR status for the
 * "pnr_number" extra. It posts a thank-you notification naming the train, which opens the PNR
 * details tab when tapped. It ends by calling CommFunc.SetTrainAlarms.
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

public class TrainAlarmReceiverArvlAfter extends BroadcastReceiver {
    private static final String TAG = TrainAlarmReceiverArvlAfter.class.getSimpleName();
    public Constants.PNRStatusResponse pnrStatusResp;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive()");
        Toast.makeText(context, "Alarm received!", Toast.LENGTH_LONG).show();
        // This runs before the PNR lookup, so it takes effect even when the stored status is
        // missing or fails to parse.
        CommFunc.StopPacemaker();

        Gson gson = new Gson();
        String pnr_response = null;
        String pnr_no = intent.getStringExtra("pnr_number");
        if (pnr_no != null) {
            DbHelperPNRTable dbPnr = new DbHelperPNRTable();
            pnr_response = dbPnr.getPnrStatus(pnr_no);
        }
        try {
            pnrStatusResp = gson.fromJson(pnr_response, Constants.PNRStatusResponse.class);
        } catch (Exception e) {
            Log.d(TAG," Parsed Info"+e);
            return;
        }

        String trainName="";
        if (pnrStatusResp != null && pnrStatusResp.toString().length() > 10) {
            trainName = pnrStatusResp.pnr_status.train_name;
        }
        // Names longer than twelve characters are cut to their first eleven. For example, a
        // 15-character name keeps characters 0 to 10, while a name of exactly 12 characters is
        // kept whole.
        if(trainName.length()>12)
        {
            trainName=trainName.substring(0,11);
        }

        Intent in = new Intent(context, TabsSwipe.class);
        in.putExtra("pnr_number", pnr_no);
        in.putExtra("tab_screen", "PNR_DETAILS");
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);

        CommFunc.alarmNotification("Thanks for using OMitra", "Hope you enjoyed journey in "+trainName , pendingIntent);

        // Reached only after the notification is posted. A parse failure returns earlier, and then
        // the alarms are not set again.
        CommFunc.SetTrainAlarms();
    }
}
