/*
 * Robolectric tests cover seat availability by date and sort order, current booking per class, the
 * suggestions in every field the hub's five tiles open, and the food notice raised after a PNR is
 * added. The helpers share one Host: click acts on host.current and then settles, type fills a
 * field, and item forces a RecyclerView to lay out so that its rows exist before row or text read
 * them. Dates are checked against today through date, so the seat assertions hold on any day.
 * Failure paths are driven through Host.answerAll, the toast shadow and the dialog shadow.
 */
package com.torlavik.omitraapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlavik.omitraapp.adapter.AutoCompleteAdapter;
import com.torlavik.omitraapp.screens.CurrentBookingAvail;
import com.torlavik.omitraapp.screens.FoodAvailablityActivity;
import com.torlavik.omitraapp.screens.SeatAvaibility;
import com.torlavik.omitraapp.screens.TrainBtnStation;
import com.torlavik.omitraapp.screens.TrainLiveStation;
import com.torlavik.omitraapp.screens.TrainRouteScreen;

import com.torlavik.omitraapp.screens.SeatAvailibityScreen;
import com.torlavik.omitraapp.utils.CommPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Seat availability, current booking, the train search hub with its suggestions, and food on a PNR's route. */
@RunWith(RobolectricTestRunner.class)
public class SeatsAndBookingTest {

    /** Starts the app as a known user and opens the train search hub from the main screen. */
    static Activity hub(Host host) {
        ChatRoomTest.user("9820012345");
        host.launch(2500);
        // Waits 1000 ms after tapping the trainsearch tile so the hub is the current activity when
        // returned.
        return click(host, R.id.trainsearch, 1000);
    }

    static Activity click(Host host, int id, long ms) {
        // Uses host.current rather than a given activity, so the id must exist on whichever screen
        // is in front.
        host.current.findViewById(id).performClick();
        return host.settle(ms);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String row(Activity a, int list, int i) {
        // Host.texts gives the row's texts one per line, which is why the assertions match strings
        // such as "3A\n44".
        return Host.texts(item((RecyclerView) a.findViewById(list), i));
    }

    static String date(int days) {
        // Today plus days, in dd-MM-yyyy; Calendar.add carries over month and year ends, so the
        // last day of a month plus 1 gives the first of the next.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    }

    @Test
    public void seatAvailabilityListsTrainsWithClassesSortsAndSteps() {
        Host host = new Host();
        CommPref.setSeatAvailDate("01-01-2020"); // an earlier search's date
        hub(host);
        Activity a = click(host, R.id.seat_availLL, 1000);
        type(a, R.id.src_stn_auto, "MMCT:Mumbai Central");
        type(a, R.id.dest_stn_auto, "ST:Surat");
        a = click(host, R.id.checkavailTV, 3000);
        assertEquals(SeatAvailibityScreen.class, a.getClass());
        // The stored earlier date must not carry over: the search opens on today.
        assertEquals(date(0), ((TextView) a.findViewById(R.id.selectdate)).getText().toString());
        host.settle(2000);
        String first = row(a, R.id.seatavailibility, 0);
        assertTrue(first, first.startsWith("Mumbai Rajdhani(12951)"));
        // Class names and free seats alternate line by line: 44 in 3A, 16 in 2A, 5 in 1A.
        assertTrue(first, first.contains("3A\n44\n2A\n16\n1A\n5")); // General quota, no bookings today
        // The second train shows 2A at 15 today, one fewer than the 16 it shows tomorrow at the
        // next date step.
        assertTrue(row(a, R.id.seatavailibility, 1).contains("2A\n15")); // the demo booking holds a 2A seat today

        a.findViewById(R.id.sortseatlist).performClick();
        ListView sorts = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
        // Item position 2 is the third sort option; 12953's shorter time must move it to the top.
        sorts.performItemClick(null, 2, 2); // Total Travel Time: 12953 takes 02:35, 12951 02:43
        host.settle(2000);
        assertTrue(row(a, R.id.seatavailibility, 0).startsWith("August Kranti Rajdhani(12953)"));

        click(host, R.id.nextdate, 3000);
        assertEquals(date(1), ((TextView) a.findViewById(R.id.selectdate)).getText().toString());
        assertTrue(row(a, R.id.seatavailibility, 1).contains("2A\n16"));
        // The picker is confirmed without changing its date, and 2A drops back to today's 15.
        a.findViewById(R.id.selectdate).performClick(); // the date picker, left at today, refreshes the list as well
        ((DatePickerDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(3000);
        assertTrue(row(a, R.id.seatavailibility, 1).contains("2A\n15"));
    }

    @Test
    public void seatSearchRefusesMissingOrSameStations() throws Exception {
        Host host = new Host();
        Activity a = host.open(new Intent(RuntimeEnvironment.getApplication(), SeatAvaibility.class), 300);
        a.findViewById(R.id.checkavailTV).performClick();
        assertEquals("Enter Source station", ShadowToast.getTextOfLatestToast());
        type(a, R.id.src_stn_auto, "ST:Surat");
        a.findViewById(R.id.checkavailTV).performClick();
        assertEquals("Enter Destination station", ShadowToast.getTextOfLatestToast());
        type(a, R.id.dest_stn_auto, "ST:Surat");
        a.findViewById(R.id.checkavailTV).performClick();
        assertEquals("Source destination cannot be same .", ShadowToast.getTextOfLatestToast());
        // An empty station code before the colon sets an error on the field instead of raising a
        // toast.
        type(a, R.id.src_stn_auto, ":Surat");
        a.findViewById(R.id.checkavailTV).performClick();
        assertEquals("Select Source Stataion", ((TextView) a.findViewById(R.id.src_stn_auto)).getError().toString());
        // None of the refusals so far may have started another activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        type(a, R.id.src_stn_auto, "MMCT:Mumbai Central");
        try (AutoCloseable empty = Host.answerAll(200, "")) {
            // After an empty reply the search screen stays in front, as assertSame checks, and a
            // toast follows.
            assertSame(a, click(host, R.id.checkavailTV, 1500));
        }
        assertEquals("Some network error, Please Try Again", ShadowToast.getTextOfLatestToast());
        // Opened with no search extras, stepping to the previous date must ask for a source
        // station.
        a = host.open(new Intent(RuntimeEnvironment.getApplication(), SeatAvailibityScreen.class), 300); // no search given
        a.findViewById(R.id.prevdate).performClick();
        assertEquals("Select Source Stataion", ((TextView) a.findViewById(R.id.src_stn_auto)).getError().toString());
    }

    @Test
    public void currentBookingShowsSeatsAndDashForClassesNotRun() {
        Host host = new Host();
        hub(host);
        Activity a = click(host, R.id.curr_seat_availLL, 1000);
        type(a, R.id.station_et, "NZM:Hazrat Nizamuddin");
        click(host, R.id.submit_b, 3000);
        // row looks for 12723 by its trainnumTV text; CC and 1A show a dash and sleeper shows a
        // seat count.
        View t = row(a, "12723"); // the Telangana Express is open for current booking at NZM at any hour
        assertEquals("-", text(t, R.id.ccTV));
        assertEquals("-", text(t, R.id.ac1TV));
        // The sleeper count must be digits only, with no dash or other text.
        assertTrue(text(t, R.id.slTV).matches("\\d+"));
    }

    @Test
    public void currentBookingEndsItsWaitWithAMessageOnAnEmptyReplyOrNoNetwork() throws Exception {
        Host host = new Host();
        Activity a = host.open(new Intent(RuntimeEnvironment.getApplication(), CurrentBookingAvail.class), 300);
        type(a, R.id.station_et, "NZM:Hazrat Nizamuddin");
        host.settle(1000);
        // Both codes run the same checks, each with a fresh toast and its own empty replies.
        for (int code : new int[]{200, 0}) {
            ShadowToast.reset();
            try (AutoCloseable down = Host.answerAll(code, "")) {
                click(host, R.id.submit_b, 1500);
            }
            // The wait dialog must be closed again after each failure.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Some network error, Please Try Again", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void currentBookingShowsDashForEveryClass() {
        Host host = new Host();
        Activity a = host.open(new Intent(RuntimeEnvironment.getApplication(), CurrentBookingAvail.class), 300);
        ((CurrentBookingAvail) a).showTrainList("{\"status_code\":\"200\",\"output\":{\"train_list\":[{\"train_no\":\"11111\","
                + "\"train_name\":\"Test\",\"LS\":\"-\",\"A1\":\"-\",\"A2\":\"-\",\"A3\":\"-\",\"CF\":\"-\",\"CC\":\"-\",\"E3\":\"-\",\"S2\":\"-\"}]}}");
        View t = row(a, "11111");
        for (int id : new int[]{R.id.slTV, R.id.ac1TV, R.id.ac2TV, R.id.ac3TV, R.id.fcTV, R.id.ccTV, R.id.e3TV, R.id.s2TV})
            assertEquals("-", text(t, id));
    }

    @Test
    public void hubOpensEachSearchWithSuggestionsInEveryField() {
        Host host = new Host();
        CommPref.setLiveStationTimeSlot("2"); // Robolectric's spinner calls its listener from setSelection: a stored slot stops the echo
        Activity hub = hub(host);
        String[][] stations = {{"Kota", "KOTA:Kota Jn"}, {"Surat", "ST:Surat"}};
        Object[][] tiles = {{R.id.train_routeLL, TrainRouteScreen.class}, {R.id.seat_availLL, SeatAvaibility.class},
                {R.id.live_stationLL, TrainLiveStation.class}, {R.id.train_btn_stnLL, TrainBtnStation.class},
                {R.id.curr_seat_availLL, CurrentBookingAvail.class}};
        // Each hub tile must open its own screen; every visible autocomplete field on that screen
        // is then tried in turn.
        for (Object[] tile : tiles) {
            hub.findViewById((Integer) tile[0]).performClick();
            Activity a = host.settle(1000);
            assertEquals(tile[1], a.getClass());
            List<AutoCompleteTextView> fields = new ArrayList<>();
            fields(a.getWindow().getDecorView(), fields);
            // A screen with no visible autocomplete field fails, with the activity named in the
            // message.
            assertTrue(a.toString(), fields.size() > 0);
            for (int i = 0; i < fields.size(); i++) {
                AutoCompleteTextView f = fields.get(i);
                // Fields backed by AutoCompleteAdapter take a train name; the others take stations
                // by index parity, so i = 0 gives Kota, i = 1 Surat and i = 2 Kota again.
                String[] k = f.getAdapter() instanceof AutoCompleteAdapter ? new String[]{"Telangana", "12723: Telangana Express"} : stations[i % 2];
                f.setText(k[0]);
                host.settle(1500);
                // Each typed word must yield exactly one suggestion, matched against the expected
                // entry.
                assertEquals(a + " " + i, 1, f.getAdapter().getCount());
                assertEquals(k[1], f.getAdapter().getItem(0));
            }
        }
    }

    @Test
    public void addingAPnrBringsTheFoodNoticeThatOpensRouteFoodWithBasketAndRefresh() {
        Host host = new Host();
        PnrJobsTest.addPnr(host, PnrJobsTest.home(host), PnrJobsTest.RAJDHANI);
        // Waits until the food notice appears, then opens the Intent its tap carries.
        host.until(() -> PushTest.note("Food Available ") != null);
        Activity a = host.open(PushTest.tap(PushTest.note("Food Available ")), 1000);
        assertEquals(FoodAvailablityActivity.class, a.getClass());
        assertEquals("12951 Trip", text(a.getWindow().getDecorView(), R.id.trainname));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.my_recycler_view);
        View thali = item(list, 0), biryani = item(list, 1), other = item(list, 2);
        // The first row gives station, time, caterer, dish and price one per line: Surat at 19:43,
        // Veg Thali for ₹120.
        assertTrue(Host.texts(thali), Host.texts(thali).contains("Surat\n19:43\nSurat Caterers 1\nVeg Thali\n₹120"));

        // The order button is found through the parent of the total view, not from the activity as
        // a whole.
        View order = ((View) a.findViewById(R.id.total).getParent()).findViewById(R.id.odr_check);
        order.performClick();
        assertEquals("You Have Not Added Any Items,Please First Add Items", ShadowToast.getTextOfLatestToast());
        thali.findViewById(R.id.recycler_book).performClick();
        // The third row is refused with the same-station-and-restaurant toast, so only the thali
        // is in the basket.
        other.findViewById(R.id.recycler_book).performClick();
        assertEquals("Select food at same station and resturent", ShadowToast.getTextOfLatestToast());
        order.performClick();
        // ₹120 alone is under the ₹200 minimum.
        assertEquals("Min Order amount is ₹200", ShadowToast.getTextOfLatestToast());
        biryani.findViewById(R.id.recycler_book).performClick();
        assertEquals("Item * 2", text(a.getWindow().getDecorView(), R.id.no_ofitems));
        // With the biryani the basket is 2 items at ₹300, which puts the biryani at ₹180.
        assertEquals("₹300", text(a.getWindow().getDecorView(), R.id.total));
        ShadowToast.reset();
        order.performClick();
        // A basket over the minimum raises no toast when ordered.
        assertNull(ShadowToast.getTextOfLatestToast());
        thali.findViewById(R.id.unselected).performClick();
        biryani.findViewById(R.id.unselected).performClick();
        assertEquals("Item * 0", text(a.getWindow().getDecorView(), R.id.no_ofitems));

        // All notices are cleared so that the refresh must post a new food notice for trip 12951.
        Notifications().cancelAll();
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        host.settle(4000);
        assertEquals("12951", PushTest.tap(PushTest.note("Food Available ")).getStringExtra("trip"));
    }

    static NotificationManager Notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static View item(RecyclerView rv, int i) {
        // Measures with unspecified size and lays out 1080 wide by 20000 tall so the rows become
        // children; getChildAt returns null past the last laid-out row.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        return rv.getChildAt(i);
    }

    static View row(Activity a, String trainNo) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.current_booking_list);
        // Only the first three laid-out rows are checked; null rows are skipped and no match
        // throws AssertionError.
        for (int i = 0; i < 3; i++) {
            View v = item(rv, i);
            if (v != null && trainNo.equals(text(v, R.id.trainnumTV))) return v;
        }
        throw new AssertionError(trainNo + " not listed");
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void fields(View v, List<AutoCompleteTextView> out) {
        // Only the view's own visibility is checked, not its parents'; the walk is depth-first in
        // child order, which sets the index each field gets in the hub test.
        if (v instanceof AutoCompleteTextView && v.getVisibility() == View.VISIBLE) out.add((AutoCompleteTextView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) fields(((ViewGroup) v).getChildAt(i), out);
    }
}
