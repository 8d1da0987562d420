/*
 * Repeats a location report for one journey id. Each alarm runs onStart to load the PNR details,
 * takes the latest stored train location and asks the route table for journey progress. The
 * device's GPS position is sent to the server and the alarm is set again while the progress is
 * under 100 or the last update is at most a day old. Otherwise the alarm is cancelled.
 */
package com.torlavik.omitraapp.location;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.db.DbHelperPNRTable;
import com.torlavik.omitraapp.db.DbLocation;
import com.torlavik.omitraapp.db.DbTrainRoute;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SendRequests;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = AlarmManagerBroadcastReceiver.class.getName();
    public static final String ONE_TIME = "One time";
    /**
     * Set by onStart. The code in onReceive uses these only after onStart has run.
     */
    private DbHelperPNRTable dbPnrt;
    private DbLocation dbLoc;
    private DbTrainRoute dbtr;
    private String JID;
    /**
     * Left unchanged when parsing fails. When it is null, onReceive skips the location lookup and
     * cancels the alarm.
     */
    private Constants.PNRDetails pnrDetails;
    /**
     * A null stored string parses to null, and reading pnr_status from it throws into the catch,
     * so pnrDetails keeps its previous value.
     */
    public void onStart(String jid) {
        JID=jid;
        dbPnrt = new DbHelperPNRTable();
        dbLoc = new DbLocation();
        dbtr = new DbTrainRoute();

        String jsonPnrStatus = dbPnrt.getPnrStatusForJid(JID);

            Gson gson = new Gson();

            try {
                Constants.PNRStatusResponse pnrStatusResponse = gson.fromJson(jsonPnrStatus, Constants.PNRStatusResponse.class);
                pnrDetails = pnrStatusResponse.pnr_status;
            } catch (Exception e) {
                Log.d(TAG," Exception in NewMessageNotification parsing:"+e);
            }

    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // This local variable shadows the field. After onStart copies it into the field, the rest
        // of the method uses this.JID.
        String JID = intent.getStringExtra("JID");
        onStart(JID);
        Log.e(TAG,"onReceive "+ JID);
        Constants.ServerTrainUpdate curLoc;
        Constants.JourneyUpdate  jUpdate=new Constants.JourneyUpdate();
        // Without a stored PNR status the journey is unknown, and the reports are cancelled.
        curLoc = pnrDetails == null ? null : dbLoc.GetCurrentLocation(this.JID);
        boolean unkwnStn=false;
        if (curLoc != null) {
            // When the latest station is not on the train's route, older stored locations are
            // searched backwards. The first one that is on the route lends its station code, and
            // unkwnStn records that substitution.
            if(!dbtr.isLocPresentInRoute(curLoc,pnrDetails.train_num)){
                List<Constants.ServerTrainUpdate> tempLoc = dbLoc.GetAllLocations(this.JID);
                // Starting at size minus 2 skips the last entry. With fewer than two locations the
                // loop does not run, so the original code is kept and unkwnStn stays false.
                for(int i=tempLoc.size()-2;i>=0;i--) {
                    if (dbtr.isLocPresentInRoute(tempLoc.get(i), pnrDetails.train_num)) {
                        curLoc.current_station_code = tempLoc.get(i).current_station_code;
                        unkwnStn=true;
                        break;
                    }
                }
            }
            jUpdate=dbtr.getJourneyUpdate(pnrDetails.train_num,curLoc.current_station_code,pnrDetails.boarding_point.code.trim(),pnrDetails.reservation_upto.code.trim(),unkwnStn,curLoc.distance);
        }
        // A three-day-old update at 100 percent progress cancels the alarm. The same update at 60
        // percent, or a fresh update at any progress, reschedules it.
        if(curLoc!=null && (!checkDate(curLoc.update_datetime)|| jUpdate.journey_completed<100))
        {
            // Send the device location to the server and schedule the next check
            GPSService mGPSService = new GPSService(context);
            mGPSService.getLocation();
            double latitude= mGPSService.getLatitude();
            double longitude= mGPSService.getLongitude();
            String address= mGPSService.getLocationAddress();
            Constants.TrainLocation trLoc = new Constants.TrainLocation();
            trLoc.jid=this.JID;
            trLoc.lat=latitude;
            trLoc.lnt=longitude;
            trLoc.locality=address;
            trLoc.timestamp = CommFunc.currentTime();
            mGPSService.closeGPS();
            Constants.LocationStatusResponse locStatResp = new Constants.LocationStatusResponse();
            locStatResp.source="DEVICE";
            locStatResp.location=trLoc;
            // A position with both coordinates at or below zero is not sent, but the timer below
            // is still set again.
            if(trLoc.lat> 0 || trLoc.lnt > 0)
            SendRequests.sendLocationUpdates(locStatResp);
            // The delay is in milliseconds. 30*60*1000 is 1,800,000 ms (30 minutes), and
            // Constants.randInt is given bounds of 300,000 and 900,000.
            setOnetimeTimer(context,this.JID,30*60*1000+ Constants.randInt(5*60*1000,15*60*1000));
        }else{
            CancelAlarm(context,this.JID);
        }
    }

    /**
     * Request code 0 and the same target component mean that each call replaces any pending alarm
     * for this receiver, whatever its JID.
     */
    public void setOnetimeTimer(Context context,String JID,int delay) {
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        intent.putExtra("JID",JID);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, sender);
    }

    /**
     * Extras do not count when PendingIntents are matched, so this cancels the pending alarm for
     * this receiver regardless of the JID passed.
     */
    public void CancelAlarm(Context context,String JID) {
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        intent.putExtra("JID",JID);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }


    /**
     * The time is parsed in the default time zone, and the method returns true when it lies more
     * than 86,400,000 ms before now. For example, a time 25 hours old gives 90,000,000 ms and
     * true. On a parse failure both values stay 0 and the result is false.
     */
    public boolean checkDate(String date1) {
        boolean checkdate=false;
        long timeInMilliseconds=0;
        long currentTimeinMilliseconds=0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date mDate = sdf.parse(date1);
            timeInMilliseconds = mDate.getTime();
            currentTimeinMilliseconds = System.currentTimeMillis();
            System.out.println("Date in milli :: " + timeInMilliseconds);
        } catch (ParseException err) {
            err.printStackTrace();
        }catch (java.text.ParseException err) {
            err.printStackTrace();
        }
        Log.e(TAG,Long.toString(currentTimeinMilliseconds-timeInMilliseconds));
        if(currentTimeinMilliseconds-timeInMilliseconds>DateUtils.DAY_IN_MILLIS)
            checkdate=true;
        return checkdate;
    }
}
