package com.torlavik.omitraapp.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.db.DBUserMessages;
import com.torlavik.omitraapp.db.DbHelperPNRTable;
import com.torlavik.omitraapp.db.DbLocation;
import com.torlavik.omitraapp.db.DbTrainRoute;
import com.torlavik.omitraapp.gcm.TrainAlarmReceiverArvl;
import com.torlavik.omitraapp.gcm.TrainAlarmReceiverArvlAfter;
import com.torlavik.omitraapp.gcm.TrainAlarmReceiverDept;
import com.torlavik.omitraapp.gcm.TrainAlarmReceiverDeptBefore;
import com.torlavik.omitraapp.location.AlarmManagerBroadcastReceiver;
import com.torlavik.omitraapp.screens.ChatRoomMsg;
import com.torlavik.omitraapp.screens.FoodAvailablityActivity;
import com.torlavik.omitraapp.screens.InfoActivity;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.screens.TrainRouteScreen;
import com.torlavik.omitraapp.screens.UserDetails;
import com.torlavik.omitraapp.tabsswipe.TabsSwipe;
import com.torlavik.omitraapp.volley.SVPnrStatus;
import com.torlavik.omitraapp.volley.SVSendUserMsg;
import com.torlavik.omitraapp.volley.SVUrlShortner;
import com.torlavik.omitraapp.volley.SendContactDetails;
import com.torlavik.omitraapp.volley.SendRequests;
import com.torlavik.omitraapp.volley.SvTrainRoute;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared helpers over the application context kept by Initialize. Members may run on receivers,
 * the push service and OkHttp threads: toasts and the progress dialog go to the main thread.
 */
public class CommFunc {

    private static final String TAG = CommFunc.class.getSimpleName();
    private static final String CHANNEL = "omitra";
    private static final long MIN = 60 * 1000L, PACE = 40 * MIN;
    private static final Handler ui = new Handler(Looper.getMainLooper());
    private static CommFunc mInstance;
    private static Context ctx;
    private static ProgressDialog progress;
    private static MediaPlayer siren;
    // OMitra compares these markers with ==, so the given String itself is kept
    private static String omitraFrag = "", omitraCloseFrag = "";
    private static String trainNum = "";
    private static List<Constants.ChatMessage> chatMsgs = new ArrayList<>();
    private static List<Constants.FoodItem> foodOrder = new ArrayList<>();

    public static int heightPixels;
    public static InterstitialAd interstitialAd;

    public static synchronized CommFunc Initialize(Context context) {
        ctx = context.getApplicationContext();
        return getObj();
    }

    public static synchronized CommFunc getObj() {
        if (mInstance == null)
            mInstance = new CommFunc();
        return mInstance;
    }

    // ---------------- identity and versions

    public static String getUID() {
        String uid = CommPref.getUIDPref();
        return uid == null ? "" : uid;
    }

    public static void setUID(String uid) {
        CommPref.setUIDPref(uid);
    }

    public static String getAndroidId() {
        String id = OMitraApplication.getAppObj().getAndroidId();
        return id == null ? "" : id;
    }

    // the guest profile written by Login and ImageSlider has the guest mobile number
    public static boolean IsGuestUser() {
        return CommPref.GUEST_MOBILE.equals(CommPref.getMnumPref());
    }

    public static String getGCMID() {
        String id = CommPref.getGcmIDPref();
        return id == null ? "" : id;
    }

    public static void setGCMID(String id) {
        CommPref.setGcmIDPref(id);
    }

    public static int getAppVersion() {
        return CommPref.getAppVersionPref();
    }

    public static void setAppVersion(int version) {
        CommPref.setAppVersionPref(version);
    }

    public static int getGCMUpdateFlag() {
        return CommPref.getGcmUpdatedFlagPref();
    }

    public static void IncrGCMUpdateFlag() {
        CommPref.setGcmUpdatedFlagPref(CommPref.getGcmUpdatedFlagPref() + 1);
    }

    public static void ResetGCMUpdateFlag() {
        CommPref.setGcmUpdatedFlagPref(0);
    }

    // ---------------- times and formats

    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String currentDatetime() {
        return currentTime();
    }

    // whole days from a "yyyy-MM-dd..." date to today, positive for a past date
    public static int timeDiffinDay(String date) {
        if (date == null || date.length() < 10)
            return 0;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            return (int) Math.round((f.parse(f.format(new Date())).getTime()
                    - f.parse(date.substring(0, 10)).getTime()) / 86400000.0);
        } catch (ParseException e) {
            return 0;
        }
    }

    // wake-up SMS time "HH:mm" of today: 2 when now is up to 15 minutes after it, 1 when later, 0 when ahead
    public static int timeDiff(String time) {
        Matcher m = Pattern.compile("(\\d{1,2}):(\\d{2})").matcher(time);
        if (!m.find())
            return 0;
        String[] now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date()).split(":");
        int d = Integer.parseInt(now[0]) * 60 + Integer.parseInt(now[1])
                - Integer.parseInt(m.group(1)) * 60 - Integer.parseInt(m.group(2));
        return d < 0 ? 0 : d <= 15 ? 2 : 1;
    }

    private static String reformat(String s, String from, String to) {
        if (s == null)
            return "";
        try {
            return new SimpleDateFormat(to, Locale.US).format(new SimpleDateFormat(from, Locale.US).parse(s));
        } catch (ParseException e) {
            return s;
        }
    }

    public static String getDateTimeFormat(String dateTime) {
        return reformat(dateTime, "yyyy-MM-dd HH:mm:ss", "dd MMM, hh:mm a");
    }

    // date form of the rail enquiry site, e.g. "05-Mar-2017"
    public static String getDateLiveFormat(String date) {
        return reformat(date, "yyyy-MM-dd", "dd-MMM-yyyy");
    }

    public static String getDayFromDate(String date) {
        return reformat(date, "yyyy-MM-dd", "EEEE");
    }

    // date the journey ends: doj plus the arrival day offset of the stored route
    public static String getDoe(String pnr, String doj) {
        long[] j = journey(pnr, doj);
        return j == null ? doj : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(j[1]));
    }

    // boarding departure and arrival (millis) of a stored journey, null without its route
    private static long[] journey(String pnr, String doj) {
        String resp = new DbHelperPNRTable().getPnrStatus(pnr);
        ReservationType rt = new ReservationType();
        Constants.TrainRoute dep = rt.GetBoardingDeparture(resp), arv = rt.GetArrivalTime(resp);
        if (dep == null || arv == null)
            return null;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        try {
            return new long[]{f.parse(doj + " " + dep.departure_time).getTime(),
                    ConvertDatetoAlarmTime(Integer.parseInt(arv.day) - Integer.parseInt(dep.day),
                            Long.toString(f.parse(doj + " " + arv.arrival_time).getTime()), 0, 0)};
        } catch (ParseException | NumberFormatException e) {
            return null;
        }
    }

    // first signed number in the text, 0 when there is none
    public static int GetDelayInt(String delay) {
        Matcher m = Pattern.compile("-?\\d+").matcher(delay == null ? "" : delay);
        return m.find() ? Integer.parseInt(m.group()) : 0;
    }

    // status of the first passenger, e.g. "CNF B2,45" or "W/L 12"
    public static String getSeatStatus(Constants.PNRDetails details) {
        if (details == null || details.passengers == null || details.passengers.isEmpty())
            return "";
        Constants.PNRPassenger p = details.passengers.get(0);
        try {
            String[] s = new ReservationType().getSeatNo(p.booking_status, p.current_status);
            return s[1].isEmpty() ? s[0] : s[2] + " " + s[0] + "," + s[1];
        } catch (RuntimeException e) {
            return "" + p.current_status;
        }
    }

    public static String getDepartment(String issueType) {
        if (issueType.equalsIgnoreCase("Unhealthy Food"))
            return "Catering";
        if (issueType.equalsIgnoreCase("Cleanliness"))
            return "Mechanical";
        if (issueType.equalsIgnoreCase("Over Charging"))
            return "Commercial";
        return issueType;
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isInternetAvailable() {
        NetworkInfo ni = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    // ---------------- UI helpers

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper())
            r.run();
        else
            ui.post(r);
    }

    public static void showToastMsg(final String msg) {
        onMain(new Runnable() {
            public void run() {
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToastMsg(int resId) {
        showToastMsg(ctx.getString(resId));
    }

    public static void StartProgressBar(final String msg, final Context c) {
        onMain(new Runnable() {
            public void run() {
                dismissProgress();
                if (c instanceof Activity && !((Activity) c).isFinishing())
                    progress = ProgressDialog.show(c, null, msg, true, true);
            }
        });
    }

    public static void StopProgressBar() {
        onMain(new Runnable() {
            public void run() {
                dismissProgress();
            }
        });
    }

    private static void dismissProgress() {
        try {
            if (progress != null && progress.isShowing())
                progress.dismiss();
        } catch (RuntimeException e) {
            Log.d(TAG, "progress window already gone " + e);
        }
        progress = null;
    }

    public static void UpdateScreeSize(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        heightPixels = dm.heightPixels;
    }

    // loads only while the remote ad switch (adFlag, "VISIBLE" at first run) allows ads
    public static void loadInterstitialAd(Activity act) {
        interstitialAd = new InterstitialAd(act, "YOUR_PLACEMENT_ID");
        if ("VISIBLE".equalsIgnoreCase(CommPref.getAdVisibility()))
            interstitialAd.loadAd();
    }

    public static void SaveImage(Bitmap bitmap, String fileName) {
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), fileName))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.d(TAG, "image not saved " + e);
        }
    }

    // the invite image that OMitra.share() attaches
    public static void ChangeToBitmap() {
        SaveImage(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.omitra_icon), "indianrailwayapp.jpg");
    }

    public static void onShareFiltered(String imgUri, Activity act, String text) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse(imgUri)).putExtra(Intent.EXTRA_TEXT, text);
        act.startActivity(Intent.createChooser(share, "Share via"));
    }

    // the profile form; a guest's submit there updates the guest record (UserDetails)
    public static void OpenUserDetails(Activity act) {
        act.startActivity(new Intent(act, UserDetails.class));
    }

    public static void openTrainRoute(Activity act, String trainNo) {
        trainNum = trainNo;
        act.startActivity(new Intent(act, TrainRouteScreen.class));
    }

    public static String getTrainNum() {
        return trainNum;
    }

    public static void clearTrainNum() {
        trainNum = "";
    }

    // a JID is the "yyyy-MM-dd" journey date followed by the train number
    public static String getTrainNum(String jid) {
        return jid != null && jid.length() > 10 ? jid.substring(10) : jid;
    }

    public static void setOMitraFrag(String frag) {
        omitraFrag = frag;
    }

    public static String getOMitraFrag() {
        return omitraFrag;
    }

    public static void setOMitraCloseFrag(String frag) {
        omitraCloseFrag = frag;
    }

    public static String getOMitraCloseFrag() {
        return omitraCloseFrag;
    }

    public static class SortTrainListSeat {
        static int mins(String hhmm) {
            String[] t = hhmm == null ? new String[0] : hhmm.split(":");
            try {
                return Integer.parseInt(t[0].trim()) * 60 + Integer.parseInt(t[1].trim());
            } catch (RuntimeException e) {
                return Integer.MAX_VALUE;
            }
        }

        public static class sortByArrTime implements Comparator<Constants.TrainList> {
            public int compare(Constants.TrainList a, Constants.TrainList b) {
                return Integer.compare(mins(a.arr_time), mins(b.arr_time));
            }
        }

        public static class sortByDeptTime implements Comparator<Constants.TrainList> {
            public int compare(Constants.TrainList a, Constants.TrainList b) {
                return Integer.compare(mins(a.dept_time), mins(b.dept_time));
            }
        }

        public static class sortByTravelTime implements Comparator<Constants.TrainList> {
            public int compare(Constants.TrainList a, Constants.TrainList b) {
                return Integer.compare(mins(a.travel_time), mins(b.travel_time));
            }
        }
    }

    // ---------------- data actions

    public void UpdatInitalPNR() {
        sendPnrs(new ArrayList<>(new DbHelperPNRTable().getAllPnrs().keySet()));
    }

    public boolean IsTrainRouteAvailable(String trainNum) {
        return new DbTrainRoute().Get(trainNum) != null;
    }

    // a booking SMS uploads its PNR; a cancellation SMS takes it off as deleting it does
    public static void sendNewPnr(String pnr, String smsBody) {
        if (smsBody.contains("Cancelled")) {
            SendRequests.deletePnr(pnr);
            new DbHelperPNRTable().deletePnr(pnr);
            return;
        }
        sendPnrs(new ArrayList<>(Collections.singletonList(pnr)));
    }

    private static void sendPnrs(List<String> pnrs) {
        if (pnrs.isEmpty())
            return;
        Constants.PnrUpdateRequest req = new Constants.PnrUpdateRequest();
        req.pnr_list = pnrs;
        SendRequests.sendPnrList(req, ctx);
    }

    // opens the stored status when it is complete, else fetches it (SVPnrStatus stops the progress bar)
    public static void getPnrStatusResp(String pnr, String uid, String unused, Context con, boolean force, Activity act) {
        DbHelperPNRTable db = new DbHelperPNRTable();
        Activity a = con instanceof Activity ? (Activity) con : act;
        if (!force && db.IsPNRStatusFetchRequired(pnr) == 0) {
            String jid = db.getJidFromPnr(pnr);
            OMitraApplication.getAppObj().setPNR(pnr);
            OMitraApplication.getAppObj().setJID(jid);
            openPnrTab(con, pnr, jid, db.getPnrStatus(pnr));
        } else {
            StartProgressBar("Getting PNR Status ...", a);
            SVPnrStatus.getPnrStatus(pnr, uid, unused, a, force, act, "");
        }
    }

    // opens the PNR's journey on the PNR tab
    public static void openPnrTab(Context con, String pnr, String jid, String pnrResponse) {
        Intent in = new Intent(con, TabsSwipe.class);
        in.putExtra("tab_screen", "PNR_DETAILS");
        in.putExtra("JID", jid);
        in.putExtra("pnr_number", pnr);
        in.putExtra("pnr_response", pnrResponse);
        con.startActivity(in);
    }

    public static void sendBcastMsg(String tag, String msg, String jid) {
        SendRequests.sendBCastMsg(getUID(), tag, msg, jid);
    }

    public static void sendUsrMsg(String msg, String receiverUid) {
        new SVSendUserMsg().sendUserMsg(ctx, getUID(), receiverUid, OMitraApplication.getAppObj().currJID, msg);
    }

    public static void Addmsgbyself(Constants.ChatMessage msg) {
        chatMsgs.add(msg);
    }

    public static void SetMsgbyself() {
        chatMsgs = new ArrayList<>();
    }

    public static List<Constants.ChatMessage> Getallmsg() {
        return chatMsgs;
    }

    // personal messages received after the inbox was last opened
    public static int InboxCount() {
        int n = 0;
        String clicked = CommPref.getInboxClickedTime();
        for (Constants.UserMsg m : new DBUserMessages().GetUserMsg())
            if (m.receive_time != null && m.receive_time.compareTo(clicked) > 0)
                n++;
        return n;
    }

    public static void getPassengerCount(List<Constants.Passengers> list) {
        Constants.PassengerCount.maleCount = Constants.PassengerCount.femaleCount = 0;
        if (list != null)
            for (Constants.Passengers p : list) {
                if ("Male".equalsIgnoreCase(p.gender))
                    Constants.PassengerCount.maleCount++;
                else if ("Female".equalsIgnoreCase(p.gender))
                    Constants.PassengerCount.femaleCount++;
            }
    }

    // friend_level 0 co-yatri, 1 friend, other friend's friend (as PassengerListAdapter shows them)
    public static void getPassengerFrndLvlCount(List<Constants.Passengers> list) {
        Constants.PassengerFrndlvlCount.frndCount = Constants.PassengerFrndlvlCount.frndoffrndCount =
                Constants.PassengerFrndlvlCount.coyatriCount = 0;
        if (list != null)
            for (Constants.Passengers p : list) {
                if (p.friend_level == 0)
                    Constants.PassengerFrndlvlCount.coyatriCount++;
                else if (p.friend_level == 1)
                    Constants.PassengerFrndlvlCount.frndCount++;
                else
                    Constants.PassengerFrndlvlCount.frndoffrndCount++;
            }
    }

    // without the contacts permission the list is empty and the server reply asks for it
    public static void ReadContactList() {
        List<Constants.ContactModel> list = new ArrayList<>();
        try (Cursor c = ctx.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                Constants.ContactModel m = new Constants.ContactModel();
                m.name = c.getString(0);
                m.mobile_no = c.getString(1);
                list.add(m);
            }
        } catch (SecurityException e) {
            Log.d(TAG, "contacts not readable " + e);
        }
        SendContactDetails.sendContactRequest(ctx, list);
    }

    public static void updateMobileNum() {
        CommPref.setMnumPref(CommPref.getMNumBeforeVerfy());
        SendRequests.updatePersonalInfo(getUID(), CommPref.getFnamePref(), CommPref.getLnamePref(),
                CommPref.getGenderPref(), CommPref.getDOBPref(), CommPref.getEmailPref(), CommPref.getMnumPref(),
                CommPref.getCityPref(), CommPref.getProfessionPref(), ctx);
    }

    // the invite link also stands as the short one, since the shortener's reply is not stored
    public static void SaveUtmWithReferral(String referralId, String uid) {
        String url = "https://play.google.com/store/apps/details?id=" + ctx.getPackageName()
                + "&referrer=utm_source%3D" + referralId + "%26utm_medium%3D" + uid;
        CommPref.setUtmUrl(url);
        CommPref.setUtmShortUrl(url);
        SVUrlShortner.getShortedUrl(ctx);
    }

    public static void AddfoodItemOrder(Constants.FoodItem item) {
        foodOrder.add(item);
    }

    public static void delfoodItemOrder(Constants.FoodItem item) {
        foodOrder.remove(item);
    }

    public static int GetfoodItemOrderCount() {
        return foodOrder.size();
    }

    public static String getAddress(double lat, double lng) throws IOException {
        List<Address> list = new Geocoder(ctx, Locale.getDefault()).getFromLocation(lat, lng, 1);
        return list == null || list.isEmpty() ? "" : list.get(0).getAddressLine(0);
    }

    // ---------------- live status

    // stores a ServerTrainUpdate and tells LiveTrainStatusScreen; false when it can't be used or is
    // the stored one again (bar its time), since the live screen asks anew on each update it is told of
    public static boolean refreshLocation(String json) {
        Gson gson = new Gson();
        DbLocation dbLocation = new DbLocation();
        Constants.ServerTrainUpdate upd;
        try {
            upd = gson.fromJson(json, Constants.ServerTrainUpdate.class);
        } catch (Exception e) {
            Log.d(TAG, " Parse failed " + e);
            return false;
        }
        if (upd == null || upd.jid == null || upd.current_station_code == null)
            return false;
        Constants.ServerTrainUpdate last = dbLocation.GetCurrentLocation(upd.jid);
        if (last != null) {
            last.update_datetime = upd.update_datetime;
            if (gson.toJson(last).equals(gson.toJson(upd)))
                return false;
        }
        dbLocation.addLocationEnrty(ctx, "SERVER", upd);
        Intent in = new Intent("updateTrainLocation");
        in.putExtra("jid", upd.jid);
        ctx.sendBroadcast(in, Constants.OWN_BROADCAST);
        return true;
    }

    public static boolean IsLiveTrainTracked(String jid) {
        return CommPref.getCustomTrackJIDPref().equals(jid);
    }

    /*
     * The rail enquiry reply (ShowRunC) is read as table rows of a label cell and a value cell:
     *   <tr><td>Station</td><td>NEW DELHI (NDLS)</td></tr>   last station passed, or "Source" before the start
     *   <tr><td>Distance</td><td>120 km</td></tr>            km from the origin
     *   <tr><td>Delay</td><td>-5</td></tr>                   minutes, signed
     *   <tr><td>Actual</td><td>10:05 AM</td></tr>            "hh:mm a", or "Destination"
     *   <tr><td>Scheduled</td><td>10:10 AM</td></tr>
     * A page without a Station row gives null. Times and distance of a first query, when given,
     * are kept.
     */
    public static Constants.ServerTrainUpdate parseTrainStatusFromRail(String html, String trainNum, String jDate,
                                                                      String actdp, String schdp, int dist) {
        String stn = railCell(html, "Station");
        if (stn.isEmpty())
            return null;
        Constants.ServerTrainUpdate upd = new Constants.ServerTrainUpdate();
        Matcher m = Pattern.compile("(.*)\\((\\w+)\\)").matcher(stn);
        upd.current_station_name = m.matches() ? m.group(1).trim() : stn;
        upd.current_station_code = m.matches() ? m.group(2) : stn;
        upd.delay = Integer.toString(GetDelayInt(railCell(html, "Delay")));
        upd.distance = dist > 0 ? dist : GetDelayInt(railCell(html, "Distance"));
        upd.actdp = actdp != null ? actdp : railCell(html, "Actual");
        upd.schdp = schdp != null ? schdp : railCell(html, "Scheduled");
        upd.jid = jDate + trainNum;
        upd.train_no = trainNum;
        upd.update_datetime = currentTime();
        return upd;
    }

    private static String railCell(String html, String label) {
        Matcher m = Pattern.compile("<td>\\s*" + label + "\\s*</td>\\s*<td>(.*?)</td>",
                Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
        return m.find() ? m.group(1).trim() : "";
    }

    // the last halt of the stored route at or before the position; the station itself when it is a halt
    public static String prevStnDetail(String curStnCode, int distance, String trainNum, String jDate) {
        Constants.TrainRouteResponse r = new DbTrainRoute().Get(trainNum);
        if (r == null || r.train == null || r.train.route == null)
            return curStnCode;
        String prev = curStnCode;
        for (Constants.TrainRoute s : r.train.route) {
            if (s.station.code.equalsIgnoreCase(curStnCode))
                return curStnCode;
            if (GetDelayInt(s.distance) <= distance)
                prev = s.station.code;
        }
        return prev;
    }

    // ---------------- notifications

    @SuppressLint("NewApi")
    private static Notification.Builder note(String title, String text, PendingIntent pi) {
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager().createNotificationChannel(new NotificationChannel(CHANNEL, "OMitra", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(ctx, CHANNEL);
        } else
            b = new Notification.Builder(ctx);
        return b.setSmallIcon(R.drawable.omitra_notification_icon).setContentTitle(title).setContentText(text)
                .setStyle(new Notification.BigTextStyle().bigText(text)).setContentIntent(pi)
                .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true);
    }

    private static NotificationManager manager() {
        return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // posts under the title's id; a picture is fetched off the main thread first
    private static void post(final Notification.Builder b, String title, final String imgUri) {
        final int id = ("" + title).hashCode();
        if (imgUri == null || imgUri.isEmpty()) {
            manager().notify(id, b.build());
            return;
        }
        new Thread() {
            public void run() {
                try {
                    Bitmap bmp = BitmapFactory.decodeStream(new URL(imgUri).openStream());
                    if (bmp != null)
                        b.setLargeIcon(bmp).setStyle(new Notification.BigPictureStyle().bigPicture(bmp));
                } catch (IOException e) {
                    Log.d(TAG, "notification image not loaded " + e);
                }
                manager().notify(id, b.build());
            }
        }.start();
    }

    private static PendingIntent open(Intent in, String key) {
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(ctx, ("" + key).hashCode(), in, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void Notification(String title, String msg, String ticker, PendingIntent pi, String imgUri) {
        post(note(title, msg, pi).setTicker(ticker), title, imgUri);
    }

    public static void BCastNotification(String title, String msg, String ticker, PendingIntent pi) {
        Notification(title, msg, ticker, pi, null);
    }

    public static void UserMsgNotification(String title, String msg, String ticker, PendingIntent pi) {
        Notification(title, msg, ticker, pi, null);
    }

    public static void alarmNotification(String title, String msg, PendingIntent pi) {
        Notification(title, msg, title, pi, null);
    }

    public static void ChatMsgNotification(String title, String sub, String msg, String groupId, String groupName, String category) {
        Intent in = new Intent(ctx, ChatRoomMsg.class);
        in.putExtra("GroupId", groupId);
        in.putExtra("GroupName", groupName);
        in.putExtra("category", category);
        custom(title == null ? groupName : title, sub, msg, open(in, groupId), null);
    }

    // an untitled notice shows its sub as title
    private static void custom(String title, String sub, String msg, PendingIntent pi, String imgUri) {
        boolean untitled = title == null || title.trim().isEmpty();
        post(note(untitled ? sub : title, msg, pi).setSubText(untitled ? null : sub), untitled ? sub : title, imgUri);
    }

    // tap: the uri in InfoActivity, a food notice (pnr and train) in FoodAvailablityActivity,
    // a PNR's details, else OMitra
    private static PendingIntent customIntent(String title, String uri, String pnr, String trainNo) {
        Intent in;
        if (uri != null && !uri.isEmpty()) {
            in = new Intent(ctx, InfoActivity.class).putExtra("type", "customnotify").putExtra("url", uri);
        } else if (pnr != null && trainNo != null) {
            in = new Intent(ctx, FoodAvailablityActivity.class).putExtra("food_pnr", pnr).putExtra("trip", trainNo)
                    .putExtra("food_avail_response", new DbHelperPNRTable().getFoodResponse(pnr));
        } else if (pnr != null) {
            in = new Intent(ctx, TabsSwipe.class).putExtra("tab_screen", "PNR_DETAILS").putExtra("pnr_number", pnr);
        } else
            in = new Intent(ctx, OMitra.class);
        return open(in, title);
    }

    public static void CustomNotification(String title, String sub, String msg, String uri, String pnr, String trainNo) {
        custom(title, sub, msg, customIntent(title + sub, uri, pnr, trainNo), null);
    }

    public static void CustomPicNotification(String title, String sub, String msg, String uri, String imgUri, String pnr) {
        custom(title, sub, msg, customIntent(title + sub, uri, pnr, null), imgUri);
    }

    public static void LiveTrainNotification(String title, String station, String delayText, String nextText,
                                             String distText, String extra, PendingIntent pi) {
        String text = station + delayText;
        post(note(title, text, pi).setStyle(new Notification.BigTextStyle()
                .bigText(text + "\n" + nextText + " " + distText + extra)), title, null);
    }

    // tap opens OMitra, which silences the siren
    public static void WakeupPushNotification(String msg, String title, String imgUri) {
        post(note(title, msg, open(new Intent(ctx, OMitra.class), title)), title, imgUri);
    }

    public static void AppUpdateNotification(String title, String sub, String msg, String imgUri) {
        Intent in = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + ctx.getPackageName()));
        custom(title, sub, msg, open(in, sub), imgUri);
    }

    // alarm sound that stops by itself after the wake-up timer's seconds
    public static void onAlarmSiran() {
        onMain(new Runnable() {
            public void run() {
                offAlarmSiran();
                try {
                    siren = new MediaPlayer();
                    siren.setDataSource(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                    siren.setAudioStreamType(AudioManager.STREAM_ALARM);
                    siren.setLooping(true);
                    siren.prepare();
                    siren.start();
                } catch (Exception e) {
                    Log.d(TAG, "no alarm sound " + e);
                    offAlarmSiran();
                    return;
                }
                int secs = GetDelayInt(CommPref.getWakeuptimer());
                ui.postDelayed(sirenOff, (secs > 0 ? secs : 60) * 1000L);
            }
        });
    }

    private static final Runnable sirenOff = new Runnable() {
        public void run() {
            offAlarmSiran();
        }
    };

    public static void onTestAlarmSiran() {
        onAlarmSiran();
    }

    public static void offAlarmSiran() {
        ui.removeCallbacks(sirenOff);
        if (siren != null) {
            try {
                siren.stop();
            } catch (IllegalStateException e) {
                Log.d(TAG, "siren not started " + e);
            }
            siren.release();
            siren = null;
        }
    }

    public static void SendBroadcastToPNRList() {
        ctx.sendBroadcast(new Intent("updatePnrList"), Constants.OWN_BROADCAST);
    }

    // ---------------- journey alarms and pacemaker

    // millis shifted by dayCount days, less h hours and minutesBefore minutes
    public static long ConvertDatetoAlarmTime(int dayCount, String millis, int h, int minutesBefore) {
        return Long.parseLong(millis) + dayCount * 24 * 60 * MIN - h * 60 * MIN - minutesBefore * MIN;
    }

    private static AlarmManager alarms() {
        return (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
    }

    private static void arm(Class<?> receiver, long at, String pnr) {
        if (at <= System.currentTimeMillis())
            return;
        Intent in = new Intent(ctx, receiver).putExtra("pnr_number", pnr);
        alarms().set(AlarmManager.RTC_WAKEUP, at, PendingIntent.getBroadcast(ctx, 0, in, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    // reminders of the next journey: 3 h and 1 h before boarding, 30 min before and after arrival
    public static void SetTrainAlarms() {
        DbHelperPNRTable db = new DbHelperPNRTable();
        String pnr;
        try {
            pnr = db.getFirstPnr();
        } catch (IndexOutOfBoundsException e) {
            return; // no journey ahead
        }
        long[] j = journey(pnr, db.getAllPnrs().get(pnr));
        if (j == null) {
            fetchRoute(db.getPnrStatus(pnr));
            return;
        }
        arm(TrainAlarmReceiverDeptBefore.class, ConvertDatetoAlarmTime(0, Long.toString(j[0]), 3, 0), pnr);
        arm(TrainAlarmReceiverDept.class, ConvertDatetoAlarmTime(0, Long.toString(j[0]), 1, 0), pnr);
        setTrainAlarmArvl(ConvertDatetoAlarmTime(0, Long.toString(j[1]), 0, 30), pnr);
        setTrainAlarmArvlAfter(ConvertDatetoAlarmTime(0, Long.toString(j[1]), 0, -30), pnr);
    }

    // a journey's times come from its train's route: fetched once, the alarms are armed when it is stored
    public static void fetchRoute(String pnrResponse) {
        Constants.PNRStatusResponse st = new Gson().fromJson(pnrResponse, Constants.PNRStatusResponse.class);
        if (st == null || st.pnr_status == null || getObj().IsTrainRouteAvailable(st.pnr_status.train_num))
            return;
        ctx.registerReceiver(new BroadcastReceiver() {
            boolean stored; // a broadcast of another fetch may be queued for it too

            public void onReceive(Context c, Intent i) {
                if (stored)
                    return;
                stored = true;
                ctx.unregisterReceiver(this);
                SetTrainAlarms();
            }
        }, new IntentFilter("UPDATE_TRAIN_ROUTE"), Constants.OWN_BROADCAST, null);
        SvTrainRoute.getTrainRoute(st.pnr_status.train_num, ctx, "");
    }

    public static void setTrainAlarmArvl(long at, String pnr) {
        arm(TrainAlarmReceiverArvl.class, at, pnr);
    }

    public static void setTrainAlarmArvlAfter(long at, String pnr) {
        arm(TrainAlarmReceiverArvlAfter.class, at, pnr);
    }

    // location reports of the next journey from its departure on; each report schedules the next until it is over
    public static void StartPacemaker() {
        CommPref.setPacemakerFlag(1);
        DbHelperPNRTable db = new DbHelperPNRTable();
        String pnr;
        try {
            pnr = db.getFirstPnr();
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        long[] j = journey(pnr, db.getAllPnrs().get(pnr));
        long now = System.currentTimeMillis();
        new AlarmManagerBroadcastReceiver().setOnetimeTimer(ctx, db.getJidFromPnr(pnr),
                (int) (Math.max(j == null ? now : j[0], now) - now + PACE));
    }

    public static void StopPacemaker() {
        CommPref.setPacemakerFlag(0);
        new AlarmManagerBroadcastReceiver().CancelAlarm(ctx, null);
    }
}
