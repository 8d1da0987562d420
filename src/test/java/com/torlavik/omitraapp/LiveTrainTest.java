/*
 * Robolectric tests for the live train status screen. They cover tracking a train picked by day
 * offset, validating the train number field, a pushed location update against refresh, the map
 * marker for the user's position, the chat room with no network, and the screen's food, trip,
 * chat, share and feedback actions. openLive starts the local server and sets uid 1001 before
 * opening the screen. track picks a day row, types the train, submits and returns the activity
 * host.settle yields. The tracked journey's JID is kept in CommPref as a day string followed by
 * the train number, and tests read it back to check state or to build pushes.
 */
package com.torlavik.omitraapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.android.gms.maps.model.Marker;
import com.torlavik.omitraapp.db.DbLocation;
import com.torlavik.omitraapp.db.DbNetworkCache;
import com.torlavik.omitraapp.screens.ChatRoomMsg;
import com.torlavik.omitraapp.screens.CurrentLocationLive;
import com.torlavik.omitraapp.screens.InfoActivity;
import com.torlavik.omitraapp.screens.LiveTrainStatusScreen;
import com.torlavik.omitraapp.tabsswipe.TabsSwipe;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SingleVolley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

/** Live train status (custom journey tracking) and the actions of its screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveTrainTest {
    // 12723 runs daily HYB 06:25 -> NDLS 08:30 next day (45 min late there): a run started two or
    // three days ago has always ended, at New Delhi.
    static final String TRAIN = "12723";

    /** Picks a day in the screen's day list, types the train and starts tracking. */
    static Activity track(Host host, Activity live, String train, int day) {
        // day is a row index in the day list dialog; row 2 pairs with the "2 Day's before" label.
        // The date button must open the dialog first, because the next line reads whichever dialog
        // is latest.
        live.findViewById(R.id.datebtn).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(day);
        ((TextView) live.findViewById(R.id.trainNum_et)).setText(train);
        live.findViewById(R.id.submit_b).performClick();
        return host.settle(3000);
    }

    static Activity openLive(Host host) {
        Host.startServer();
        // uid 1001 is set before the screen opens; the food link later must carry uid=1001.
        CommPref.setUIDPref("1001");
        return host.open(new Intent(RuntimeEnvironment.getApplication(), LiveTrainStatusScreen.class), 300);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tracksTrainFromPnrListThenStops() throws Exception {
        Host host = new Host();
        CommPref.setUIDPref("1001");
        CommPref.setVerificationDonePref(1);
        host.launch(2500).findViewById(R.id.tracktrain).performClick();
        // The train text carries the name after a colon, the form a pick from the suggestion list
        // gives. A bare "12723" is also accepted in the other tests.
        Activity live = track(host, host.settle(500), TRAIN + ": Telangana Express", 2);

        // Row 2 in track matches this label, so the JID is that day's string followed by "12723".
        String jid = LiveTrainStatusScreen.getDate("2 Day's before") + TRAIN;
        assertEquals(jid, CommPref.getCustomTrackJIDPref());
        assertEquals("12723 - Telangana Express", text(live, R.id.textTrainName));
        // A run from two days back has ended. The screen therefore shows the destination as
        // current, Hazrat Nizamuddin as previous and the 45-minute delay, with no next station.
        assertEquals("New Delhi", text(live, R.id.textTrainStatus));
        assertEquals("Hazrat Nizamuddin", text(live, R.id.textTrainStatusPrevious));
        assertEquals("Delay: 45 mins on Destination", text(live, R.id.textTrainStatusDelay));
        assertEquals(View.GONE, live.findViewById(R.id.TrainStatusNext).getVisibility());
        assertEquals(7, ((ListView) live.findViewById(R.id.routelist)).getAdapter().getCount());
        // each update told to the screen makes it ask again: an unchanged status must end that
        AtomicInteger asked = new AtomicInteger();
        // Reflection reaches SingleVolley's private request queue to count finished requests. The
        // listener is added only after track has settled, so tracking's own requests are not
        // counted, and zero after 1500 more settling shows the screen stopped asking.
        Field queue = SingleVolley.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(SingleVolley.getUniqueInstance())).addRequestFinishedListener(r -> asked.incrementAndGet());
        host.settle(1500);
        assertEquals(0, asked.get());

        live.findViewById(R.id.trainStatus).performClick();
        ListView stations = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.juList);
        assertEquals(7, stations.getAdapter().getCount());
        TextView passed = stations.getAdapter().getView(3, null, stations).findViewById(R.id.stationName);
        assertEquals(0xFF212121, passed.getCurrentTextColor()); // a plain row keeps the list's text colour

        // Cancelling must remove the stored location for the JID, clear the pref to "", hide the
        // status panel and show the toast.
        live.findViewById(R.id.delete_b).performClick();
        host.settle(1500);
        assertNull(new DbLocation().GetCurrentLocation(jid));
        assertEquals("", CommPref.getCustomTrackJIDPref());
        assertEquals(View.GONE, live.findViewById(R.id.trainStatus).getVisibility());
        assertEquals("Tracking has been cancelled..!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesEmptyAndInvalidTrainNumbers() {
        Host host = new Host();
        Activity live = openLive(host);
        // Each bad input produces its own toast: an empty field, a number with a letter, and text
        // that is not a list pick.
        String[][] cases = {{"", "Enter the Train Number"}, {"12a", "Enter valid train number..   !"},
                {"12a45 Express", "Select train number from given list  !"}};
        for (String[] c : cases) {
            ((TextView) live.findViewById(R.id.trainNum_et)).setText(c[0]);
            live.findViewById(R.id.submit_b).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        ((TextView) live.findViewById(R.id.trainNum_et)).setText("127");
        live.findViewById(R.id.submit_b).performClick();
        host.settle(500);
        // The four submissions yield three toasts, so "127" raised none, and the empty pref shows
        // it started no tracking either.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("", CommPref.getCustomTrackJIDPref());
    }

    /** Three days back the screen asks no more on its own: a pushed update stays until Refresh. */
    @Test
    public void earlyTrainsNextStationIsEarlierAndRefreshRestoresServerStatus() {
        Host host = new Host();
        // Row 3 picks the run from three days back, which has also ended at New Delhi.
        Activity live = track(host, openLive(host), TRAIN, 3);
        String jid = CommPref.getCustomTrackJIDPref();
        assertEquals("New Delhi", text(live, R.id.textTrainStatus));

        // at Nagpur (578 km), 10 minutes early; Bhopal (968 km) is due 23:15
        CommFunc.refreshLocation("{\"jid\":\"" + jid + "\",\"train_no\":\"12723\",\"current_station_code\":\"NGP\","
                + "\"current_station_name\":\"Nagpur\",\"distance\":578,\"actdp\":\"04:00 PM\",\"delay\":\"-10\"}");
        host.settle(300);
        assertEquals("Nagpur", text(live, R.id.textTrainStatus));
        assertEquals("Early: 10 mins on 16:00", text(live, R.id.textTrainStatusDelay));
        // Next station worked out: 968 km minus 578 km leaves 390 km, and the 23:15 due time minus
        // the 10 early minutes gives 23:05.
        assertEquals("Bhopal Jn 23:05 ETT, 390 km", text(live, R.id.textTrainStatusNext));

        // Refresh asks the server again, whose run has ended, so the pushed Nagpur status gives
        // way to New Delhi.
        live.findViewById(R.id.refresh_b).performClick();
        host.settle(2000);
        assertEquals("New Delhi", text(live, R.id.textTrainStatus));
    }

    @Test
    public void myPositionOnTheMap() throws Exception {
        Host host = new Host();
        Activity live = track(host, openLive(host), TRAIN, 2);
        // The permission and an enabled GPS provider are set before the click so the map screen
        // can get a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = live.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        live.findViewById(R.id.currlocationimg).performClick();
        Activity map = host.settle(300);
        assertEquals(CurrentLocationLive.class, map.getClass());
        // getBestProvider with enabledOnly true returns an enabled provider, here the GPS one
        // enabled above. simulateLocation then hands the fix to the listeners registered on it.
        Location fix = new Location(lm.getBestProvider(new Criteria(), true));
        fix.setLatitude(23.26);
        fix.setLongitude(77.41);
        shadowOf(lm).simulateLocation(fix);
        host.settle(200);

        // The marker is read through reflection from CurrentLocationLive's private field, after
        // the fix has been delivered.
        Field f = CurrentLocationLive.class.getDeclaredField("currLocationMarker");
        f.setAccessible(true);
        Marker marker = (Marker) f.get(map);
        assertEquals("You are here", marker.options.title);
        assertEquals(77.41, marker.options.position.longitude, 1e-9);
        assertTrue(marker.infoWindowShown);
        assertEquals("LiveTrainTrackMap", CommFunc.getOMitraFrag());
    }

    @Test
    public void chatRoomWithoutNetworkEndsItsWaitWithAMessage() throws Exception {
        Host host = new Host();
        Activity live = track(host, openLive(host), TRAIN, 2);
        // try-with-resources closes the resource at the end of the block, so whatever answerAll
        // sets up covers only the chat click and the settle.
        try (AutoCloseable down = Host.answerAll(0, "")) {
            live.findViewById(R.id.railchatLL).performClick();
            // Row 3 is the train's own route room, Hyderabad Deccan to New Delhi.
            shadowOf((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView)).performItemClick(3);
            host.settle(1500);
        }
        // The wait dialog must be closed and an error toast shown, with the app still on the live
        // screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Some network error, Please Try Again", ShadowToast.getTextOfLatestToast());
        assertEquals(LiveTrainStatusScreen.class, host.current.getClass());
    }

    @Test
    public void foodTripChatShareAndFeedbackFromTheLiveScreen() {
        Host host = new Host();
        Activity live = track(host, openLive(host), TRAIN, 2);
        // The date is read while tracking is active; the trip screen's JID must equal this date
        // followed by the train number.
        String date = CommPref.getCustomTrackDatePref();

        live.findViewById(R.id.foodlivetrain).performClick();
        Activity food = host.settle(300);
        assertEquals(InfoActivity.class, food.getClass());
        String url = shadowOf((WebView) food.findViewById(R.id.ologin)).getLastLoadedUrl();
        // Only the prefix, the uid parameter and the trailing train number are asserted; the order
        // of the other parameters is not.
        assertTrue(url, url.startsWith("https://food-partner.example/Services/FoodOnPnr.html?") && url.contains("&uid=1001&")
                && url.endsWith("&train_no=12723"));

        // openLive opens a fresh live screen before each action; the tracked journey stays in
        // CommPref between them.
        live = openLive(host);
        live.findViewById(R.id.addtripbtn).performClick();
        Activity trip = host.settle(2000);
        assertEquals(TabsSwipe.class, trip.getClass());
        assertEquals(date + TRAIN, trip.getIntent().getStringExtra("JID"));

        live = openLive(host);
        live.findViewById(R.id.railchatLL).performClick();
        ListView rooms = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
        assertEquals("Hyderabad Deccan:New Delhi", rooms.getAdapter().getItem(3));
        shadowOf(rooms).performItemClick(3);
        Activity room = host.settle(2000);
        assertEquals(ChatRoomMsg.class, room.getClass());
        // The list row shows full station names, while the started room gets the station codes
        // "HYB:NDLS" and its category.
        assertEquals("HYB:NDLS", room.getIntent().getStringExtra("GroupName"));
        assertEquals("Favourite Route", room.getIntent().getStringExtra("category"));

        live = openLive(host);
        live.findViewById(R.id.sharescreen).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share click starts a chooser; the ACTION_SEND intent itself travels inside it as
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The screenshot written to external storage must not be empty.
        assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "screenshot.jpg").length() > 0);

        live.findViewById(R.id.track_feed).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // Submitting the empty form must show the empty-text error.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(100);
        assertEquals(live.getString(R.string.empty_text_error), ShadowToast.getTextOfLatestToast());
        live.findViewById(R.id.track_feed).performClick();
        form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(form).getView()).setText("Coach B2 is clean");
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(100);
        // With text entered, the thanks toast shows. After more settling the network cache must
        // hold no entries.
        assertEquals("Thanks for valuable feedback", ShadowToast.getTextOfLatestToast());
        host.settle(1500);
        assertEquals(0, new DbNetworkCache().getCacheCount());
    }
}
