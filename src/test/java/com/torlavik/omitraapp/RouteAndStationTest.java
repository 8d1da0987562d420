/*
 * Robolectric tests drive the train search screens: route lookup, trains due at a station and
 * trains between two stations. Each test builds a Host, opens screens through the hub or by
 * Intent, types into fields, clicks submit and then calls settle so replies arrive before rows are
 * read from the RecyclerViews. The helpers share that Host, whose settle returns the activity in
 * front after waiting. Some tests cut the network through the ConnectivityManager shadow or wrap
 * clicks in Host.answerAll, and one asks the server directly through post to learn which rows to
 * expect.
 */
package com.torlavik.omitraapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.screens.TrainBtnStation;
import com.torlavik.omitraapp.screens.TrainLiveStation;
import com.torlavik.omitraapp.screens.TrainRouteScreen;
import com.torlavik.omitraapp.tabsswipe.TabsSwipe;
import com.torlavik.omitraapp.utils.CommPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Train route, trains at a station and trains between two stations, from the train search hub. */
@RunWith(RobolectricTestRunner.class)
public class RouteAndStationTest {

    /** The train search hub of a signed-in user, opened from the home screen. */
    static Activity hub(Host host) {
        // Both preferences are stored before launch, so the home screen comes up for user id 1001
        // with verification marked done.
        CommPref.setUIDPref("1001");
        CommPref.setVerificationDonePref(1);
        // launch waits 2500 ms for the home screen and the trainsearch tile is clicked on it;
        // settle(300) then hands back whichever activity the click brought forward.
        host.launch(2500).findViewById(R.id.trainsearch).performClick();
        return host.settle(300);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position not laid out yet, so asking for
     * a missing row fails here with a NullPointerException rather than an assertion.
     */
    static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Casts the found view to TextView, so an id that names another kind of view throws
     * ClassCastException.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Opens TrainRouteScreen by Intent rather than through the hub, submits the typed text and
     * gives the reply 1500 ms; it returns the route activity even if the click opened something
     * else.
     */
    static Activity routeScreen(Host host, String typed) {
        Activity route = host.open(new Intent(RuntimeEnvironment.getApplication(), TrainRouteScreen.class), 100);
        ((TextView) route.findViewById(R.id.train_et)).setText(typed);
        route.findViewById(R.id.submit_b).performClick();
        host.settle(1500);
        return route;
    }

    @Test
    public void routeFromSearchHubThenFromStoreOffline() {
        Host host = new Host();
        // The hub's route tile must open TrainRouteScreen, which the class check below confirms.
        hub(host).findViewById(R.id.train_routeLL).performClick();
        Activity route = host.settle(300);
        assertEquals(TrainRouteScreen.class, route.getClass());
        ((TextView) route.findViewById(R.id.train_et)).setText("12951: Mumbai Rajdhani");
        route.findViewById(R.id.submit_b).performClick();
        host.settle(1500);
        assertEquals("12951 Mumbai Rajdhani (6Stops)", ((TextView) route.findViewById(R.id.textStationName)).getText().toString());
        View stop = row(route, R.id.train_route, 2);
        // Joins five fields of the third stop with "|" so one assertion covers station, distance,
        // arrival, departure and halt; 21:06 to 21:16 gives the 10 min halt.
        assertEquals("Vadodara Jn (BRC)|392 km|21:06|21:16|10 min", text(stop, R.id.textStation) + "|" + text(stop, R.id.textDist)
                + "|" + text(stop, R.id.textArr) + "|" + text(stop, R.id.textDep) + "|" + text(stop, R.id.textStop));

        ConnectivityManager cm = route.getSystemService(ConnectivityManager.class);
        // A null active network makes the device look offline for every screen that follows in
        // this test.
        shadowOf(cm).setActiveNetworkInfo(null);
        // 12951 was fetched online above, so its six stops must still list with no network; 12302
        // was never fetched and gets the toast instead.
        route = routeScreen(host, "12951");
        assertEquals(6, ((RecyclerView) route.findViewById(R.id.train_route)).getAdapter().getItemCount());
        routeScreen(host, "12302");
        assertEquals("Oye! No Internet available!", ShadowToast.getTextOfLatestToast());
    }

    /** The refusals stop there: no route is asked for (the server would answer "Train ... not found"). */
    @Test
    public void routeRefusesInvalidTrainNumbers() {
        Host host = new Host();
        Host.startServer();
        // Each pair holds the typed text and the toast it must raise: three digits, four digits,
        // and text with a letter inside the number.
        String[][] cases = {{"129", "Enter the Train Number"}, {"1295", "Enter valid train number..   !"},
                {"12a51 Express", "Select train number from given list "}};
        for (String[] c : cases) {
            Activity route = routeScreen(host, c[0]);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // textStationName staying GONE shows that no route header was filled in for a refused
            // number.
            assertEquals(View.GONE, route.findViewById(R.id.textStationName).getVisibility());
        }
    }

    @Test
    public void routeAndTrainsAtStationTellAnEmptyReply() throws Exception {
        Host host = new Host();
        // Only the user id is set here; the screens are opened directly by Intent, not through the
        // hub.
        CommPref.setUIDPref("1001");
        Activity live = host.open(new Intent(RuntimeEnvironment.getApplication(), TrainLiveStation.class), 100);
        ((TextView) live.findViewById(R.id.src_stn_autols)).setText("NDLS:New Delhi");
        // The station is typed and given 1000 ms before the empty replies begin, so its suggestion
        // request is answered normally.
        host.settle(1000);
        // Empty 200 replies are set up only inside this try block; leaving it closes the resource.
        try (AutoCloseable empty = Host.answerAll(200, "")) {
            live.findViewById(R.id.submit_b).performClick();
            host.settle(1500);
            // The progress dialog must be closed again after an empty reply, not left open.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Some network error, Please Try Again", ShadowToast.getTextOfLatestToast());
            // Clears the toast so the next assertion cannot pass on the one already shown.
            ShadowToast.reset();
            Activity route = routeScreen(host, "12951: Mumbai Rajdhani"); // typing asks for suggestions too
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Some network error, Please Try Again", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, route.findViewById(R.id.textStationName).getVisibility());
            ShadowToast.reset();
            ((TextView) live.findViewById(R.id.src_stn_autols)).setText("Pune"); // station suggestions
            host.settle(1500);
            assertEquals("Some network error, Please Try Again", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void trainsAtStationInNextHoursAndAddAsTrip() throws Exception {
        Host host = new Host();
        Activity hub = hub(host);
        // trains stop at a station only some hours of the day: take the first station with a train due
        Constants.LiveStation due = null;
        String station = null;
        for (String s : new String[]{"NDLS", "MMCT", "KOTA", "BRC", "RTM", "ST", "NZM", "AGC", "JHS", "BPL", "NGP", "CNB", "HWH"}) {
            // tm=8 must agree with the spinner slot chosen below, or the screen and this query
            // would cover different hours.
            due = new Gson().fromJson(post("http://server.railapp.example/Traindetails/gettrainsviastn",
                    "src_stn_nm=" + s + "&dest_stn_nm=&tm=8"), Constants.LiveStation.class);
            station = s;
            // Stops at the first station whose reply is not empty and whose first train is not
            // 12002.
            if (!due.train_data.isEmpty() && !due.train_data.get(0).trainNo.equals("12002")) break;
        }
        hub.findViewById(R.id.live_stationLL).performClick();
        Activity live = host.settle(300);
        assertEquals(TrainLiveStation.class, live.getClass());
        ((Spinner) live.findViewById(R.id.timespinner)).setSelection(3);
        host.settle(100);
        assertEquals("8", CommPref.getLiveStationTimeSlot());
        ((TextView) live.findViewById(R.id.src_stn_autols)).setText(station + ":Some Station");
        live.findViewById(R.id.submit_b).performClick();
        host.settle(1500);

        Constants.allTrains first = due.train_data.get(0);
        // The row read is position 0 when the reply holds more than two trains and position 1
        // otherwise; either way it must show the reply's first train.
        View row = row(live, R.id.livestation_list, due.train_data.size() > 2 ? 0 : 1);
        assertEquals("(" + first.trainNo + ") " + first.trainName, text(row, R.id.trainnumTV));
        assertEquals(first.schArr, text(row, R.id.schArr));
        assertEquals(first.schDep, text(row, R.id.schDept));
        // The list holds one item more than the trains in the reply.
        assertEquals(((RecyclerView) live.findViewById(R.id.livestation_list)).getAdapter().getItemCount(),
                due.train_data.size() + 1);

        row.findViewById(R.id.adtrip).performClick();
        Activity trip = host.settle(2000);
        assertEquals(TabsSwipe.class, trip.getClass());
        // The trip id is today's date in yyyy-MM-dd immediately followed by the train number, with
        // no separator.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + first.trainNo, trip.getIntent().getStringExtra("JID"));
    }

    @Test
    public void trainsBetweenStationsShowDepartureAndArrivalInPlace() {
        Host host = new Host();
        hub(host).findViewById(R.id.train_btn_stnLL).performClick();
        Activity between = host.settle(300);
        assertEquals(TrainBtnStation.class, between.getClass());
        TextView src = between.findViewById(R.id.station_et), dst = between.findViewById(R.id.destinationet);
        // "Mumbai" is not in CODE:Name form, so the source field gets an error and no search
        // starts.
        src.setText("Mumbai");
        between.findViewById(R.id.submit_b).performClick();
        assertEquals("Please enter source ", String.valueOf(src.getError()));
        // A valid source with an empty destination moves the error to the destination field.
        src.setText("MMCT:Mumbai Central");
        between.findViewById(R.id.submit_b).performClick();
        assertEquals("Please enter destination ", String.valueOf(dst.getError()));

        dst.setText("NDLS:New Delhi");
        between.findViewById(R.id.submit_b).performClick();
        host.settle(1500);
        View row = row(between, R.id.train_list, 1);
        assertEquals("Mumbai Rajdhani (12951)", text(row, R.id.trainTV));
        assertEquals("MMCT(17:00)", text(row, R.id.deptTV));
        assertEquals("NDLS(08:32)", text(row, R.id.arrTV));
        // 15:32 is the run from 17:00 to 08:32 the next day: 17:00 plus 15:32 gives 32:32, which
        // is 08:32.
        assertEquals("15:32|Rajdhani|Daily", text(row, R.id.traveltimeTV) + "|" + text(row, R.id.traintypeTV) + "|"
                + text(row, R.id.runningday));

        // Clicking the train's card opens its route directly, with the same header as a typed
        // search.
        row.findViewById(R.id.cardview).performClick();
        Activity route = host.settle(1500);
        assertEquals(TrainRouteScreen.class, route.getClass());
        assertEquals("12951 Mumbai Rajdhani (6Stops)", ((TextView) route.findViewById(R.id.textStationName)).getText().toString());
    }

    /** A form POST straight to the server replacement (the JVM's proxy). */
    static String post(String url, String form) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST with the form as UTF-8 body; no
        // Content-Type header is set.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException for an error status, so a failed query ends the
        // calling test.
        try (InputStreamReader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            StringBuilder b = new StringBuilder();
            char[] buf = new char[4096];
            // Reads in 4096-char chunks until read returns -1; with a non-empty buffer it never
            // returns 0, so the loop cannot stop early.
            for (int n; (n = r.read(buf)) > 0; ) b.append(buf, 0, n);
            return b.toString();
        }
    }
}
