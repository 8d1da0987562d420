/*
 * Robolectric tests drive the main screen through its drawer, its journey list and the add-trip
 * form, against the local server reached through LocalServer. The helpers first store a verified
 * user 1001 in CommPref and launch OMitra through a Host. They then run the main looper until
 * idle, fake finger taps and swipes on RecyclerView rows, and hand the server's queued pushes to
 * GcmBroadcastReceiver and then GcmIntentService. The server keeps its state across tests, so
 * trips a test adds are deleted again through a form POST to the delete endpoint. After the demo
 * PNR is deleted, a status POST puts it back on the user.
 */
package com.torlavik.omitraapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.db.DbHelperPNRTable;
import com.torlavik.omitraapp.db.DbPassengers;
import com.torlavik.omitraapp.fragments.EmergencyContactsFragment;
import com.torlavik.omitraapp.fragments.ManualPnrFragment;
import com.torlavik.omitraapp.fragments.MessageViewerFragment;
import com.torlavik.omitraapp.fragments.PersonalInfoFragment;
import com.torlavik.omitraapp.fragments.PnrFragment;
import com.torlavik.omitraapp.fragments.SettingsFragment;
import com.torlavik.omitraapp.gcm.GcmBroadcastReceiver;
import com.torlavik.omitraapp.gcm.GcmIntentService;
import com.torlavik.omitraapp.screens.BlogScreen;
import com.torlavik.omitraapp.screens.BookTrainTicket;
import com.torlavik.omitraapp.screens.InfoActivity;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.screens.RemoveAdScreen;
import com.torlavik.omitraapp.screens.TrainRouteScreen;
import com.torlavik.omitraapp.screens.userDashboard;
import com.torlavik.omitraapp.tabsswipe.TabsSwipe;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import omitra.server.LocalServer;

/** The main screen's drawer and the PNR list: adding PNRs, trips and the demo PNR, opening and deleting them. */
@RunWith(RobolectricTestRunner.class)
public class PnrJobsTest {
    /**
     * Ten-digit PNRs the server answers: DEMO is the journey the demo button opens, and RAJDHANI
     * is on train 12951 and boards two days from now.
     */
    static final String DEMO = "1234567890", RAJDHANI = "2134567890";

    /** A signed-up, verified user the server knows (Ravi, who travels on the demo PNR with Meera). */
    static OMitra home(Host host) {
        // The preferences must be written before launch, so that OMitra's first create already
        // sees a verified user with uid 1001.
        CommPref.setUIDPref("1001");
        CommPref.setVerificationDonePref(1);
        CommPref.setFnamePref("Ravi");
        CommPref.setMnumPref("9820012345");
        CommPref.setFriendLevel("all");
        OMitra o = (OMitra) host.launch(2500);
        LocalServer.pushes(CommFunc.getGCMID()); // drops those queued by earlier tests
        return o;
    }

    /**
     * Collects the text of the whole window, so assertions can match what the screen shows in
     * order.
     */
    static String texts(Activity a) {
        return Host.texts(a.getWindow().getDecorView());
    }

    static void idle() {
        // Runs everything already posted to the main thread, so work a click schedules is done
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void yes() {
        // The latest dialog may be either the framework or the support AlertDialog, and the cast
        // picks whichever it is before pressing its positive button; any other dialog type fails
        // with a ClassCastException.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
    }

    /** A row of a list, scrolled into view. */
    static View row(RecyclerView rv, int pos) {
        // Measure and layout are forced at a fixed 480 by 800 size so the layout manager places
        // the row; findViewByPosition gives null for a position that has not been laid out.
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    /** Taps a row as a finger would. */
    static View tap(RecyclerView rv, int pos) {
        View row = row(rv, pos);
        // The centre of the row in the list's coordinates, e.g. a row with top 100 and height 120
        // gives y = 160.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart with no move between them, so the list reads
        // it as a tap, not a drag.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        return row;
    }

    /**
     * Reports the class of the fragment now in content_frame after pending work settles; it throws
     * a NullPointerException if the frame is empty.
     */
    static Class<?> section(OMitra o) {
        idle();
        return o.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass();
    }

    /**
     * Takes the next activity start the application recorded, which also removes it from the
     * queue, so each call sees a new one or null.
     */
    static Intent started() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Hands the server's pushes for this device to the app as GCM does: the receiver, then the service. */
    static void deliverPushes(Host host) {
        // Each queued push is a pair of message type and payload; both go into the extras the
        // receiver reads.
        for (String[] p : LocalServer.pushes(CommFunc.getGCMID())) {
            Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg_type", p[0]).putExtra("payload", p[1]);
            new GcmBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
            // The receiver only starts the service, so the service intent is taken back from the
            // shadow and run. Waiting until the service stops itself keeps each push fully handled
            // before the next one.
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            GcmIntentService gcm = Robolectric.buildService(GcmIntentService.class, service).create().startCommand(0, 1).get();
            host.until(() -> shadowOf(gcm).isStoppedBySelf());
        }
    }

    /** Lets the screens settle until a journey's tabs open anew. */
    static TabsSwipe tabs(Host host) {
        // The activity open before the call is remembered, so a TabsSwipe that was already showing
        // is not mistaken for the new one.
        Activity was = host.current;
        host.until(() -> host.current != was && host.current instanceof TabsSwipe);
        return (TabsSwipe) host.current;
    }

    /**
     * How many requests the local server has received on that host and path, so a test can wait
     * for the count to grow.
     */
    static int sent(String hostPath) {
        return LocalServer.received(hostPath).size();
    }

    /** Opens "Add Trip" from the home screen. */
    static ManualPnrFragment addTrip(Host host, OMitra o) {
        // The checkpnr button opens the add-trip form; settle hands back whatever is current once
        // things calm down, cast to the form.
        o.findViewById(R.id.checkpnr).performClick();
        return (ManualPnrFragment) host.settle(300);
    }

    static Activity addPnr(Host host, OMitra o, String pnr) {
        // Adds a PNR by typing it and waits for the journey's tabs; callers reopen OMitra
        // afterwards, because this leaves them on TabsSwipe.
        ManualPnrFragment m = addTrip(host, o);
        EditText et = (EditText) m.findViewById(R.id.pnr_et);
        et.setText(pnr.substring(0, 9));
        et.append(pnr.substring(9)); // the tenth digit asks for the status at once
        return tabs(host);
    }

    static Activity addTrainTrip(Host host, OMitra o, String train, String date) {
        ManualPnrFragment m = addTrip(host, o);
        ((EditText) m.findViewById(R.id.traintrip)).setText(train);
        ((EditText) m.findViewById(R.id.datetv)).setText(date);
        // Fills in the train and date, then submits; the date is expected as yyyy-MM-dd, as day()
        // formats it.
        m.findViewById(R.id.submit_b1).performClick();
        return tabs(host);
    }

    static String day(int offset) {
        // The long literal keeps offset times milliseconds from overflowing int: 25 days is
        // 2,160,000,000 ms, above the int maximum of 2,147,483,647.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    @Test
    public void drawerOpensEachSectionAndResumeReopensTheMarkedOne() {
        Host host = new Host();
        OMitra o = home(host);
        RecyclerView rows = (RecyclerView) o.findViewById(R.id.drawerList);
        assertEquals(PnrFragment.class, section(o));
        // Drawer positions and the fragment each should show are paired by index: position 2 the
        // inbox, 3 personal info, 4 emergency contacts, 7 settings, 0 back to the list.
        int[] pos = {2, 3, 4, 7, 0};
        Class<?>[] frags = {MessageViewerFragment.class, PersonalInfoFragment.class, EmergencyContactsFragment.class,
                SettingsFragment.class, PnrFragment.class};
        for (int i = 0; i < pos.length; i++) {
            tap(rows, pos[i]);
            assertEquals(frags[i], section(o));
        }
        // Position 1 only shows a toast and leaves the list section in place.
        tap(rows, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Temporarily Disabled"));
        assertEquals(PnrFragment.class, section(o));
        tap(rows, 5);
        // Position 5 opens the food page in InfoActivity, with the device id appended to the url.
        Intent food = started();
        assertEquals(InfoActivity.class.getName(), food.getComponent().getClassName());
        assertTrue(food.getStringExtra("url").startsWith("https://rail-services.example/Services/TrkOrder.html?device_id="));
        Class<?>[] screens = {BlogScreen.class, RemoveAdScreen.class, BookTrainTicket.class};
        for (int i = 0; i < screens.length; i++) {
            // Positions 8, 9 and 10 start separate activities rather than fragments.
            tap(rows, 8 + i);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        // With the guest mobile number, the inbox entry sends the user to their profile instead.
        // The real number is restored so later steps see a full user.
        CommPref.setMnumPref(CommPref.GUEST_MOBILE);
        tap(rows, 2);
        assertEquals("Please update your profile..", ShadowToast.getTextOfLatestToast());
        assertEquals(PersonalInfoFragment.class, section(o));
        CommPref.setMnumPref("9820012345");

        // Other screens mark the section to show and start the main screen again.
        String[] marks = {"inbox", "Personal Info", "settings_fragment", "myplans"};
        Class<?>[] shown = {MessageViewerFragment.class, PersonalInfoFragment.class, SettingsFragment.class, PnrFragment.class};
        for (int i = 0; i < marks.length; i++) {
            // Each mark is set before OMitra is started again, and the mark doubles as the message
            // when an assertion fails.
            CommFunc.setOMitraFrag(marks[i]);
            o = (OMitra) host.open(new Intent(o, OMitra.class), 300);
            assertEquals(marks[i], shown[i], section(o));
        }
        // The train_route and share_app marks make OMitra open another activity rather than a
        // section.
        CommFunc.setOMitraFrag("train_route");
        assertEquals(TrainRouteScreen.class, host.open(new Intent(o, OMitra.class), 300).getClass());
        CommFunc.setOMitraFrag("share_app");
        assertEquals(RemoveAdScreen.class, host.open(new Intent(o, OMitra.class), 300).getClass());

        // A fresh OMitra is opened because the previous start left the app on RemoveAdScreen;
        // position 6 leads to the user's dashboard.
        o = (OMitra) host.open(new Intent(o, OMitra.class), 300);
        tap((RecyclerView) o.findViewById(R.id.drawerList), 6);
        host.until(() -> host.current instanceof userDashboard);
        Activity dash = host.current;
        assertEquals(userDashboard.class, dash.getClass());
        assertTrue(texts(dash).contains("Ravi Kumar"));
    }

    @Test
    public void listShowsCardsUpcomingFirstAndRefreshesOnUpdatePnrList() {
        Host host = new Host();
        OMitra o = home(host);
        // OMitra is reopened after each addition because adding one leaves the app on that
        // journey's tabs.
        addPnr(host, o, DEMO);
        o = (OMitra) host.open(new Intent(o, OMitra.class), 300);
        addPnr(host, o, RAJDHANI);
        o = (OMitra) host.open(new Intent(o, OMitra.class), 300);
        addTrainTrip(host, o, "12302", day(-2));
        // The demo journey is on 12953, so its stored route shows that its status fetch has
        // finished.
        host.until(() -> CommFunc.getObj().IsTrainRouteAvailable("12953")); // each status fetch stores its train's route
        o = (OMitra) host.open(new Intent(o, OMitra.class), 300);
        // The first stored key is taken as the train trip's id; the old card in row 3 must start
        // with it.
        String trip = new DbHelperPNRTable().getAllPnrs().keySet().iterator().next();

        RecyclerView list = (RecyclerView) o.findViewById(R.id.recyleview);
        // The demo button is hidden once the list has journeys.
        assertEquals(View.GONE, o.findViewById(R.id.demoPNR).getVisibility());
        // Upcoming first by date (the demo journey boards today and ends tomorrow), then the old ones, with the ad slot third.
        assertEquals(4, list.getAdapter().getItemCount());
        // Cards show their date as e.g. "05 Mar,24", right under the PNR.
        SimpleDateFormat shown = new SimpleDateFormat("dd MMM,yy", Locale.US);
        String demo = Host.texts(row(list, 0));
        assertTrue(demo, demo.startsWith(DEMO + "\n" + shown.format(new Date())) && !demo.contains("old"));
        String card = Host.texts(row(list, 1));
        // RAJDHANI boards two days from now, so it sorts after the demo journey, which boards
        // today.
        assertTrue(card, card.startsWith(RAJDHANI + "\n" + shown.format(new Date(System.currentTimeMillis() + 2 * 86400000L))));
        assertTrue(card, card.contains("MMCT\nNDLS\n12951\nCNF") && !card.contains("old"));
        String old = Host.texts(row(list, 3));
        // The trip two days back is the only one marked old, and that label ends its card.
        assertTrue(old, old.startsWith(trip + "\n") && old.contains("NDLS\nHWH\n12302\n") && old.endsWith("old\n"));
        // A co-passenger of the demo journey joins; the list counts the journey's co-yatris.
        assertTrue(!demo.contains(" 1\n"));
        // The pushes queued for this device include the co-passenger joining the demo journey; the
        // card then shows a count of 1.
        deliverPushes(host);
        idle();
        assertTrue(Host.texts(row(list, 0)).contains(" 1\n"));
        // The train trip is taken off the server's user, so later tests see the same list.
        deletedOnServer(trip);
    }

    @Test
    public void addPnrByNumberStoresItsStatusAndOpensItsTab() {
        Host host = new Host();
        ManualPnrFragment m = addTrip(host, home(host));
        EditText et = (EditText) m.findViewById(R.id.pnr_et);
        // Nine digits are refused with a toast; appending the tenth makes RAJDHANI and starts the
        // lookup.
        et.setText("213456789");
        m.findViewById(R.id.submit_b1).performClick();
        assertEquals("Enter valid PNR Number", ShadowToast.getTextOfLatestToast());
        et.append("0");
        Activity tabs = tabs(host);
        assertEquals(TabsSwipe.class, tabs.getClass());
        assertTrue(texts(tabs), texts(tabs).startsWith("12951 Mumbai Rajdhani\nPNR: " + RAJDHANI + "\nDate: " + day(2)));
        assertTrue(new DbHelperPNRTable().getPnrStatus(RAJDHANI).contains("\"train_num\":\"12951\""));
        // The journey id is the boarding date followed by the train number, e.g. day(2) then
        // "12951".
        assertEquals(day(2) + "12951", OMitraApplication.getAppObj().getJID());
        // Going back shows the list with the new PNR in row 1.
        tabs.onBackPressed();
        host.until(() -> host.current instanceof OMitra);
        OMitra o = (OMitra) host.current;
        assertTrue(Host.texts(row((RecyclerView) o.findViewById(R.id.recyleview), 1)).startsWith(RAJDHANI));
    }

    @Test
    public void addTripByTrainAndDateFromSuggestions() {
        Host host = new Host();
        ManualPnrFragment m = addTrip(host, home(host));
        AutoCompleteTextView train = (AutoCompleteTextView) m.findViewById(R.id.traintrip);
        // Focus and typing a name start a server lookup that fills the suggestion adapter later,
        // hence the wait.
        train.requestFocus();
        train.setText("rajdhani");
        ListAdapter found = train.getAdapter();
        host.until(() -> found.getCount() > 0);
        assertEquals(5, found.getCount());
        assertEquals("12951: Mumbai Rajdhani", found.getItem(0));
        // Suggestions read "number: name"; setting that text has the same effect as picking the
        // entry from the list.
        train.setText((String) found.getItem(0)); // as picking it from the list does
        m.findViewById(R.id.submit_b1).performClick();
        Activity tabs = tabs(host);
        assertEquals(TabsSwipe.class, tabs.getClass());
        assertEquals("12951", CommPref.getTripTrainnum());
        // A trip by train gets a generated PNR that starts with 91, and it is dated today because
        // no date was entered.
        assertTrue(texts(tabs), texts(tabs).startsWith("12951 Mumbai Rajdhani\nPNR: 91") && texts(tabs).contains("Date: " + day(0)));
        String trip = OMitraApplication.getAppObj().getPNR();
        assertTrue(new DbHelperPNRTable().getAllPnrs().containsKey(trip));
        // The generated trip is deleted on the server afterwards.
        deletedOnServer(trip);
    }

    @Test
    public void tripRulesRefuseWhatTheCodeRefuses() {
        Host host = new Host();
        ManualPnrFragment m = addTrip(host, home(host));
        EditText train = (EditText) m.findViewById(R.id.traintrip), date = (EditText) m.findViewById(R.id.datetv);
        // Each refused train entry is paired with its toast: empty, three digits, a name that
        // matches no suggestion, and a name too short to look up.
        String[][] refused = {{"", "Enter PNR or Train Number"}, {"129", "Enter the Train Number"},
                {"Rajdhani", "Select train number from given list  !"}, {"Raj", "Enter valid train number..   !"}};
        for (String[] r : refused) {
            train.setText(r[0]);
            m.findViewById(R.id.submit_b1).performClick();
            assertEquals(r[0], r[1], ShadowToast.getTextOfLatestToast());
        }
        // The picker takes 2 days back to 120 ahead; another date is refused and the field cleared.
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // 150 days ahead and 5 back are outside the range and clear the field. 10 ahead is
        // accepted and written with a trailing space, as the assertion expects.
        for (int offset : new int[]{150, -5, 10}) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, offset);
            picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
            assertEquals(offset == 10 ? day(10) + " " : "", date.getText().toString());
        }
        // The toast left from the two refused dates is still the latest.
        assertEquals("Select journey date up to 4 month", ShadowToast.getTextOfLatestToast());
        // The server's refusal (a Friday for a train that does not run then) is shown as it says.
        Calendar friday = Calendar.getInstance();
        while (friday.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) friday.add(Calendar.DAY_OF_YEAR, 1);
        train.setText("12002");
        date.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(friday.getTime()));
        m.findViewById(R.id.submit_b1).performClick();
        host.until(() -> "12002 does not run on FRIDAY".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("12002 does not run on FRIDAY", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the form open.
        assertEquals(m, host.current);
    }

    @Test
    public void demoPnrFromTheEmptyList() {
        Host host = new Host();
        OMitra o = home(host);
        // With no journeys, the demo button shows in place of the list.
        assertEquals(View.VISIBLE, o.findViewById(R.id.demoPNR).getVisibility());
        assertEquals(View.GONE, o.findViewById(R.id.recyleview).getVisibility());
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) o.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The live network info is kept so it can be put back after the offline try.
        NetworkInfo online = ((ConnectivityManager) o.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        o.findViewById(R.id.demoPNR).performClick();
        // Confirming with no active network only shows the internet toast.
        yes();
        assertEquals(o.getString(R.string.internet_text), ShadowToast.getTextOfLatestToast());
        net.setActiveNetworkInfo(online);
        o.findViewById(R.id.demoPNR).performClick();
        // Back online, the confirmation asks first; accepting opens the demo journey's tabs, dated
        // today.
        assertEquals("Are you sure to try ?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        yes();
        Activity tabs = tabs(host);
        assertTrue(texts(tabs), texts(tabs).startsWith("12953 August Kranti Rajdhani\nPNR: " + DEMO + "\nDate: " + day(0)));
        assertEquals(DEMO, OMitraApplication.getAppObj().getPNR());
    }

    @Test
    public void tappingACardFetchesTheTrainRoomAndOpensThePnrTab() {
        Host host = new Host();
        OMitra o = home(host);
        addPnr(host, o, RAJDHANI);
        o = (OMitra) host.open(new Intent(o, OMitra.class), 300);
        // The stored group id is cleared so the final check sees a value set by this tap.
        CommPref.setGroupIdChatroomAct("");
        row((RecyclerView) o.findViewById(R.id.recyleview), 1).findViewById(R.id.card_view).performClick();
        TabsSwipe tabs = tabs(host);
        // A card opens TabsSwipe on its first tab, and the app asks the server for the room of the
        // card's train.
        assertEquals(0, tabs.getSupportActionBar().getSelectedNavigationIndex());
        assertTrue(texts(tabs).startsWith("12951 Mumbai Rajdhani\nPNR: " + RAJDHANI));
        List<String> room = LocalServer.received("server.trainapp.example/railchat/getgroupid");
        // The last getgroupid request carries the train number as group_name, and the reply stored
        // a numeric id.
        assertTrue(room.get(room.size() - 1).contains("\"group_name\":\"12951\""));
        assertTrue(CommPref.getGroupIdChatroomAct().matches("\\d+"));
    }

    @Test
    public void swipingACardAwayDeletesItsJourney() throws Exception {
        Host host = new Host();
        OMitra o = home(host);
        o.findViewById(R.id.demoPNR).performClick();
        yes();
        tabs(host);
        // The demo journey's co-passenger arrives by push, so there is one passenger to delete
        // along with the journey.
        deliverPushes(host);
        String jid = new DbHelperPNRTable().getJidFromPnr(DEMO);
        assertEquals(1, new DbPassengers().getCount(jid));
        o = (OMitra) host.open(new Intent(o, OMitra.class), 300);
        RecyclerView list = (RecyclerView) o.findViewById(R.id.recyleview);
        // Row 1 holds the demo card here, matching the "Delete PNR" title checked below.
        View card = row(list, 1);
        long t = SystemClock.uptimeMillis();
        float y = card.getTop() + card.getHeight() / 2f;
        // A drag from x 20 to 460 in 20 px steps over 480 ms, along the row's centre line, is a
        // full swipe across the 480 px wide list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int x = 40; x <= 460; x += 20)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 480, MotionEvent.ACTION_UP, 460, y, 0));
        // Two seconds of main-looper time let the swipe animation finish and the confirmation
        // dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Delete PNR" + DEMO, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        // The delete count is read before confirming, so the wait below sees this request and not
        // an earlier one.
        int deletes = sent(DELETE);
        yes();
        assertEquals(DEMO + " is deleted.", ShadowToast.getTextOfLatestToast());
        host.until(() -> sent(DELETE) > deletes);
        List<String> sent = LocalServer.received(DELETE);
        assertTrue(sent.get(sent.size() - 1).contains("\"pnr_no\":\"" + DEMO + "\""));
        // Deleting removes the journey row and its passengers, and the list keeps only its ad
        // slot.
        assertTrue(new DbHelperPNRTable().getAllPnrs().isEmpty());
        assertEquals(0, new DbPassengers().getCount(jid));
        assertEquals(0, list.getAdapter().getItemCount() - 1); // the ad slot stays
        post(STATUS, "pnr_no=demo&uid=1001"); // the server's user travels on the demo PNR again
    }

    static final String STATUS = "api.railtrip.example/pnrjourney/getpnrstatus", DELETE = "api.railtrip.example/pnrjourney/deletepnr";

    static void post(String hostPath, String form) throws IOException {
        // Sends a form body by POST; HttpURLConnection switches to POST once output is enabled.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + hostPath).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the response completes the exchange; getInputStream throws IOException when the
        // status is 400 or above.
        c.getInputStream().close();
    }

    /** Takes a trip made by a test off the server's user again. */
    static void deletedOnServer(String pnr) {
        // The checked IOException is rethrown unchecked, so tests can call this without declaring
        // it.
        try {
            post(DELETE, "uid=1001&pnr_no=" + pnr);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
