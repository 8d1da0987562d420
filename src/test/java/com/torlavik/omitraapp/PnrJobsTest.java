package com.torlavik.omitraapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import omitra.server.LocalServer;

/** The main screen's drawer and the PNR list: adding PNRs, trips and the demo PNR, opening and deleting them. */
@RunWith(RobolectricTestRunner.class)
public class PnrJobsTest {
    static final String DEMO = "1234567890", RAJDHANI = "2134567890";

    /** A signed-up, verified user the server knows (Ravi, who travels on the demo PNR with Meera). */
    static OMitra home(Host host) {
        CommPref.setUIDPref("1001");
        CommPref.setVerificationDonePref(1);
        CommPref.setFnamePref("Ravi");
        CommPref.setMnumPref("9820012345");
        CommPref.setFriendLevel("all");
        OMitra o = (OMitra) host.launch(2500);
        LocalServer.pushes(CommFunc.getGCMID()); // drops those queued by earlier tests
        return o;
    }

    static String texts(Activity a) {
        return Host.texts(a.getWindow().getDecorView());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A row of a list, scrolled into view. */
    static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    /** Taps a row as a finger would. */
    static View tap(RecyclerView rv, int pos) {
        View row = row(rv, pos);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        return row;
    }

    static Class<?> section(OMitra o) {
        idle();
        return o.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass();
    }

    static Intent started() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Hands the server's pushes for this device to the app as GCM does: the receiver, then the service. */
    static void deliverPushes(Host host) {
        for (String[] p : LocalServer.pushes(CommFunc.getGCMID())) {
            Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg_type", p[0]).putExtra("payload", p[1]);
            new GcmBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Robolectric.buildService(GcmIntentService.class, service).create().startCommand(0, 1);
            host.settle(500);
        }
    }

    /** Opens "Add Trip" from the home screen. */
    static ManualPnrFragment addTrip(Host host, OMitra o) {
        o.findViewById(R.id.checkpnr).performClick();
        return (ManualPnrFragment) host.settle(300);
    }

    static Activity addPnr(Host host, OMitra o, String pnr) {
        ManualPnrFragment m = addTrip(host, o);
        EditText et = (EditText) m.findViewById(R.id.pnr_et);
        et.setText(pnr.substring(0, 9));
        et.append(pnr.substring(9)); // the tenth digit asks for the status at once
        return host.settle(2500);
    }

    static Activity addTrainTrip(Host host, OMitra o, String train, String date) {
        ManualPnrFragment m = addTrip(host, o);
        ((EditText) m.findViewById(R.id.traintrip)).setText(train);
        ((EditText) m.findViewById(R.id.datetv)).setText(date);
        m.findViewById(R.id.submit_b1).performClick();
        return host.settle(2500);
    }

    static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    @Test
    public void drawerOpensEachSectionAndResumeReopensTheMarkedOne() {
        Host host = new Host();
        OMitra o = home(host);
        RecyclerView rows = (RecyclerView) o.findViewById(R.id.drawerList);
        assertEquals(PnrFragment.class, section(o));
        int[] pos = {2, 3, 4, 7, 0};
        Class<?>[] frags = {MessageViewerFragment.class, PersonalInfoFragment.class, EmergencyContactsFragment.class,
                SettingsFragment.class, PnrFragment.class};
        for (int i = 0; i < pos.length; i++) {
            tap(rows, pos[i]);
            assertEquals(frags[i], section(o));
        }
        tap(rows, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Temporarily Disabled"));
        assertEquals(PnrFragment.class, section(o));
        tap(rows, 5);
        Intent food = started();
        assertEquals(InfoActivity.class.getName(), food.getComponent().getClassName());
        assertTrue(food.getStringExtra("url").startsWith("http://rail-services.example/Services/TrkOrder.html?device_id="));
        Class<?>[] screens = {BlogScreen.class, RemoveAdScreen.class, BookTrainTicket.class};
        for (int i = 0; i < screens.length; i++) {
            tap(rows, 8 + i);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        CommPref.setMnumPref(CommPref.PREF_KEY_GUEST_MOBILE);
        tap(rows, 2);
        assertEquals("Please update your profile..", ShadowToast.getTextOfLatestToast());
        assertEquals(PersonalInfoFragment.class, section(o));
        CommPref.setMnumPref("9820012345");

        // Other screens mark the section to show and start the main screen again.
        String[] marks = {"inbox", "Personal Info", "settings_fragment", "myplans"};
        Class<?>[] shown = {MessageViewerFragment.class, PersonalInfoFragment.class, SettingsFragment.class, PnrFragment.class};
        for (int i = 0; i < marks.length; i++) {
            CommFunc.setOMitraFrag(marks[i]);
            o = (OMitra) host.open(new Intent(o, OMitra.class), 300);
            assertEquals(marks[i], shown[i], section(o));
        }
        CommFunc.setOMitraFrag("train_route");
        assertEquals(TrainRouteScreen.class, host.open(new Intent(o, OMitra.class), 300).getClass());

        o = (OMitra) host.open(new Intent(o, OMitra.class), 300);
        tap((RecyclerView) o.findViewById(R.id.drawerList), 6);
        Activity dash = host.settle(2000);
        assertEquals(userDashboard.class, dash.getClass());
        assertTrue(texts(dash).contains("Ravi Kumar"));
    }

    @Test
    public void listShowsCardsUpcomingFirstAndRefreshesOnUpdatePnrList() {
        Host host = new Host();
        OMitra o = home(host);
        addPnr(host, o, DEMO);
        o = (OMitra) host.open(new Intent(o, OMitra.class), 300);
        addPnr(host, o, RAJDHANI);
        o = (OMitra) host.open(new Intent(o, OMitra.class), 300);
        addTrainTrip(host, o, "12302", day(-2));
        o = (OMitra) host.open(new Intent(o, OMitra.class), 300);
        String trip = new DbHelperPNRTable().getAllPnrs().keySet().iterator().next();

        RecyclerView list = (RecyclerView) o.findViewById(R.id.recyleview);
        assertEquals(View.GONE, o.findViewById(R.id.demoPNR).getVisibility());
        String[] order = {RAJDHANI, trip, "adplace", DEMO};
        assertEquals(order.length, list.getAdapter().getItemCount());
        View first = row(list, 0);
        String card = Host.texts(first);
        assertTrue(card, card.startsWith(RAJDHANI + "\n" + new SimpleDateFormat("dd MMM,yy", Locale.US).format(new Date(System.currentTimeMillis() + 2 * 86400000L))));
        assertTrue(card, card.contains("MMCT\n") && card.contains("NDLS\n") && card.contains("12951\n") && card.contains("CNF"));
        String old = Host.texts(row(list, 1));
        assertTrue(old, old.startsWith(trip + "\n") && old.contains("NDLS\nHWH\n12302\n") && old.endsWith("old\n"));
        // A co-passenger of the demo journey joins; the list counts the journey's co-yatris.
        System.out.println("DEMOCARD " + Host.texts(row(list, 3)));
        assertTrue(!Host.texts(row(list, 3)).contains(" 1\n"));
        deliverPushes(host);
        idle();
        System.out.println("DEMOCARD " + Host.texts(row(list, 3)));
        assertTrue(Host.texts(row(list, 3)).contains(" 1\n"));
    }
}
