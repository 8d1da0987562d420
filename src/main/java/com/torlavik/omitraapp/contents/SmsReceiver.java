/*
 * Inspects each incoming SMS and acts on a few message kinds: new-booking PNR texts, PNR
 * cancellations, the app's mobile verification code, platform updates and wake-up alerts. Each PDU
 * is decoded and its body stripped of all whitespace before keyword matching. For PNR texts a
 * 10-character number is cut out after the keyword and handed to CommFunc.sendNewPnr; unseen PNRs
 * are also stored in DbHelperPNRTable with an empty status and announced by a notification. Any
 * early return stops the remaining PDUs of that broadcast as well, not only the current one.
 */
package com.torlavik.omitraapp.contents;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.torlavik.omitraapp.db.DbHelperPNRTable;
import com.torlavik.omitraapp.screens.MobileVerification;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SendRequests;

/**
 * ************************************************************************
 * SmsReceiver
 * ************************************************************************
 * This class used to receive the sms and process the data contained in it
 */

public class SmsReceiver extends BroadcastReceiver
{
    DbHelperPNRTable db;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Messages arrive as raw PDUs under the "pdus" extra; without extras nothing happens.
        Bundle myBundle = intent.getExtras();
        if (myBundle != null)
        {
            db = new DbHelperPNRTable();

            Object[] pdus = (Object[]) myBundle.get("pdus");
            if (pdus != null) {
                for (int i = 0; i < pdus.length; i++) {

                    // Each PDU is decoded and matched on its own, so the parts of a long message
                    // are handled one by one.
                    SmsMessage SMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);

                    // return rather than continue: one bad PDU ends the whole loop.
                    if (SMessage == null)
                        return;

                    String sender = SMessage.getOriginatingAddress();
                    String msgBody = SMessage.getMessageBody();

                    if (msgBody == null)
                        return;

                    //filter all sms from unwanted characters like space etc...
                    String body = msgBody.toString().trim().replaceAll("\\s+", "");

                    if (body == null)
                        return;

                    // Keyword matching is case-sensitive and accepts four forms: "PNR:", "PNR"
                    // followed directly by a digit, "PNRNO" and "PNR-".
                    Log.d("SMS RECEIVED : ", "IN SmsReceiver");
                    //process the new pnr sms; "PNR 123..." and "PNR NO 123..." have lost their spaces here
                    if (body.contains("PNR:") || body.matches(".*PNR\\d.*") ||
                            body.contains("PNRNO") || body.contains("PNR-")) {
                        Log.d("RECEIVEDSMS", "SENDER : " + sender + " BODY:" + body);

                        //split the pnr from the entire msg
                        String[] all = new String[10];
                        // Stays empty when no part after the keyword has 10 characters, and
                        // parseLong then rejects it.
                        String pnr_no = "";
                        // Order matters, since "PNR:" wins when a body holds several forms; for
                        // example "...PNR:4123456789,DOJ..." splits to all[1] =
                        // "4123456789,DOJ..." and its first 10 characters become pnr_no. The
                        // lookahead split below keeps the digits in the second part.
                        if (body.contains("PNR:")) {
                            all = body.split("PNR:");
                        }
                        else if (body.matches(".*PNR\\d.*")) {
                            all = body.split("PNR(?=\\d)");
                        }
                        else if (body.contains("PNRNO")) {
                            all = body.split("PNRNO");
                        }
                        else if (body.contains("PNR-")) {
                            all = body.split("PNR-");
                        }

                        //Normal Pnr msg
                        if (all.length >= 2 && all[1].length() >= 10)
                            pnr_no = all[1].substring(0, 10);

                        try {
                            // A cut that is empty or not a number returns here, which also skips
                            // the cancel, verification, platform and wake-up checks.
                            Long.parseLong(pnr_no);
                        } catch (NumberFormatException e) {
                            return;
                        }

                        // An empty status means the PNR is not stored yet; only then is it added
                        // and announced, while sendNewPnr runs for known PNRs too.
                        if ("".equalsIgnoreCase(db.getPnrStatus(pnr_no)))
                        {
                            Intent myIntent = new Intent(context, OMitra.class);
                            myIntent.putExtra("pnr_number", pnr_no);
                            // Tapping the notification opens OMitra with the PNR in the
                            // "pnr_number" extra.
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

                            db.addPnr(pnr_no,"");
                            CommFunc.Notification("New PNR: " + pnr_no + " Added", "", "PNR Added!", pendingIntent, null);
                        }
                        CommFunc.sendNewPnr(pnr_no,body);
                    }
                    //process the pnr cancel sms
                    if (body.contains("Cancelled") && body.contains("PNR"))
                    {
                        // Runs independently of the new-PNR block, so one body can pass through
                        // both; the else-if chain below hangs on this if, so the later checks
                        // apply only to bodies that are not cancellations.
                        Log.d("RECEIVEDSMS", "SENDER : " + sender + " BODY:" + body);

                        //split the pnr from the entire msg
                        String[] all;
                        String pnr_no;

                        // Only the "PNR," form followed by at least 10 characters yields a PNR;
                        // any other cancellation body returns.
                        all = body.split("PNR,");
                        //Cancellation msg if pnr not matches
                        if (all != null && all.length <= 1) {
                            return;
                        }
                        //Normal Pnr msg
                        else if (all.length >= 2 && all[1].length() > 9) {
                            pnr_no = all[1].substring(0, 10);
                        }
                        else {
                            return;
                        }

                        try {
                            Long.parseLong(pnr_no);
                        } catch (NumberFormatException e) {
                            return;
                        }

                        CommFunc.sendNewPnr(pnr_no,body);
                    }

                    else if(CommPref.getVerificationDonePref() == 0 && body.contains("OMitraverification"))
                    {
                        // Takes the 5 characters after "code:" in the whitespace-stripped body, so
                        // the message must contain "code:" with at least five characters after it;
                        // it runs only while the verified flag is 0.
                        String smsCode = body.split("code:")[1].substring(0,5);
                        Log.i("","Enter in verification");
                        String localCode = CommPref.getLocalVerification();
                        MobileVerification obj = new MobileVerification();

                        String serverCode = CommPref.getVerificationCodePref();

                        // Either the server-issued code or the locally stored one verifies;
                        // setting the flag to 1 makes later verification messages skip this
                        // branch.
                        if (smsCode.equalsIgnoreCase(serverCode) || localCode.equalsIgnoreCase(smsCode))
                        {
                            CommPref.setVerificationDonePref(1);

                            CommFunc.updateMobileNum();

                            //Broadcast that the mobile number is verified
                            Intent updateList = new Intent("MobileNoVerified");
                            // Sent with Constants.OWN_BROADCAST as the required permission, so
                            // only receivers holding it get it.
                            context.sendBroadcast(updateList, Constants.OWN_BROADCAST);

                            CommFunc.showToastMsg("Your Mobile no verfied");
                        }
                    }
                    else if (body.contains("platform"))
                    {
                        // Uses the original body with its spaces for both the acknowledgement and
                        // the notification text.
                        String msg = SMessage.getMessageBody().toString().trim();

                        //Sending Acknowledgement message to Server
                        SendRequests.sendAcknowledge(msg, "SMS", "PLATFORM");

                        Log.i("Plateform No", msg);
                        //Show notification of update
                        CommFunc.CustomNotification("Plateform number updates", "Plateform number updates", msg, null, null, null);
                    }
                    else if(body.contains("OMITRA_WAKEUP"))
                    {
                        String msg = SMessage.getMessageBody().toString().trim();

                        // Splits on runs of '!', '#' and '-'; "A#B#C" gives [A, B, C], where
                        // all[1] is the notification text and all[2] the time passed to timeDiff,
                        // so the message needs at least three parts.
                        String[] all = msg.split("[!#-]+");

                        Log.i("SMS Receiver","time "+all[2]);

                        int diff = CommFunc.timeDiff(all[2]);
                        // A difference of exactly 2 sets the persisted alarm flag; the siren then
                        // plays whenever the flag is 1, including when an earlier message set it.
                        if(diff == 2)
                        {
                            CommPref.setAlarmFlag(1);
                        }

                        if(CommPref.getAlarmFlag() == 1)
                        {
                            CommFunc.onAlarmSiran();
                        }

                        CommFunc.WakeupPushNotification(all[1], "Oye Mitra " + CommPref.getFnamePref() + " Wakeup Now!", null);

                        //Sending Acknowledgement message to Server
                        SendRequests.sendAcknowledge(msg, "SMS", "WAKEUP");
                    }
                }
            }
        }
    }
}
