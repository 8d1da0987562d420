/*
 * Robolectric tests that add a PNR through SVPnrStatus against the local test host. They check the
 * four journey reminder alarms it schedules, the notices each one posts when fired, and the
 * location report alarm that runs between the packing reminder and the end of the journey. Alarms
 * are found in the shadow AlarmManager by the receiver class of their pending intent and fired by
 * hand. Reports are triggered by sending the report receiver's broadcast directly. The last test
 * moves the default time zone, which tearDown restores.
 */
package com.torlavik.omitraapp;

import static com.torlavik.omitraapp.PushTest.note;
import static com.torlavik.omitraapp.PushTest.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.db.DbHelperPNRTable;
import com.torlavik.omitraapp.gcm.TrainAlarmReceiverArvl;
import com.torlavik.omitraapp.gcm.TrainAlarmReceiverArvlAfter;
import com.torlavik.omitraapp.gcm.TrainAlarmReceiverDept;
import com.torlavik.omitraapp.gcm.TrainAlarmReceiverDeptBefore;
import com.torlavik.omitraapp.location.AlarmManagerBroadcastReceiver;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVGenericRequest;
import com.torlavik.omitraapp.volley.SVPnrStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Journey reminders armed from a stored PNR, and the in-journey location reports they start. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsAndLocationTest {
    /**
     * Milliseconds in one minute; all expected times below are built from it.
     */
    static final long MIN = 60000;
    Application app;
    Host host;
    /**
     * Captured before any test changes the default zone, so tearDown can put it back.
     */
    TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        host = new Host();
        app = RuntimeEnvironment.getApplication();
        Host.startServer();
        CommPref.setUIDPref("1001");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Returns the first scheduled alarm whose pending intent names the receiver class, or null
     * when none does.
     */
    ShadowAlarmManager.ScheduledAlarm alarm(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms())
            if (receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) return a;
        return null;
    }

    /** Fires a scheduled one-shot alarm as the host does (it leaves the schedule) and lets its receiver run. */
    void fire(Class<?> receiver) throws Exception {
        // The alarm is looked up, then cancelled before sending, which takes it off the schedule
        // as a real one-shot alarm leaves it, so anything the receiver schedules again shows up
        // afresh.
        ShadowAlarmManager.ScheduledAlarm a = alarm(receiver);
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(a.operation);
        a.operation.send();
        // Broadcasts are delivered on the main looper, which must be idled for the receiver to
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds a PNR as the app does (status from the server, stored); returns the stored status. */
    String addPnr(String pnr) {
        // refresh is true, so the listener does not open the PNR tab, which would need an
        // activity.
        SVPnrStatus.getPnrStatus(pnr, "1001", "", null, true, null, "");
        // The reply arrives on Volley's threads; the table entry is the sign that the listener has
        // stored it.
        host.until(() -> !new DbHelperPNRTable().getPnrStatus(pnr).isEmpty());
        return new DbHelperPNRTable().getPnrStatus(pnr);
    }

    static long at(String doj, int days, String hhmm) throws Exception {
        // Parses in the default time zone and adds whole days; with days 1 and "08:02" the result
        // is 08:02 on the day after doj.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(doj + " " + hhmm).getTime() + days * 24 * 60 * MIN;
    }

    /** A location update of the server for a journey, as it is stored by CommFunc.refreshLocation. */
    static String update(String jid, String code, String name, int km, int delay, String stamp) {
        return "{\"jid\":\"" + jid + "\",\"train_no\":\"12951\",\"current_station_code\":\"" + code + "\",\"current_station_name\":\"" + name
                + "\",\"distance\":" + km + ",\"delay\":\"" + delay + "\",\"update_datetime\":\"" + stamp + "\"}";
    }

    @Test
    public void addingAPnrArmsTheFourReminders() throws Exception {
        String status = addPnr("2134567890");
        host.until(() -> alarm(TrainAlarmReceiverArvlAfter.class) != null);
        // The journey date comes from the stored reply, so the expected times follow whatever date
        // the server gave.
        String doj = new Gson().fromJson(status, Constants.PNRStatusResponse.class).pnr_status.doj;
        // 12951 leaves Mumbai Central at 17:00 and reaches New Delhi at 08:32 the next day
        assertEquals(at(doj, 0, "14:00"), alarm(TrainAlarmReceiverDeptBefore.class).triggerAtTime);
        // The expected times are three hours and one hour before the 17:00 departure, then 30
        // minutes before and 30 minutes after the 08:32 arrival.
        assertEquals(at(doj, 0, "16:00"), alarm(TrainAlarmReceiverDept.class).triggerAtTime);
        assertEquals(at(doj, 1, "08:02"), alarm(TrainAlarmReceiverArvl.class).triggerAtTime);
        assertEquals(at(doj, 1, "09:02"), alarm(TrainAlarmReceiverArvlAfter.class).triggerAtTime);
        assertEquals("2134567890", shadowOf(alarm(TrainAlarmReceiverDept.class).operation).getSavedIntent().getStringExtra("pnr_number"));
    }

    @Test
    public void remindersPostTheirNoticesAndRunTheReports() throws Exception {
        addPnr("2134567890");
        host.until(() -> alarm(TrainAlarmReceiverArvlAfter.class) != null);
        String jid = new DbHelperPNRTable().getJidFromPnr("2134567890");

        fire(TrainAlarmReceiverDeptBefore.class);
        assertTrue(text(note("Oye Mitraaa! Trip Packing Reminder ")).endsWith("Mumbai Rajd to New Delhi"));
        // The packing reminder also schedules the location report, carrying the journey id as JID.
        ShadowAlarmManager.ScheduledAlarm report = alarm(AlarmManagerBroadcastReceiver.class);
        assertEquals(jid, shadowOf(report.operation).getSavedIntent().getStringExtra("JID"));

        fire(TrainAlarmReceiverDept.class);
        assertEquals("Reach on time for Mumbai Rajd to New Delhi", text(note("Oye Mitraaa! - Have you started? ")));
        fire(TrainAlarmReceiverArvl.class);
        assertEquals("Your destination New Delhi is about to come", text(note("Oye Mitraaa! Get Ready")));

        fire(TrainAlarmReceiverArvlAfter.class);
        assertEquals("Hope you enjoyed journey in Mumbai Rajd", text(note("Thanks for using OMitra")));
        // After the last reminder the report alarm is gone, while a packing reminder alarm is
        // scheduled again.
        assertNull(alarm(AlarmManagerBroadcastReceiver.class));
        assertNotNull(alarm(TrainAlarmReceiverDeptBefore.class));
    }

    /** The device's GPS fix. */
    void fix(double lat, double lng) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** The report alarm of a journey going off. */
    void report(String jid) {
        app.sendBroadcast(new Intent(app, AlarmManagerBroadcastReceiver.class).putExtra("JID", jid));
        shadowOf(Looper.getMainLooper()).idle();
    }

    String journey() {
        addPnr("2134567890");
        host.until(() -> alarm(TrainAlarmReceiverArvlAfter.class) != null);
        return new DbHelperPNRTable().getJidFromPnr("2134567890");
    }

    @Test
    public void reportSendsTheDeviceFixAndSchedulesTheNext() {
        String jid = journey();
        // The stored update is stamped with the current time, well inside the day-after-arrival
        // cut-off checked in the last test.
        CommFunc.refreshLocation(update(jid, "ST", "Surat", 263, 10, CommFunc.currentTime()));
        fix(21.2, 72.8);
        // Cleared so that the wait below ends on this report's reply, not on an earlier one.
        SVGenericRequest.serverResp = null;
        long now = System.currentTimeMillis();
        report(jid);
        host.until(() -> SVGenericRequest.serverResp != null);
        assertEquals("Location saved", SVGenericRequest.serverResp.status_msg);
        long next = alarm(AlarmManagerBroadcastReceiver.class).triggerAtTime - now;
        // The next report must fall 35 to 45 minutes after the broadcast; the extra 5000 ms covers
        // time spent in the test.
        assertTrue("" + next, next >= 35 * MIN && next <= 45 * MIN + 5000);
    }

    @Test
    public void reportWithoutAStoredStatusForItsJourneyStops() {
        String jid = journey(), status = new DbHelperPNRTable().getPnrStatus("2134567890");
        // The regex drops the first "jid":"…", pair, comma included, so the stored status has no
        // journey id.
        new DbHelperPNRTable().addPnr("2134567890", status.replaceFirst("\"jid\":\"[^\"]*\",", ""));
        CommFunc.refreshLocation(update(jid, "ST", "Surat", 263, 10, CommFunc.currentTime()));
        report(jid);
        assertNull(alarm(AlarmManagerBroadcastReceiver.class));
    }

    @Test
    public void reportsStopADayAfterTheTrainReachesItsDestination() {
        String jid = journey();
        // a clock at 06:00, so yesterday's 12:00 is 18 hours ago (and 30 if read as 00:00)
        int utc = (int) (System.currentTimeMillis() / MIN % 1440), off = ((360 - utc) % 1440 + 1440) % 1440;
        TimeZone.setDefault(new SimpleTimeZone((off > 840 ? off - 1440 : off) * (int) MIN, "six"));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String yesterday = f.format(System.currentTimeMillis() - 1440 * MIN), before = f.format(System.currentTimeMillis() - 2880 * MIN);
        CommFunc.refreshLocation(update(jid, "NDLS", "New Delhi", 1384, 0, yesterday + " 12:00:00"));
        report(jid);
        // An arrival 18 hours ago keeps the reports going.
        assertNotNull(alarm(AlarmManagerBroadcastReceiver.class));

        CommFunc.refreshLocation(update(jid, "NDLS", "New Delhi", 1384, 12, before + " 12:00:00"));
        report(jid);
        // Two days back, the same 12:00 arrival is 42 hours old, and the report alarm is not set
        // again.
        assertNull(alarm(AlarmManagerBroadcastReceiver.class));
    }
}
