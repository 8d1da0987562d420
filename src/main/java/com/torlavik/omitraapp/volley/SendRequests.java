/*
 * Queues outgoing server calls from across the app. Each public static method gathers its
 * arguments, plus values read from CommFunc and CommPref, into a string map. It turns that map
 * into a JSON string and fills a Constants.OmitraCacheRequest with it, along with a request type,
 * an endpoint address, status PENDING and a trial count. Most methods then store the request
 * through DbNetworkCache.AddToCache, keep the id it returns on the request, and only afterwards
 * pass the request to SVGenericRequest.CacheSend; getCompleteLiveStatus and getRefreshLocation
 * skip the store step. Nothing carries over between calls, since each call builds its own request,
 * cache helper and sender.
 */
package com.torlavik.omitraapp.volley;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.Preferences;
import com.torlavik.omitraapp.db.DbNetworkCache;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Used only through static methods, which do not depend on one another and need no set-up call
 * first.
 */
public class SendRequests {

    /**
     * Log tag for nearly every message here, taken from the class's simple name so it reads
     * SendRequests; only sendUserToken logs under a tag of its own.
     */
    private static final String TAG = SendRequests.class.getSimpleName();
    static Preferences mPreferences;

    /**
     * Queues a broadcast message tied to journey jid. It stamps the current time from
     * CommFunc.currentTime and the device id next to the caller's tag and text.
     */
    public static void sendBCastMsg(String uid, String msg_tag, String custom_msg, String jid) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("msg_tag", msg_tag);
        params.put("custom_msg", custom_msg);
        params.put("jid", jid);
        params.put("sent_time", CommFunc.currentTime());
        params.put("device_id", CommFunc.getAndroidId());
        params.put("request_id", Long.toString(CReq.RequestId));
        // JSONObject copies the map's entries. Key order in the resulting string follows HashMap
        // iteration, not the order of the put calls, so fields can only be relied on by name.
        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();

        // Type, URL, status, payload and trial count are all set before AddToCache, so the stored
        // entry carries every field; this order is repeated in each method below.
        CReq.RequestType = "BCAST";
        CReq.RequestUrl = "https://api.railtrip.example/Msg/bcastmsg";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;
        // A new DbNetworkCache is created per call. AddToCache returns the id under which this
        // request was stored, and that id is written back onto the request before sending.
        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.i(TAG, "Added : " + CReq.RequestId);
        // Counts only cached entries of type BCAST, whereas the other methods log the count from
        // the no-argument getCacheCount.
        Log.i(TAG, "Cache Msg Count : " + NetDb.getCacheCount("BCAST"));

        SVGenericRequest genReqObj = new SVGenericRequest();
        // Sending happens only after the store step, so CacheSend receives a request that already
        // holds its cache id.
        genReqObj.CacheSend(CReq);
    }

    /**
     * Queues a feedback subject and message for user uid under request type FEEDBACK, using the
     * same build, store and send sequence as sendBCastMsg.
     */
    public static void sendFeedback(String uid, String subject, String message, String android_id, final Context curCon) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("subject", subject);
        params.put("message", message);
        params.put("device_id", CommFunc.getAndroidId());
        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();

        CReq.RequestType = "FEEDBACK";
        CReq.RequestUrl = "https://api.railtrip.example/feedback";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;
        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.i(TAG, "Feedback Added to cache: " + CReq.RequestId);
        Log.i(TAG, "Cache Msg Count : " + NetDb.getCacheCount());

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Queues a full profile update. The caller's profile fields are combined with the stored
     * social login id, access token, token expiry and mobile verification flag, all read from
     * CommPref at call time.
     */
    public static void updatePersonalInfo(String uid, String fname, String lname, String gender, String dob, String email, String mobile,
                                          String city, String profession, final Context curCon) {
        // Logs the stored mobile verification flag before the payload is built; the same
        // preference is read again below for mobile_no_verified.
        Log.i(TAG, "Verification done : " + Integer.toString(CommPref.getVerificationDonePref()));
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("first_name", fname);
        params.put("last_name", lname);
        params.put("email_id", email);
        params.put("mobile_no", mobile);
        params.put("fbid", CommPref.getFBIDPref());
        params.put("fb_access_token", CommPref.getTokenPref());
        // The expiry is a long and the verification flag an int. Both are turned into decimal text
        // because the map holds only strings, so an expiry of 1500 becomes "1500".
        params.put("fb_access_expires", Long.toString(CommPref.getExpiresPref()));
        params.put("gender", gender);
        params.put("dob", dob);
        params.put("profession", profession);
        params.put("city", city);
        params.put("device_id", CommFunc.getAndroidId());
        params.put("mobile_no_verified", Integer.toString(CommPref.getVerificationDonePref()));
        params.put("device_id", CommFunc.getAndroidId());
        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();

        CReq.RequestType = "UPDATE_PROFILE_INFO";
        CReq.RequestUrl = "https://api.railtrip.example/user/updateuser";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;
        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.i(TAG, "update user info Added to cache: " + CReq.RequestId);
        Log.i(TAG, "Cache Msg Count : " + NetDb.getCacheCount());

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Queues removal of one PNR for the current user; the uid comes from CommFunc.getUID, not from
     * the caller.
     */
    public static void deletePnr(String pnr_no) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("uid", CommFunc.getUID());
        params.put("pnr_no", pnr_no);
        params.put("device_id", CommFunc.getAndroidId());
        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();

        CReq.RequestType = "DELETE_PNR";
        CReq.RequestUrl = "https://api.railtrip.example/pnrjourney/deletepnr";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;
        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.i(TAG, "Delete Request Added to cache: " + CReq.RequestId);
        Log.i(TAG, "Cache Msg Count : " + NetDb.getCacheCount());

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Queues a stop-tracking call for a train and its start date. Unlike most methods it sends no
     * device id, only uid, train number and date.
     */
    public static void customStopTracking(final String train_num, final String date) {
        Log.i(TAG, "Train num : " + train_num + "    date : " + date + "         uid : " + CommFunc.getUID());

        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("uid", CommFunc.getUID());
        params.put("train_no", train_num);
        params.put("train_start_date", date);
        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();

        CReq.RequestType = "STOP_TRACKING";
        CReq.RequestUrl = "https://api.railtrip.example/location/stoptracking";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;
        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.i(TAG, "Stop tracking Added to cache: " + CReq.RequestId);
        Log.i(TAG, "Cache Msg Count : " + NetDb.getCacheCount());

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Queues a typed feedback value for a PNR. exprType and exprValue are passed through as given,
     * so their meaning is set by the caller.
     */
    public static void sendExprFeedback(String pnr_no, String exprType, String exprValue) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("uid", CommFunc.getUID());
        params.put("expr_type", exprType);
        params.put("expr_value", exprValue);
        params.put("pnr_no", pnr_no);
        params.put("device_id", CommFunc.getAndroidId());
        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();
        CReq.RequestType = "EXPR_FEEDBACK";
        CReq.RequestUrl = "https://api.railtrip.example/exprfeedback";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;
        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.i(TAG, "Seat Feedback Request Added to cache: " + CReq.RequestId);
        Log.i(TAG, "Cache Msg Count : " + NetDb.getCacheCount());

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Queues a visibility change for all of the user's journeys. The flag is not a parameter but
     * the current value of CommPref.getVisibleAllPref, so the new setting has to be saved in
     * preferences before this is called.
     */
    public static void visibleUser(final Context curCon) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("uid", CommFunc.getUID());
        // Integer.toString gives the preference as text, so a flag of 1 is sent as "1".
        params.put("journey_visible_flag", Integer.toString(CommPref.getVisibleAllPref()));
        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();
        // visibleJourney and sendPnrList set this same type string, and visibleJourney also uses
        // this URL; only the payload, with or without pnr_no, separates those two.
        CReq.RequestType = "INITAIL_PNR_LIST";
        CReq.RequestUrl = "https://api.railtrip.example/pnrjourney/hideorshowalljourney";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;
        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.e(TAG, "Visible user Request Added to cache: " + CReq.RequestId);
        Log.e(TAG, "Cache Msg Count : " + NetDb.getCacheCount());

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Same request as visibleUser with pnr_no added. The flag still comes from the all-journeys
     * preference, not from a per-journey value.
     */
    public static void visibleJourney(String pnr_num, final Context curCon) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("pnr_no", pnr_num);
        params.put("uid", CommFunc.getUID());
        params.put("journey_visible_flag", Integer.toString(CommPref.getVisibleAllPref()));
        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();

        CReq.RequestType = "INITAIL_PNR_LIST";
        CReq.RequestUrl = "https://api.railtrip.example/pnrjourney/hideorshowalljourney";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;
        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.e(TAG, "Visible journey Request Added to cache: " + CReq.RequestId);
        Log.e(TAG, "Cache Msg Count : " + NetDb.getCacheCount());

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Writes server-side fields into the caller's pnrReq object in place: uid and count always,
     * and the visibility flag and device id when a list exists. The caller sees those changes
     * after the call.
     */
    public static void sendPnrList(Constants.PnrUpdateRequest pnrReq, final Context curCon) {

        pnrReq.uid = CommFunc.getUID();
        // count is reset to 0 first, so a null list leaves it at zero rather than at a value left
        // by an earlier call with the same object.
        pnrReq.count = 0;
        // A null list means nothing is stored or sent. An empty but non-null list still goes
        // through, with count 0.
        if ((pnrReq.pnr_list == null)) {
            Log.i(TAG, " Empty PNRList, nothing to update on server ");
        } else {
            // count mirrors the list length, so three PNRs give count 3.
            pnrReq.count = pnrReq.pnr_list.size();
            // The visibility flag and device id are set only on this branch, so with a null list
            // they keep whatever pnrReq already held.
            pnrReq.journey_visible_flag = CommPref.getVisibleAllPref();
            pnrReq.device_id = CommFunc.getAndroidId();

            Gson gson = new Gson();
            final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
            final Map<String, String> params = new HashMap<String, String>();
            // The whole object is converted with Gson and stored as one string value under input.
            // The outer JSON therefore holds it as an escaped string, not as a nested object.
            params.put("input", gson.toJson(pnrReq));
            JSONObject object = new JSONObject(params);
            String TempParams = object.toString();

            Log.i(TAG, " UpdatePNRList " + gson.toJson(pnrReq));

            CReq.RequestType = "INITAIL_PNR_LIST";
            CReq.RequestUrl = "https://api.railtrip.example/pnrjourney/pnrlistupdate";
            CReq.Status = "PENDING";
            CReq.RequestParameter = TempParams;
            CReq.No_Trials = 1;

            DbNetworkCache NetDb = new DbNetworkCache();
            CReq.RequestId = NetDb.AddToCache(CReq);
            Log.e(TAG, "update pnr list Request Added to cache: " + CReq.RequestId);
            Log.e(TAG, "Cache Msg Count : " + NetDb.getCacheCount());

            SVGenericRequest genReqObj = new SVGenericRequest();
            genReqObj.CacheSend(CReq);
        }

    }

    /**
     * Queues the current push registration id together with the device id and app version.
     * String.valueOf turns the version into text, so a version number of 12 becomes "12".
     */
    public static void updateGCMRegID() {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("uid", CommFunc.getUID());
        params.put("gcm_reg_id", CommFunc.getGCMID());
        params.put("device_id", CommFunc.getAndroidId());
        params.put("app_version", String.valueOf(CommFunc.getAppVersion()));
        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();

        CReq.RequestType = "UPDATE_GCM";
        CReq.RequestUrl = "https://api.railtrip.example/user/updategcmregid";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;

        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.e(TAG, "update gcm list Request Added to cache: " + CReq.RequestId);
        Log.e(TAG, "Cache Msg Count : " + NetDb.getCacheCount());

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Queues a live status request for one PNR. It goes through the cache like the other calls and
     * uses type LIVE_STATUS_MANUALLY, which getCompleteLiveStatus also sets.
     */
    public static void getLiveStatusManually(String pnrNum) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        final Map<String, String> params = new HashMap<String, String>();

        params.put("uid", CommFunc.getUID());
        params.put("pnr_no", pnrNum);
        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();

        CReq.RequestType = "LIVE_STATUS_MANUALLY";
        CReq.RequestUrl = "https://api.railtrip.example/Location/getlivestatusmanually";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;

        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.e(TAG, "get live status manually Added to cache: " + CReq.RequestId);
        Log.e(TAG, "Cache Msg Count : " + NetDb.getCacheCount());

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }


    /**
     * Builds the same payload and type as getLiveStatusManually but for the complete-status
     * endpoint. RequestId is never assigned here, so CacheSend receives whatever value the request
     * object was constructed with.
     */
    public static void getCompleteLiveStatus(String pnrNum) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        final Map<String, String> params = new HashMap<String, String>();

        params.put("uid", CommFunc.getUID());
        params.put("pnr_no", pnrNum);
        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();

        CReq.RequestType = "LIVE_STATUS_MANUALLY";
        CReq.RequestUrl = "https://api.railtrip.example/Location/getcompletelivestatus";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;

        // sent directly without being stored in the network cache
        Log.e(TAG, "get complete live status Added to cache: " + CReq);

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Asks for a refresh of the live train status for journey jid, with jid as the only payload
     * field. Like getCompleteLiveStatus, it leaves RequestId unassigned and skips AddToCache.
     */
    public static void getRefreshLocation(String jid) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        final Map<String, String> params = new HashMap<String, String>();

        params.put("jid", jid);
        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();

        CReq.RequestType = "REFRESH_LIVE_TRAIN_STATUS";
        CReq.RequestUrl = "https://api.railtrip.example/location/refreshlivetrainstatus";

        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;

        // sent directly without being stored in the network cache
        Log.e(TAG, "get refresh live train status Added to cache: " + CReq);

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Queues the device's location report. Only the location member of locStatResp is converted
     * with Gson and stored as a string under loc_update_json, so no other member of that object is
     * sent.
     */
    public static void sendLocationUpdates(Constants.LocationStatusResponse locStatResp) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        final Map<String, String> params = new HashMap<String, String>();

        Gson gson = new Gson();
        // A null locStatResp throws NullPointerException here when its location member is read,
        // before anything is stored.
        params.put("loc_update_json", gson.toJson(locStatResp.location));
        params.put("uid", CommFunc.getUID());
        params.put("device_id", CommFunc.getAndroidId());
        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();

        CReq.RequestType = "SEND_USER_LOCATION_FROM_DEVICE";
        CReq.RequestUrl = "https://api.railtrip.example/Location/usertrack";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;

        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.e(TAG, "update gcm list Request Added to cache: " + CReq.RequestId);
        Log.e(TAG, "Cache Msg Count : " + NetDb.getCacheCount());

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Queues a contact number for a pickup reminder on journey jid, under request type
     * SAVE_WAKEUP_REM_NUM.
     */
    public static void savePickupRemNum(String jid, String contact, final Context curCon) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        final Map<String, String> params = new HashMap<String, String>();

        params.put("jid", jid);
        params.put("uid", CommFunc.getUID());
        params.put("contact", contact);
        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();
        CReq.RequestType = "SAVE_WAKEUP_REM_NUM";
        CReq.RequestUrl = "https://api.railtrip.example/personalize/pickupreminder";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;

        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.i(TAG, "Saving wakeup rem num Added to cache: " + CReq.RequestId);
        Log.i(TAG, "Cache Msg Count : " + NetDb.getCacheCount());

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Queues an acknowledgement for a received notification. ack_type, notify_type and the message
     * text are passed through unchanged, with uid and device id added.
     */
    public static void sendAcknowledge(String msg, String acktype, String notifytype) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        final OMitraApplication mApplication = new OMitraApplication();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("ack_type", acktype);
        params.put("uid", CommFunc.getUID());
        params.put("device_id", CommFunc.getAndroidId());
        params.put("notify_type", notifytype);
        params.put("ack", msg);
        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();
        CReq.RequestType = "SEND_PUSH_NOTIFICATION_ACK";
        CReq.RequestUrl = "https://api.railtrip.example/ack/notification";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;
        // The payload is logged before storing, so the log shows the exact string kept in
        // RequestParameter.
        Log.i(TAG, "Msg Parameter : " + TempParams);


        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.i(TAG, "Saving Acknowledge request: " + CReq.RequestId);
        Log.i(TAG, "Cache Msg Count : " + NetDb.getCacheCount());

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Queues a taxi user token for the current user, with a fixed vendor value. The log line below
     * uses its own tag and notes only that a token arrived, without printing it.
     */
    public static void sendUserToken(String userToken) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        final Map<String, String> params = new HashMap<String, String>();

        params.put("uid", CommFunc.getUID());
        params.put("device_id", CommFunc.getAndroidId());
        params.put("uid_ola_token", userToken);
        params.put("vendor", "OLA");
        Log.i("Ola User ", "token received");
        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();
        CReq.RequestType = "SEND_OLA_USER_TOKEN";
        CReq.RequestUrl = "https://api.railtrip.example/taxi/savetoken";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;

        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.i(TAG, "Saving ola User token request: " + CReq.RequestId);
        Log.i(TAG, "Cache Msg Count : " + NetDb.getCacheCount());

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Queues a record of an SMS the app sent: the text, target number, message type and send time.
     */
    public static void sendSMSSentByApp(String sms_msg, String mobile_no, String msg_type) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        final Map<String, String> params = new HashMap<String, String>();

        // For a SELF_SMS_VERIFY message, matched in any letter case, uid is sent as "0" instead of
        // the stored uid, so "self_sms_verify" also yields "0". A null msg_type throws
        // NullPointerException here before anything is queued.
        if (msg_type.equalsIgnoreCase("SELF_SMS_VERIFY"))
            params.put("uid", Integer.toString(0));
        else
            params.put("uid", CommFunc.getUID());

        params.put("device_id", CommFunc.getAndroidId());
        params.put("sms_content", sms_msg);
        params.put("sms_to_mobile_no", mobile_no);
        params.put("msg_type", msg_type);
        params.put("sms_sent_time", CommFunc.currentTime());
        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();
        CReq.RequestType = "SEND_APP_SMS_DATA";
        CReq.RequestUrl = "https://api.railtrip.example/usermessagelog/saveusermsg";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;

        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.i(TAG, "Saving wakeup rem num Added to cache: " + CReq.RequestId);
        Log.i(TAG, "Cache Msg Count : " + NetDb.getCacheCount());

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);

    }

    /**
     * Queues a restaurant rating. uid, restaurant id and booking id all come from CommPref, and
     * the uid comes through getUIDPref rather than the CommFunc.getUID used by most other methods.
     */
    public static void sendFoodFeedback(final Context curCon, String msg, float rating) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        final Map<String, String> params = new HashMap<>();
        params.put("uid", CommPref.getUIDPref());
        params.put("rid", CommPref.getBookingRestraId());
        // Joining with an empty string formats the float through Float.toString, so 4 becomes
        // "4.0" and 3.5 stays "3.5".
        params.put("rating", "" + rating);
        params.put("comment", msg);
        params.put("food_booking_id", CommPref.getFoodBookingId());

        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();
        Log.i(TAG, "rating parameters" + TempParams);
        CReq.RequestType = "FOOD_FEEDBACK";
        CReq.RequestUrl = "https://api.railtrip.example/food/addresturating";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;
        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.i(TAG, "Feedback Added to cache: " + CReq.RequestId);
        Log.i(TAG, "Cache Msg Count : " + NetDb.getCacheCount());

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Queues a food order placed by SMS. The whole order is sent as Gson JSON under
     * f_order_detail, and cost, station code and PNR are also copied out of the same object as
     * separate top-level fields.
     */
    public static void sendFoodOrderBySMS(final Context curCon, String orderid, Constants.FoodOrderDetails orderDetails) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();

        Gson gson = new Gson();
        String f_order_json = gson.toJson(orderDetails);
        final Map<String, String> params = new HashMap<>();
        params.put("uid", CommPref.getUIDPref());
        params.put("device_id", CommFunc.getAndroidId());
        params.put("f_order_detail", f_order_json);
        // orderDetails must be non-null: its fields are read directly here, and a null object
        // throws NullPointerException before the request is stored.
        params.put("tot_cost", orderDetails.cost);
        params.put("station_code", orderDetails.station_code);
        params.put("pnr", orderDetails.pnr_no);
        params.put("food_booking_id", orderid);

        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();

        CReq.RequestType = "FOOD_ORDER_BY_SMS";
        CReq.RequestUrl = "https://api.railtrip.example/food/foodbookingbysms";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;
        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.i(TAG, "Food order by sms added to cache: " + CReq.RequestId);
        Log.i(TAG, "Cache Msg Count : " + NetDb.getCacheCount());

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Queues cancellation of an SMS food order, identified only by the booking id orderid, along
     * with uid and device id.
     */
    public static void sendFoodCancelBySMS(final Context curCon, String orderid) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        Gson gson = new Gson();

        final Map<String, String> params = new HashMap<>();
        params.put("uid", CommPref.getUIDPref());
        params.put("device_id", CommFunc.getAndroidId());
        params.put("food_booking_id", orderid);

        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();

        CReq.RequestType = "FOOD_CANCEL_BY_SMS";
        CReq.RequestUrl = "https://api.railtrip.example/food/foodcancelbysms";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;
        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.i(TAG, "Food Cancel by sms added to cache: " + CReq.RequestId);
        Log.i(TAG, "Cache Msg Count : " + NetDb.getCacheCount());

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Queues the device id with the install source, medium, campaign and app version as given by
     * the caller; this payload carries no uid.
     */
    public static void sendDeviceidFirst(final Context curCon, String source, String medium, String campaign, String appversion) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();

        final Map<String, String> params = new HashMap<String, String>();
        params.put("device_id", CommFunc.getAndroidId());
        params.put("source", source);
        params.put("campaign", campaign);
        params.put("medium", medium);
        params.put("app_version", appversion);

        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();

        CReq.RequestType = "SEND_DEVICE_ID";
        CReq.RequestUrl = "https://api.railtrip.example/ack/getdevice";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;

        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.i(TAG, "Send Device id " + CReq.RequestId);
        Log.i(TAG, "Send Device id " + TempParams);
        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Queues an acknowledgement that a setting flag was received, stamped with the current time as
     * received_time. The uid comes from CommPref.getUIDPref.
     */
    public static void sendSettingFlagAck(String flag, String type) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();

        final Map<String, String> params = new HashMap<String, String>();
        params.put("device_id", CommFunc.getAndroidId());
        params.put("uid", CommPref.getUIDPref());
        params.put("status", flag);
        params.put("ack_type", type);
        params.put("received_time", CommFunc.currentTime());

        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();

        CReq.RequestType = "SEND_SETTING_ACK";
        CReq.RequestUrl = "https://api.railtrip.example/ack/usersetting";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;

        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        // Logs the map, whose toString shows key=value pairs, not the JSON string that was
        // actually stored.
        Log.i(TAG, "Send Setting request" + params);

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Queues a chat room message with its group id, room category, referral id and send time.
     */
    public static void sendUserMsg(String grpId, String smsText, String category) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();

        final Map<String, String> params = new HashMap<String, String>();
        params.put("room_category", category);
        params.put("uid", CommFunc.getUID());
        params.put("referral_id", CommPref.getReferralId());
        params.put("group_id", grpId);
        params.put("sms_text", smsText);
        params.put("sent_time", CommFunc.currentTime());
        params.put("device_id", CommFunc.getAndroidId());

        Log.i(TAG, "user msg sent" + params);
        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();


        CReq.RequestType = "SEND_CHATROOM_MSG";
        CReq.RequestUrl = "https://api.railtrip.example/railchat/savemsg";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        // This is the only method here that sets No_Trials to 2; every other request is given 1.
        CReq.No_Trials = 2;

        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.i(TAG, "Send Setting request" + params);

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Queues a like or dislike for chat message msgid, together with uid, referral id and device
     * id.
     */
    public static void sendUserMsgLikeDislike(String msgid, String likedislike) {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("uid", CommFunc.getUID());
        params.put("referral_id", CommPref.getReferralId());
        params.put("device_id", CommFunc.getAndroidId());
        params.put("msg_id", msgid);
        // String.valueOf on a String returns it unchanged, except that a null likedislike becomes
        // the text "null" rather than being left out.
        params.put("like_dislike", String.valueOf(likedislike));

        Log.i(TAG, "Like dislike sent" + params);
        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();
        CReq.RequestType = "SEND_MSG_LIKE_DISLIKE";
        CReq.RequestUrl = "https://api.railtrip.example/railchat/likedislike";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;

        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.i(TAG, "Send Like dislike request" + params);

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

    /**
     * Queues a request for the latest app version, sending only uid and device id. The method
     * returns nothing and reads no reply itself.
     */
    public static void getCurrentAppVersion() {
        final Constants.OmitraCacheRequest CReq = new Constants.OmitraCacheRequest();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("uid", CommFunc.getUID());
        params.put("device_id", CommFunc.getAndroidId());

        Log.i(TAG, "Current version of app sent" + params);
        JSONObject object = new JSONObject(params);
        String TempParams = object.toString();

        CReq.RequestType = "GET_APP_VERSION_LATEST";
        CReq.RequestUrl = "https://api.railtrip.example/ack/appversion";
        CReq.Status = "PENDING";
        CReq.RequestParameter = TempParams;
        CReq.No_Trials = 1;

        DbNetworkCache NetDb = new DbNetworkCache();
        CReq.RequestId = NetDb.AddToCache(CReq);
        Log.i(TAG, "Send Like dislike request" + params);

        SVGenericRequest genReqObj = new SVGenericRequest();
        genReqObj.CacheSend(CReq);
    }

}
