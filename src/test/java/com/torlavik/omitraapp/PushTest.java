/*
 * Robolectric tests feed each push type through GcmBroadcastReceiver and GcmIntentService, and
 * check what lands in the app's tables, its preferences, the open screen and the notification
 * tray. Before each test, setUp makes a fresh Host, starts the local server and stores user 1001
 * with new-message and live-train notices turned on. Many tests first store a journey on PNR with
 * trip(), which loads the train's route before its status, and then build payloads around that
 * journey's jid. Notifications are found by title, and their pending intents are unwrapped to see
 * what a tap opens. Server acknowledgements are read from SVGenericRequest.serverResp, which a
 * test clears beforehand.
 */
package com.torlavik.omitraapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;

import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.db.DBBCastMsg;
import com.torlavik.omitraapp.db.DBFoodOrderList;
import com.torlavik.omitraapp.db.DbHelperPNRTable;
import com.torlavik.omitraapp.db.DbLocation;
import com.torlavik.omitraapp.db.DbNetworkCache;
import com.torlavik.omitraapp.db.DbPassengers;
import com.torlavik.omitraapp.gcm.GcmBroadcastReceiver;
import com.torlavik.omitraapp.gcm.GcmIntentService;
import com.torlavik.omitraapp.gcm.TrainAlarmReceiverArvl;
import com.torlavik.omitraapp.gcm.TrainAlarmReceiverArvlAfter;
import com.torlavik.omitraapp.screens.ChatRoomMsg;
import com.torlavik.omitraapp.screens.InfoActivity;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.tabsswipe.ChatFragment;
import com.torlavik.omitraapp.tabsswipe.TabsSwipe;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVGenericRequest;
import com.torlavik.omitraapp.volley.SVPnrStatus;
import com.torlavik.omitraapp.volley.SvTrainRoute;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

/** Push messages as the host delivers them: GCM's receive intent to GcmBroadcastReceiver, which starts GcmIntentService. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A PNR on train 12951 that the local server answers, and that train's number.
     */
    static final String PNR = "2134567890", TRAIN = "12951";
    Application app;
    Host host;

    @Before
    public void setUp() {
        host = new Host();
        app = RuntimeEnvironment.getApplication();
        Host.startServer();
        CommPref.setUIDPref("1001");
        // Both notice switches are on by default; single tests turn them off to check the silent
        // path.
        CommPref.setNewMessagesPref(1);
        CommPref.setLiveTrainUpdatePref(1);
    }

    /** The push as the host hands it on: the receiver starts the service under a wake lock, the service handles it. */
    void push(String type, String payload) throws Exception {
        new GcmBroadcastReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("msg_type", type).putExtra("payload", payload));
        // The receiver started the service; its intent is taken from the shadow to build the
        // service with.
        Intent started = shadowOf(app).getNextStartedService();
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, started).create().get();
        // The service's handler is invoked directly on the test thread, so its effects exist when
        // push returns; idling then runs what it posted to the main thread.
        Method handle = GcmIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, started);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's journey on PNR as the app stores it from the server (its train's route first); returns the stored status. */
    String trip() {
        // The route is stored first and waited for before the status is asked, so the stored
        // status can refer to a known route.
        SvTrainRoute.getTrainRoute(TRAIN, RuntimeEnvironment.getApplication(), "train_route");
        host.until(() -> CommFunc.getObj().IsTrainRouteAvailable(TRAIN));
        SVPnrStatus.getPnrStatus(PNR, "1001", "", null, true, null, "");
        // Waits until the status row is no longer empty, so the returned string is the one the
        // server sent.
        host.until(() -> !new DbHelperPNRTable().getPnrStatus(PNR).isEmpty());
        return new DbHelperPNRTable().getPnrStatus(PNR);
    }

    static String jid() {
        return new DbHelperPNRTable().getJidFromPnr(PNR);
    }

    static Notification note(String title) {
        // Returns the first posted notification whose title matches exactly, or null; a missing
        // title compares as the string "null".
        for (Notification n : shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
        return null;
    }

    static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    static Intent tap(Notification n) {
        // The intent saved in the content PendingIntent, i.e. what tapping the notification would
        // start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    int notes() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    static String coYatri(String jid, int uid, String name) {
        // A NEW_USER payload adding one passenger, MMCT to NDLS in 3A, to the given journey.
        return "{\"jid\":\"" + jid + "\",\"passenger_count\":1,\"passengers\":[{\"uid\":" + uid + ",\"name\":\"" + name + "\","
                + "\"gender\":\"Female\",\"from_station\":\"MMCT\",\"to_station\":\"NDLS\",\"reservation_class\":\"3A\"}]}";
    }

    String screen() {
        return Host.texts(host.current.getWindow().getDecorView());
    }

    @Test
    public void coYatriJoinsAndLeavesTheOpenList() throws Exception {
        trip();
        String jid = jid();
        // The co-passenger tab of the journey is open, so the push should update the visible list
        // as well as notify.
        host.open(new Intent(app, TabsSwipe.class).putExtra("JID", jid).putExtra("tab_screen", "COPASS"), 300);
        push("NEW_USER", coYatri(jid, 1002, "Meera Sen"));
        assertTrue(screen(), screen().contains("Meera Sen"));
        Notification n = note("1 Co-Yatri joined");
        // The text lists the joined names with a trailing space after each.
        assertEquals("Meera Sen ", text(n));
        assertEquals("COPASS", tap(n).getStringExtra("tab_screen"));
        assertEquals(jid, tap(n).getStringExtra("JID"));
        // the wake lock the receiver took is released
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        push("NEW_USER", coYatri(jid, 1003, "Tania Sen"));
        // A second co-yatri grows the open adapter to two; the delete push then leaves only Tania
        // in the table and removes Meera from the screen.
        assertEquals(2, OMitraApplication.getAppObj().curPassengerListAdap.getItemCount());
        push("USER_DELETED", "{\"jid\":\"" + jid + "\",\"uid\":\"1002\"}");
        assertEquals(1, new DbPassengers().GetPassengers(jid).size());
        assertFalse(screen().contains("Meera Sen"));
    }

    @Test
    public void noticeBoardMessageIsStoredShownAndNotified() throws Exception {
        trip();
        String jid = jid();
        host.open(new Intent(app, TabsSwipe.class).putExtra("JID", jid).putExtra("tab_screen", "BCAST"), 300);
        // One message with msg_id 7 and tag Ride Share; the notification title is the sender's
        // name, a space, then the tag.
        push("NEW_BCAST_MSG", "{\"jid\":\"" + jid + "\",\"msg_count\":1,\"BCastMsgs\":[{\"jid\":\"" + jid + "\",\"msg_id\":7,\"uid\":\"1002\",\"name\":\"Meera\","
                + "\"msg_tag\":\"Ride Share\",\"custom_msg\":\"Auto to Andheri?\",\"sent_time\":\"2024-01-01 10:00:00\"}]}");
        assertEquals(1, new DBBCastMsg().getCount(jid));
        assertTrue(screen(), screen().contains("Auto to Andheri?"));
        Notification n = note("Meera Ride Share");
        assertEquals("Auto to Andheri?", text(n));
        assertEquals("BCAST", tap(n).getStringExtra("tab_screen"));

        // with new-message notices off in settings it is stored, not notified
        CommPref.setNewMessagesPref(0);
        push("NEW_BCAST_MSG", "{\"jid\":\"" + jid + "\",\"msg_count\":1,\"BCastMsgs\":[{\"jid\":\"" + jid + "\",\"msg_id\":8,\"uid\":\"1002\","
                + "\"name\":\"Meera\",\"msg_tag\":\"Seat Exchange\",\"custom_msg\":\"Lower berth?\"}]}");
        // The second message is stored even though no notification is posted for it.
        assertEquals(2, new DBBCastMsg().getCount(jid));
        assertNull(note("Meera Seat Exchange"));
    }

    @Test
    public void personalMessageReachesTheOpenConversationAndInbox() throws Exception {
        // ChatFragment is opened as an activity with the partner's name and uid; the inbox count
        // is read first to compare after.
        host.open(new Intent(app, ChatFragment.class).putExtra("name", "Meera Sen").putExtra("uid", "1002").putExtra("fbid", ""), 300);
        int unread = CommFunc.InboxCount();
        push("NEW_USER_MSG", "{\"msg_id\":\"81\",\"sender_uid\":\"1002\",\"receiver_uid\":\"1001\",\"sender_name\":\"Meera Sen\",\"msg\":\"Which coach?\","
                + "\"sent_time\":\"2024-01-01 10:00:00\"}");
        assertEquals(unread + 1, CommFunc.InboxCount());
        assertTrue(screen().contains("Which coach?"));
        Notification n = note("Meera Sen messaged you");
        assertEquals("Which coach?", text(n));
        // Tapping the notice opens the conversation with the sender's uid.
        assertEquals(ChatFragment.class.getName(), tap(n).getComponent().getClassName());
        assertEquals("1002", tap(n).getStringExtra("uid"));
    }

    @Test
    public void pnrStatusChangeIsStoredAndNotified() throws Exception {
        String stored = trip();
        // The stored status becomes an update by swapping the status marker and setting the first
        // current_status to CNF.
        String changed = stored.replace("PNR_STATUS_FETCHED", "PNR_STATUS_UPDATED").replaceFirst("\"current_status\":\"[^\"]*\"", "\"current_status\":\"CNF\"");
        push("PNR_UPDATE", changed);
        assertEquals(changed, new DbHelperPNRTable().getPnrStatus(PNR));
        // Besides storing the status verbatim, the service broadcasts updatePnrList so an open
        // list can refresh.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "updatePnrList".equals(i.getAction())));
        Notification n = note("PNR Status Changed");
        // The text starts with the route, then the first ten characters of the jid.
        assertTrue(text(n), text(n).startsWith("MMCT - NDLS / " + jid().substring(0, 10) + " / "));
        assertEquals("PNR_DETAILS", tap(n).getStringExtra("tab_screen"));
        assertEquals(jid(), tap(n).getStringExtra("JID"));
    }

    @Test
    public void noticesOpenWhatTheySay() throws Exception {
        // Cleared so the later wait sees the acknowledgement of this test's CUSTOM_MSG.
        SVGenericRequest.serverResp = null;
        push("OMITRA_UPDATE", "New trains added");
        // The OMITRA_UPDATE notice is titled "OMitra " with a trailing space and shows the payload
        // as its text.
        assertEquals("New trains added", text(note("OMitra ")));

        // A custom message with a uri opens that page in InfoActivity and is acknowledged to the
        // server.
        push("CUSTOM_MSG", "{\"title\":\"Platform\",\"sub\":\"Platform 5\",\"msg\":\"12951 arrives on platform 5\",\"uri\":\"http://portal.example/p5\"}");
        Notification n = note("Platform");
        assertEquals("12951 arrives on platform 5", text(n));
        assertEquals(InfoActivity.class.getName(), tap(n).getComponent().getClassName());
        host.until(() -> SVGenericRequest.serverResp != null);
        assertEquals("Saved", SVGenericRequest.serverResp.status_msg);

        push("CUSTOM_MSG", "{\"title\":\"Monsoon offer\",\"sub\":\"Food\",\"msg\":\"Meals at Rs 99\",\"imguri\":\"http://portal.example/offer.png\"}");
        // With an image uri the notice shows up later, hence the wait; tapping it opens OMitra.
        host.until(() -> note("Monsoon offer") != null);
        assertEquals(OMitra.class.getName(), tap(note("Monsoon offer")).getComponent().getClassName());

        CommPref.setAppVersionPref(40);
        // An update notice for the version already stored posts nothing; a higher version posts
        // one that opens a view intent.
        push("APP_UPDATES", "{\"app_version\":40,\"msg\":\"Same version\"}");
        assertNull(note("Update OMitra App"));
        push("APP_UPDATES", "{\"app_version\":46,\"msg\":\"Faster PNR status\"}");
        assertEquals(Intent.ACTION_VIEW, tap(note("Update OMitra App")).getAction());

        push("CHAT_MSG_NOTIFY", "{\"title\":\"Rail chat\",\"msg\":\"New in 12951\",\"group_id\":\"6401\",\"groupname\":\"12951 Mumbai Rajdhani\",\"category\":\"train\"}");
        Intent chat = tap(note("Rail chat"));
        // A chat notice opens ChatRoomMsg with the group id from the payload.
        assertEquals(ChatRoomMsg.class.getName(), chat.getComponent().getClassName());
        assertEquals("6401", chat.getStringExtra("GroupId"));
    }

    @Test
    public void foodOrderStatusIsStoredAndNotified() throws Exception {
        // An order stored as Booked, so the push must overwrite its status.
        new DBFoodOrderList().AddFoodOrder("FO17", new Constants.Dborderdetails(), "Booked");
        push("FOOD_ORDER_UPDATES", "{\"order_id\":\"FO17\",\"order_status\":\"Delivered\"}");
        assertEquals("Delivered", new DBFoodOrderList().getFoodOrderDetail().get(0).b_status);
        assertEquals("Delivered", text(note("Your food order FO17 has been ")));
    }

    @Test
    public void installReferrerIsReported() {
        SVGenericRequest.serverResp = null;
        // The referrer broadcast reaches the app's receiver, which reports it to the server.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=friend"));
        host.until(() -> SVGenericRequest.serverResp != null);
        assertEquals("Saved", SVGenericRequest.serverResp.status_msg);
    }

    @Test
    public void installReferrerAnsweredByAnErrorPageWaitsInTheCache() throws Exception {
        SVGenericRequest.serverResp = null;
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=friend");
        app.sendBroadcast(referrer);
        host.until(() -> SVGenericRequest.serverResp != null); // an answered one first
        // While it is open, every request is answered 200 with an HTML page; closing it when the
        // block ends puts normal answers back.
        try (AutoCloseable page = Host.answerAll(200, "<html>Bad Gateway</html>")) {
            app.sendBroadcast(referrer);
            host.settle(1500);
        }
        // The unparsed answer leaves the second report waiting in the cache, and the count of one
        // shows the first was not left there.
        assertEquals(1, new DbNetworkCache().getCacheCount("SEND_DEVICE_ID"));
    }

    @Test
    public void settingFlagsAreSavedAndAcknowledged() throws Exception {
        SVGenericRequest.serverResp = null;
        push("ALL_SETTING_FLAG", "{\"adFlag\":\"HIDE\",\"wakeupFlag\":\"0\",\"liveNotificationFlag\":\"0\",\"subject\":\"Settings\",\"msg\":\"Updated\"}");
        // Each flag in the payload overwrites its preference, and the subject becomes the notice
        // title.
        assertEquals("HIDE", CommPref.getAdVisibility());
        assertEquals(0, CommPref.getAlarmFlag());
        assertEquals(0, CommPref.getLiveTrainUpdatePref());
        assertEquals("Updated", text(note("Settings")));
        // The acknowledgement may be queued in the network cache first; an empty cache means it
        // was sent.
        host.until(() -> new DbNetworkCache().getCacheCount() == 0);
        assertEquals("Saved", SVGenericRequest.serverResp.status_msg);
    }

    @Test
    public void malformedPayloadIsDropped() throws Exception {
        push("NEW_USER_MSG", "{not json");
        push("PNR_UPDATE", "[1,2]");
        // Neither bad payload posts a notice, and the wake lock is released anyway.
        assertEquals(0, notes());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    static String at(long millis) {
        // Minute precision in the default zone, the form PUSH_WAKEUP carries in its time field.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(millis);
    }

    MediaPlayer siren() throws Exception {
        // Reads CommFunc's private static player, which is null while no siren exists.
        Field f = CommFunc.class.getDeclaredField("siren");
        f.setAccessible(true);
        return (MediaPlayer) f.get(null);
    }

    @Test
    public void wakeUpRingsOnlyInsideItsWindow() throws Exception {
        // Media info is registered for the default alarm sound so the shadow player accepts it as
        // a data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo());
        CommPref.setAlarmFlag(1);
        SVGenericRequest.serverResp = null;
        push("PUSH_WAKEUP", "{\"msg\":\"Kota in 15 minutes\",\"time\":\"" + at(System.currentTimeMillis()) + "\"}");
        assertEquals("Kota in 15 minutes", text(note("Wake Up Alarm")));
        assertTrue(siren().isPlaying());
        // Stopping the siren sends the acknowledgement waited for next.
        CommFunc.offAlarmSiran();
        host.until(() -> SVGenericRequest.serverResp != null);
        assertEquals("Saved", SVGenericRequest.serverResp.status_msg);
        SVGenericRequest.serverResp = null;

        // an hour-old push (now's minute equal to its minute) is stale: shown, not rung
        push("PUSH_WAKEUP", "{\"msg\":\"Kota\",\"time\":\"" + at(System.currentTimeMillis() - 3600000) + "\"}");
        // After waiting, the stale push has sent nothing and created no new siren.
        host.settle(500);
        assertNull(SVGenericRequest.serverResp);
        assertNull(siren());
    }

    static String update(String jid, String code, String name, int km, int delay) {
        // A LIVE_TRAIN_LOCATION payload: distance as a number, delay in minutes as a string,
        // update time now.
        return "{\"jid\":\"" + jid + "\",\"train_no\":\"" + TRAIN + "\",\"current_station_code\":\"" + code + "\",\"current_station_name\":\""
                + name + "\",\"distance\":" + km + ",\"delay\":\"" + delay + "\",\"update_datetime\":\"" + CommFunc.currentTime() + "\"}";
    }

    @Test
    public void liveLocationIsStoredAndNotified() throws Exception {
        trip();
        String jid = jid();
        push("LIVE_TRAIN_LOCATION", update(jid, "ST", "Surat", 263, 20));
        assertEquals("ST", new DbLocation().GetCurrentLocation(jid).current_station_code);
        // The title uses the train name cut short, followed by "Live Train Updates".
        Notification n = note("Mumbai Rajd Live Train Updates");
        assertEquals("Surat late by  20 mins", text(n));
        // 129 km is Vadodara Jn's 392 km from the next push less Surat's 263.
        assertTrue(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)).endsWith(" Next - Vadodara Jn , around 129 km away"));
        assertEquals(jid, tap(n).getStringExtra("JID"));

        // the train followed on the live screen: OMitra is told to reopen it
        CommPref.setCustomTrackJIDPref(jid);
        // With the journey tracked on the live screen, the push marks LiveTrainTrackMap as the
        // section to show and the notice opens OMitra.
        push("LIVE_TRAIN_LOCATION", update(jid, "BRC", "Vadodara Jn", 392, 0));
        assertEquals("LiveTrainTrackMap", CommFunc.getOMitraFrag());
        assertEquals(OMitra.class.getName(), tap(note("Live Train Updates")).getComponent().getClassName());
    }

    long alarmAt(Class<?> receiver) {
        // Returns the trigger time of the scheduled alarm whose intent targets the given receiver,
        // or 0 if there is none.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) return a.triggerAtTime;
        return 0;
    }

    @Test
    public void aLateTrainNearItsDestinationMovesTheArrivalReminders() throws Exception {
        // a trip on 12951 (Kota 03:25, New Delhi 08:32 the next day) that left yesterday, late enough that it is still
        // due, though the same clock time on its start day has passed
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String yesterday = f.format(System.currentTimeMillis() - 86400000L);
        // Yesterday's date at 08:32 plus one day: the scheduled arrival in New Delhi this morning.
        long arrival = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(yesterday + " 08:32").getTime() + 86400000L;
        // The delay puts the delayed arrival 735 minutes from now. If it is now 10:00, 88 minutes
        // have passed since 08:32, so the delay is 823 and the arrival 22:15.
        int delay = (int) ((System.currentTimeMillis() - arrival) / 60000) + 735;
        SvTrainRoute.getTrainRoute(TRAIN, app, "train_route");
        host.until(() -> CommFunc.getObj().IsTrainRouteAvailable(TRAIN));
        // The trip's train and date are stored before the status request that creates the trip.
        CommPref.setTripTrainnum(TRAIN);
        CommPref.setTripDate(yesterday);
        SVPnrStatus.getPnrStatus("newtrip", "1001", "", null, true, null, "");
        host.until(() -> !new DbHelperPNRTable().getAllPnrs().isEmpty());
        // The only stored journey is this trip, so the first key gives its jid.
        String jid = new DbHelperPNRTable().getJidFromPnr(new DbHelperPNRTable().getAllPnrs().keySet().iterator().next());

        push("LIVE_TRAIN_LOCATION", update(jid, "KOTA", "Kota Jn", 918, delay));
        // The reminders sit 30 minutes before and 30 minutes after the delayed arrival.
        assertEquals(arrival + (delay - 30) * 60000L, alarmAt(TrainAlarmReceiverArvl.class));
        assertEquals(arrival + (delay + 30) * 60000L, alarmAt(TrainAlarmReceiverArvlAfter.class));
    }
}
