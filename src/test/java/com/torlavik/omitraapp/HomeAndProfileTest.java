/*
 * Drives the app's main screen under Robolectric against the local server, checking that the home
 * shortcuts and menu items start the expected screens, that the rate and update dialogs come back
 * on a later day until they are answered, that profile edits go through mobile verification and
 * reach the server, and that the web screens load their pages but load nothing when offline. Each
 * test builds a fresh Host and then calls home, which writes the signed-in preferences before
 * launch. The static helpers home, next, click and text are also imported by the inbox and
 * settings tests, so the looper time they advance matters there too.
 */
package com.torlavik.omitraapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.db.DbNetworkCache;
import com.torlavik.omitraapp.fragments.EmergencyContactsFragment;
import com.torlavik.omitraapp.screens.BlogScreen;
import com.torlavik.omitraapp.screens.BookTrainTicket;
import com.torlavik.omitraapp.screens.ChatRoomMsg;
import com.torlavik.omitraapp.screens.CurrentBookingAvail;
import com.torlavik.omitraapp.screens.InfoActivity;
import com.torlavik.omitraapp.screens.LiveTrainStatusScreen;
import com.torlavik.omitraapp.screens.MobileVerification;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.screens.RemoveAdScreen;
import com.torlavik.omitraapp.screens.SeatAvaibility;
import com.torlavik.omitraapp.screens.TrainBtnStation;
import com.torlavik.omitraapp.screens.TrainRouteScreen;
import com.torlavik.omitraapp.screens.TrainSearchScreen;
import com.torlavik.omitraapp.screens.userDashboard;
import com.torlavik.omitraapp.tabsswipe.ChatFragment;
import com.torlavik.omitraapp.tabsswipe.TabsSwipe;
import com.torlavik.omitraapp.utils.CommPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;

import omitra.server.LocalServer;

/** Issue 9, jobs 9, 10, 14, 15 and 16: home shortcuts and prompts, profile, share and rate, dashboards, web screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndProfileTest {

    /** A signed-up, verified user of the server replacement on the main screen. */
    static OMitra home(Host host, String uid) {
        // The preferences are written before launch because the launched screens read them as they
        // start. If no OMitra is current when until gives up after 15 s, the cast fails with a
        // ClassCastException.
        CommPref.setUIDPref(uid);
        CommPref.setVerificationDonePref(1);
        host.launch(500);
        return (OMitra) host.until(() -> host.current instanceof OMitra);
    }

    static Intent next() {
        // Advancing the main looper by 100 ms first runs the handlers that a click posted. Then
        // one intent is popped off the application's started-activity queue, so each call consumes
        // one intent and returns null when none was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The id must resolve to a TextView in the activity's current layout; a missing view gives a
     * NullPointerException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What another user does straight on the server replacement. */
    static String post(String url, String form) throws IOException {
        // setDoOutput turns the request into a POST with a hand-encoded form body, so callers
        // encode spaces as "+" themselves. getInputStream throws IOException on an error status,
        // so a failing server call fails the test instead of returning a body.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void homeShortcutsOpenTheirScreens() {
        Host host = new Host();
        OMitra om = home(host, "1001");
        // Each row pairs a home view id with the activity class its click must start. The started
        // intent is opened through Host, so the asserted class is the screen Host actually built.
        // om stays clickable because Host only pauses and stops the earlier controller unless that
        // activity is finishing.
        Object[][] shortcuts = {{R.id.foodintrn, InfoActivity.class}, {R.id.railchat, ChatRoomMsg.class},
                {R.id.trainsearch, TrainSearchScreen.class}, {R.id.pavailiable, SeatAvaibility.class},
                {R.id.ptstation, TrainBtnStation.class}, {R.id.pcseat, CurrentBookingAvail.class},
                {R.id.proute, TrainRouteScreen.class}, {R.id.tracktrain, LiveTrainStatusScreen.class}};
        for (Object[] s : shortcuts) {
            om.findViewById((Integer) s[0]).performClick();
            assertEquals(s[1], host.open(next(), 300).getClass());
        }
        // The complaint shortcut swaps a fragment inside the main screen instead of starting an
        // activity, so the looper is idled to commit that transaction before the fragment manager
        // is queried.
        om.findViewById(R.id.complainLL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(om.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof EmergencyContactsFragment);
    }

    /** The shown dialog whose title has the text, after the home screen's 5 s timers ran; null when none. */
    static AlertDialog prompt(String title) {
        // Each call advances the looper clock by another 6 s. All dialogs ever shown are searched,
        // but only still-showing AlertDialogs count, so a dismissed prompt is never returned. The
        // first title match wins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getTitle()).contains(title))
                return (AlertDialog) d;
        return null;
    }

    static void click(AlertDialog d, int button) {
        // Idling after the click runs the button handler and anything it posts, so a following
        // toast or preference assertion sees its effect.
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void choose(AlertDialog rate, int item) {
        // The rate choices sit in a ListView inside the dialog's custom view. performItemClick
        // needs a row view, so the adapter builds one for the position, and the position is reused
        // as the id.
        ListView lv = shadowOf(rate).getView().findViewById(R.id.listView);
        lv.performItemClick(lv.getAdapter().getView(item, null, lv), item, item);
    }

    @Test
    public void rateAndUpdatePromptsComeBackAfterADayUntilAnswered() {
        Host host = new Host();
        // With both first-shown dates two days back and the counter and flag at 0, both prompts
        // are due on the first home visit.
        String twoDaysAgo = LocalDate.now().minusDays(2).toString();
        CommPref.setRateMeDialogFirst(twoDaysAgo);
        CommPref.setUpdateDialogFirst(twoDaysAgo);
        CommPref.setRatemeflag("0");
        CommPref.setRateMeCounter(0);
        OMitra om = home(host, "1001");
        // The counter moving from 0 to 1 records one deferral. Dismissing every dialog keeps this
        // rate prompt from matching later lookups.
        choose(prompt("Rate OMitra App"), 2); // Later
        assertEquals(1, CommPref.getRateMeCounter());
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();

        // The update prompt can only be judged once the server's latest version has been stored,
        // so the test waits for a positive value first.
        host.until(() -> CommPref.getLatestAppVersionPref() > 0);
        om.selectItem(0); // home again the same day: no rate prompt; the server's newer version asks for an update
        AlertDialog update = prompt("Update OMitra App");
        assertNull(prompt("Rate OMitra App"));
        click(update, DialogInterface.BUTTON_NEGATIVE);

        // Moving the rate date back by one day acts as the next day. The update prompt, already
        // answered with its negative button, must not return.
        CommPref.setRateMeDialogFirst(LocalDate.now().minusDays(1).toString()); // a day later the app is opened again,
        // Host stops the previous controller and builds a new OMitra, so om now points at the new
        // screen.
        om = (OMitra) host.open(new Intent(om, OMitra.class), 300); // and its resume replaces the list that asks
        AlertDialog rate = prompt("Rate OMitra App");
        assertNull(prompt("Update OMitra App"));
        choose(rate, 1); // Write feedback
        // The feedback dialog's custom view is the EditText itself, hence the direct cast.
        AlertDialog feedback = prompt("Your Feedback");
        ((EditText) shadowOf(feedback).getView()).setText("Good app");
        click(feedback, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Thanks for valuable feedback", ShadowToast.getTextOfLatestToast());
        // The upload is asynchronous. until waits for the server to record the text, and the
        // assertion then fails clearly if it never arrived.
        host.until(() -> LocalServer.received("api.railtrip.example/feedback").toString().contains("Good app"));
        assertTrue(LocalServer.received("api.railtrip.example/feedback").toString().contains("Good app"));

        // Even with the date two days back again, no rate prompt appears: an answer with written
        // feedback ends the cycle that "Later" only deferred.
        CommPref.setRateMeDialogFirst(twoDaysAgo);
        om.selectItem(0);
        assertNull(prompt("Rate OMitra App"));
    }

    @Test
    public void profileVerifiesANewNumberAndSavesOnTheServer() throws IOException {
        Host host = new Host();
        CommPref.setFnamePref("Ravi");
        CommPref.setLnamePref("Kumar");
        CommPref.setEmailPref("ravi@mail.example");
        OMitra om = home(host, "1001");
        // home needs the flag set in order to launch as a verified user. It is cleared only now so
        // the profile treats the entered number as unverified and verification runs.
        CommPref.setVerificationDonePref(0);
        om.selectItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) om.findViewById(R.id.phone)).setText("9876500001");
        ((EditText) om.findViewById(R.id.city)).setText("Pune");
        om.findViewById(R.id.verify_b).performClick();
        // Waiting for the stored verification code also lets Host follow the started verification
        // screen. The test then types that same stored code back in.
        Activity verify = host.until(() -> !CommPref.getVerificationCodePref().isEmpty());
        assertEquals(MobileVerification.class, verify.getClass());
        ((EditText) verify.findViewById(R.id.verification_et)).setText(CommPref.getVerificationCodePref());
        verify.findViewById(R.id.verify_b).performClick();
        // settle follows the intent the verification screen started back to a new OMitra.
        om = (OMitra) host.settle(300); // back on the profile, verified
        assertEquals("Verified", text(om, R.id.verify_tv));

        ((EditText) om.findViewById(R.id.email)).setText("ab");
        om.findViewById(R.id.submit_b).performClick();
        assertEquals("Please enter your Email ID", ShadowToast.getTextOfLatestToast());
        ((EditText) om.findViewById(R.id.email)).setText("ravi@mail.example");
        om.findViewById(R.id.submit_b).performClick();
        assertEquals("Your Details Updated", ShadowToast.getTextOfLatestToast());
        // The update is queued in the network cache under UPDATE_PROFILE_INFO. A count of 0 shows
        // it has been sent, so the server can now be queried directly, as another user would, for
        // the city and the number.
        host.until(() -> new DbNetworkCache().getCacheCount("UPDATE_PROFILE_INFO") == 0);
        String user = post("http://server.railapp.example/user/dashboard", "uid=1001");
        assertTrue(user, user.contains("\"city\":\"Pune\""));
        assertTrue(post("http://api.example/user/mobilenoverification", "mobile_no=9876500001").contains("\"uid\":\"1001\""));
    }

    @Test
    public void shareLikeAndRateFromTheMenuAndTheShareScreen() {
        Host host = new Host();
        OMitra om = home(host, "1001");
        // The share item starts a chooser. The real share intent is its EXTRA_INTENT, carrying the
        // invite text and an image stream URI.
        shadowOf(om).clickMenuItem(R.id.action_share);
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Constants.INVITEMSG, share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/indianrailwayapp.jpg"));
        shadowOf(om).clickMenuItem(R.id.action_like);
        assertEquals("https://www.facebook.com/example.page", next().getDataString());
        shadowOf(om).clickMenuItem(R.id.action_rateus);
        assertTrue(next().getDataString().contains("play.google.com/store/apps/details?id=com.torlavik.omitraapp"));

        // Drawer item 9 starts the invite screen. With no messenger package installed in the
        // shadow package manager, its first button only shows a toast.
        om.selectItem(9);
        Activity invite = host.open(next(), 300);
        assertEquals(RemoveAdScreen.class, invite.getClass());
        invite.findViewById(R.id.whtsupshare).performClick();
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        // A PackageInfo carrying only the mail package's name is enough for the shadow package
        // manager to report the package installed, so the mail button targets that app's compose
        // activity directly.
        android.content.pm.PackageInfo gmail = new android.content.pm.PackageInfo();
        gmail.packageName = "com.google.android.gm";
        shadowOf(invite.getPackageManager()).installPackage(gmail);
        invite.findViewById(R.id.gmailshare).performClick();
        Intent mail = next();
        assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
        assertEquals(Constants.INVITEMSG, mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void myDashboardAndAChatUsersDashboard() throws Exception {
        Host host = new Host();
        // A group message from uid 1002 is posted before the app starts, so the chat room already
        // holds it when opened.
        post("http://backend.example/railchat/savemsg", "group_id=6401&uid=1002&sms_text=Namaste");
        OMitra om = home(host, "1001");
        // While the resource is open, every request gets status 200 with an empty body and the
        // dashboard fails with the generic toast. Closing the resource restores the proxy port, so
        // the next selectItem(6) reaches the server.
        try (AutoCloseable empty = Host.answerAll(200, "")) {
            om.selectItem(6);
            host.settle(1500);
        }
        assertEquals(om.getString(R.string.generic_network_fail), ShadowToast.getTextOfLatestToast());
        om.selectItem(6);
        Activity dash = host.until(() -> host.current instanceof userDashboard);
        assertEquals(userDashboard.class, dash.getClass());
        assertEquals("Ravi Kumar", text(dash, R.id.passengername));
        assertTrue(Host.texts(dash.findViewById(R.id.recyleview)).contains("12951 Mumbai Rajdhani"));

        // The message row fills in asynchronously, so until waits for its content view. Clicking
        // the row opens the sender's dashboard, whose start-chat button passes uid 1002.
        om.findViewById(R.id.railchat).performClick();
        Activity room = host.open(next(), 300);
        View msg = host.until(() -> room.findViewById(R.id.content) != null).findViewById(R.id.content);
        assertEquals("Namaste", ((TextView) msg.findViewById(R.id.txtMessage)).getText().toString());
        msg.performClick();
        dash = host.until(() -> host.current instanceof userDashboard);
        assertEquals("Meera Sen", text(dash, R.id.passengername));
        dash.findViewById(R.id.startchat).performClick();
        Intent chat = next();
        assertEquals(ChatFragment.class.getName(), chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra("uid"));
    }

    static String loaded(Activity a, int webView) {
        // Gives the last URL the shadow WebView was asked to load, or null when nothing was
        // loaded.
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void webScreensLoadTheirPagesAndNotOffline() {
        Host host = new Host();
        CommPref.setFriendLevel("all");
        OMitra om = home(host, "1001");
        om.selectItem(5);
        // The page URL carries this Host's random ANDROID_ID and the uid, so the expected value
        // changes with every Host.
        String food = loaded(host.open(next(), 200), R.id.ologin);
        assertEquals("https://rail-services.example/Services/TrkOrder.html?device_id=" + host.deviceId + "&uid=1001", food);
        om.findViewById(R.id.foodintrn).performClick();
        assertEquals("https://rail-services.example/Services/FoodOnPnr.html", loaded(host.open(next(), 200), R.id.ologin));
        om.selectItem(8);
        assertEquals("https://travelapp.example/oblog", loaded(host.open(next(), 200), R.id.blogView));
        om.selectItem(10);
        Activity book = host.open(next(), 200);
        assertEquals(BookTrainTicket.class, book.getClass());
        assertTrue(loaded(book, R.id.ologin).startsWith("https://www.irctc.co.in/"));
        WebView site = (WebView) book.findViewById(R.id.ologin); // a link of the booking site opens in the screen
        // Calling the WebViewClient directly acts as a tapped link. The URL showing up as the last
        // load proves the screen loads the link itself.
        shadowOf(site).getWebViewClient().shouldOverrideUrlLoading(site, "https://www.irctc.co.in/eticketing/home");
        assertEquals("https://www.irctc.co.in/eticketing/home", loaded(book, R.id.ologin));

        om.selectItem(7); // the help pages of the settings and of the co-passengers' tab
        // Idling commits the settings fragment before its info buttons are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        om.findViewById(R.id.info).performClick();
        assertEquals("https://portal.example/help/friendfinding.html", loaded(host.open(next(), 200), R.id.ologin));
        om.findViewById(R.id.infofrnd).performClick();
        assertEquals("https://portal.example/help/visibility.html", loaded(host.open(next(), 200), R.id.ologin));
        // The tab_screen extra opens the co-passenger tab, whose info button leads to the same
        // help page as the settings one.
        Activity tabs = host.open(new Intent(om, TabsSwipe.class).putExtra("tab_screen", "COPASS"), 500);
        tabs.findViewById(R.id.infobutton).performClick();
        assertEquals("https://portal.example/help/friendfinding.html", loaded(host.open(next(), 200), R.id.ologin));

        ConnectivityManager cm = (ConnectivityManager) om.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, each web screen still opens but shows the offline toast and
        // loads nothing. The toast is reset for every item so a stale one cannot pass, and the
        // blog screen's WebView has its own id.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int item : new int[]{5, 8, 10}) {
            ShadowToast.reset();
            om.selectItem(item);
            Activity page = host.open(next(), 200);
            assertEquals("Internet not available", ShadowToast.getTextOfLatestToast());
            assertNull(loaded(page, page instanceof BlogScreen ? R.id.blogView : R.id.ologin));
        }
    }
}
