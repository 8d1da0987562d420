/*
 * Feeds railway SMS to the app through SignUpTest's sms helper and checks what results:
 * notifications, the local PNR table, the server dashboard and the alarm player. It also checks
 * that requests made without a network wait in DbNetworkCache and are sent once connectivity
 * returns. Notifications are compared by title through titles(), and background work is awaited
 * with host.until.
 */
package com.torlavik.omitraapp;

import static com.torlavik.omitraapp.SignUpTest.freshMobile;
import static com.torlavik.omitraapp.SignUpTest.post;
import static com.torlavik.omitraapp.SignUpTest.register;
import static com.torlavik.omitraapp.SignUpTest.sms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torlavik.omitraapp.db.DbHelperPNRTable;
import com.torlavik.omitraapp.db.DbNetworkCache;
import com.torlavik.omitraapp.screens.ImageSlider;
import com.torlavik.omitraapp.utils.CommPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


/** Railway SMS as they arrive (SmsReceiver) and the offline request queue (SendRequests, NetworkService). */
@RunWith(RobolectricTestRunner.class)
public class SmsAndQueueTest {
    /**
     * Used both to send broadcasts and to look up system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The four bookings use different layouts (commas, "PNR NO", spaces only), and each must give
     * its own added-PNR notification. The cancellation names one PNR, which must leave both the
     * local table and the dashboard while the other stays.
     */
    @Test
    public void bookingSmsAddsItsPnrAndCancellationSmsTakesItOff() {
        Host host = new Host();
        // Registered from another device id, then its uid is set locally so the app's uploads go
        // to that account.
        String uid = register(freshMobile(), "Nila", "another-device");
        CommPref.setUIDPref(uid);
        sms("PNR:2134567890,TRN:12951,DOJ:05-03,3A,MMCT-NDLS,Ravi+1");
        sms("PNR:8123456709,TRN:12002,DOJ:06-03,CC,NDLS-AGC,Ravi+1");
        sms("PNR NO 4521678930 TRN 12723 DOJ 04-03 SL HYB-NDLS");
        sms("PNR 6512345678 TRN 12301 DOJ 05-03 1A HWH-CNB");
        String dashboard = "http://server.railapp.example/user/dashboard";
        host.until(() -> post(dashboard, "uid=" + uid).contains("12951") && post(dashboard, "uid=" + uid).contains("12002"));
        assertEquals(Set.of("New PNR: 2134567890 Added", "New PNR: 8123456709 Added", "New PNR: 4521678930 Added",
                "New PNR: 6512345678 Added"), titles());
        sms("Your ticket is Cancelled for PNR,8123456709 Refund Rs 450");
        host.until(() -> !post(dashboard, "uid=" + uid).contains("12002"));
        assertTrue(new DbHelperPNRTable().getAllPnrs().containsKey("2134567890"));
        assertFalse(new DbHelperPNRTable().getAllPnrs().containsKey("8123456709"));
        String journeys = post(dashboard, "uid=" + uid);
        assertTrue(journeys, journeys.contains("12951 Mumbai Rajdhani") && !journeys.contains("12002"));
    }

    @Test
    public void platformSmsNotifiesAndWakeupSmsSoundsTheAlarm() {
        Host host = new Host();
        Host.startServer();
        CommPref.setUIDPref("1001");
        CommPref.setFnamePref("Ravi");
        CommPref.setAlarmFlag(1);
        // Robolectric's media player needs media info for its data source. Registering the default
        // alarm uri with a 60 s length lets the app's player prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of each player created, so the count and state can be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        sms("12951 will arrive on platform 4 at NDLS");
        sms("OMITRA_WAKEUP#Kota in 20 minutes#06:30");
        // An empty cache means the requests these SMS caused were sent, not left waiting.
        host.until(() -> titles().size() == 2 && new DbNetworkCache().getCacheCount() == 0);
        assertEquals(0, new DbNetworkCache().getCacheCount());
        assertEquals(Set.of("Plateform number updates", "Oye Mitra Ravi Wakeup Now!"), titles());
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void requestsMadeOfflineWaitInTheCacheUntilTheNetworkReturns() throws Exception {
        Host host = new Host();
        ConnectivityManager real = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager cm = shadowOf(real);
        NetworkInfo online = real.getActiveNetworkInfo();
        try (AutoCloseable down = Host.answerAll(0, "")) {
            // No active network plus a connectivity broadcast tells the app it is offline before
            // it starts.
            cm.setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertEquals(ImageSlider.class, host.launch(1500).getClass());
            // The start-time version request is stored in the cache instead of being sent.
            assertEquals(1, new DbNetworkCache().getCacheCount("GET_APP_VERSION_LATEST"));
        } finally {
            // Restored in finally, so the network is back even if the block fails.
            cm.setActiveNetworkInfo(online);
        }
        assertEquals(0, CommPref.getLatestAppVersionPref());
        // This second broadcast, now online, lets the cache be sent. Version 46 then arrives from
        // the replayed request.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.until(() -> new DbNetworkCache().getCacheCount() == 0);
        assertEquals(0, new DbNetworkCache().getCacheCount());
        assertEquals(46, CommPref.getLatestAppVersionPref());
    }

    /**
     * A set, so order is ignored and a repeated title counts once.
     */
    private Set<String> titles() {
        Set<String> out = new HashSet<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            out.add(n.extras.getString(Notification.EXTRA_TITLE));
        return out;
    }
}
