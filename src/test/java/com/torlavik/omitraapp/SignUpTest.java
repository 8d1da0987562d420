/*
 * Drives the app through Host from a cold start against the local server. Each test seeds the SMS
 * inbox or preferences, types into the real screens, and checks the resulting screen class, stored
 * CommPref values, the local PNR table and the server dashboard. Each test builds its own Host
 * before touching CommPref or the database. Background work is awaited with until or screen rather
 * than read straight away. The static helpers at the end are also imported by SmsAndQueueTest, so
 * their contracts hold for both classes.
 */
package com.torlavik.omitraapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlavik.omitraapp.db.DbHelperPNRTable;
import com.torlavik.omitraapp.screens.ImageSlider;
import com.torlavik.omitraapp.screens.MobileVerification;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.screens.UserDetails;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import omitra.server.LocalServer;

/** Start, inbox import, sign-up, verification, profile, guest and referral id, from the app's start against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * Milliseconds in one day, 24 × 60 × 60 × 1000. inbox multiplies it by a message's age, so an
     * age of 3 dates the message 259,200,000 ms before now.
     */
    static final long DAY = 86400000L;

    /**
     * Only the 10-day-old booking may be imported. The 200-day-old booking and the OTP text, which
     * also holds ten digits, must stay out of the PNR table. The waited condition covers the three
     * pieces of first-start work, so the assertions below see them finished.
     */
    @Test
    public void firstStartSetsDefaultsAndImportsRecentInboxPnrs() {
        Host host = new Host();
        inbox(10, "IRCTC PNR: 2134567890 TRN:12951 DOJ:05-03 3A MMCT-NDLS", 200, "PNR:4521678930 TRN:12723",
                3, "Your OTP is 6512345678");
        assertEquals(ImageSlider.class, host.launch(1500).getClass());
        host.until(() -> CommPref.getReadSmsPref() == 1 && CommPref.getLatestAppVersionPref() > 0 && CommFunc.getGCMID().length() > 4);
        assertEquals(Collections.singleton("2134567890"), new DbHelperPNRTable().getAllPnrs().keySet());
        // 46 is the version the local server reports; the offline test shows it staying 0 until
        // that request goes through.
        assertEquals("60", CommPref.getWakeuptimer());
        assertEquals(1, CommPref.getAlarmFlag());
        assertEquals(46, CommPref.getLatestAppVersionPref());
    }

    /**
     * A uid with verification done skips sign-up. The waited state means the push id was uploaded
     * and a referral id came back, built as "OM" followed by the uid.
     */
    @Test
    public void knownUserStartUploadsPushIdAndGetsReferralId() {
        Host host = new Host();
        CommPref.setUIDPref("1002");
        CommPref.setVerificationDonePref(1);
        assertEquals(OMitra.class, host.launch(2500).getClass());
        host.until(() -> CommFunc.getGCMUpdateFlag() > 0 && !CommPref.getReferralId().isEmpty());
        assertTrue(CommFunc.getGCMUpdateFlag() > 0);
        assertEquals("OM1002", CommPref.getReferralId());
        assertTrue(CommPref.getUtmShortUrl().contains("OM1002"));
    }

    @Test
    public void newNumberSignsUpVerifiesAndRegisters() throws Exception {
        Host host = new Host();
        // A five-day-old booking in the inbox, imported at start, is what must later appear on the
        // new uid's dashboard.
        inbox(5, "PNR:8123456709 TRN:12002");
        Activity a = host.launch(1500);
        // A fresh number, so the server has no user for it.
        String mobile = freshMobile();
        host.until(() -> CommPref.getReadSmsPref() == 1);
        ((EditText) a.findViewById(R.id.mob_no)).setText(mobile);
        // Setting the number's text is enough to reach the verification screen here, without
        // pressing go_btn.
        a = screen(host, MobileVerification.class);
        assertEquals(mobile, ((TextView) a.findViewById(R.id.mobile_no)).getText().toString());
        ((EditText) a.findViewById(R.id.verification_et)).setText(CommPref.getVerificationCodePref());
        // The code typed is the one the app stored when it asked for verification, as a user would
        // copy it from the SMS.
        a.findViewById(R.id.verify_b).performClick();
        a = screen(host, UserDetails.class);
        ((EditText) a.findViewById(R.id.firstname)).setText("Asha");
        ((EditText) a.findViewById(R.id.email)).setText("asha@mail.example");
        a.findViewById(R.id.submit_b).performClick();
        screen(host, OMitra.class);
        // The uid exists only after registration, so the referral and dashboard checks are built
        // from it.
        String uid = CommFunc.getUID();
        assertFalse(uid.isEmpty());
        assertEquals("OM" + uid, CommPref.getReferralId());
        assertEquals("Asha", CommPref.getFnamePref());
        assertEquals(mobile, CommPref.getMnumPref());
        assertEquals(List.of(), LocalServer.plain()); // the number, token and profile went through TLS
        // Polled until the server lists the imported train for this uid.
        host.until(() -> post("http://server.railapp.example/user/dashboard", "uid=" + uid).contains("12002"));
        assertTrue(post("http://server.railapp.example/user/dashboard", "uid=" + uid).contains("12002 Bhopal Shatabdi"));
    }

    /**
     * With every reply an empty 200, the entered number must lead nowhere: the slides stay and the
     * generic network failure toast shows.
     */
    @Test
    public void signUpTellsAnEmptyReplyAndStays() throws Exception {
        Host host = new Host();
        Activity a = host.launch(1500);
        host.until(() -> CommPref.getReadSmsPref() == 1);
        // settle runs inside the block so the sign-up request gets the empty body; closing the
        // handle at block end ends that answer for later requests.
        try (AutoCloseable empty = Host.answerAll(200, "")) {
            ((EditText) a.findViewById(R.id.mob_no)).setText(freshMobile());
            host.settle(1500);
        }
        assertEquals(ImageSlider.class, host.current.getClass());
        assertEquals(a.getString(R.string.generic_network_fail), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Empty replies still let a verified uid reach the main screen, but no referral id is stored,
     * so it stays the empty string.
     */
    @Test
    public void knownUserStartWithEmptyRepliesStaysWithoutReferralId() throws Exception {
        Host host = new Host();
        CommPref.setUIDPref("1002");
        CommPref.setVerificationDonePref(1);
        try (AutoCloseable empty = Host.answerAll(200, "")) {
            assertEquals(OMitra.class, host.launch(3000).getClass());
        }
        assertEquals("", CommPref.getReferralId());
    }

    @Test
    public void signUpRefusesShortNumberAndLetsThisDevicesUserIn() {
        Host host = new Host();
        Activity a = host.launch(1500);
        EditText number = a.findViewById(R.id.mob_no);
        number.setText("98200");
        // A five-digit number is refused by go_btn with a field error and no screen change.
        a.findViewById(R.id.go_btn).performClick();
        assertEquals("Please enter mobile number ", number.getError().toString());
        String mobile = freshMobile();
        // The server now knows this number under this Host's device id. Typing it leads straight
        // to the main screen without verification, and the name comes back from the server.
        register(mobile, "Kiran", host.deviceId);
        number.setText(mobile);
        screen(host, OMitra.class);
        assertEquals("Kiran", CommPref.getFnamePref());
        // A second launch goes straight to the main screen, so the login is kept across starts.
        assertEquals(OMitra.class, host.launch(2500).getClass());
    }

    @Test
    public void verificationRefusesWrongCodeAndAcceptsSelfSentSms() {
        Host host = new Host();
        // Started here because this test opens MobileVerification directly instead of launching
        // from the start screen.
        Host.startServer();
        // The pending number and expected code are preset, as the sign-up step would leave them.
        CommPref.setMNumBeforeVerify("9876501234");
        CommPref.setVerificationCodePref("54321");
        Activity a = host.open(new Intent(RuntimeEnvironment.getApplication(), MobileVerification.class), 300);
        ((EditText) a.findViewById(R.id.verification_et)).setText("00000");
        a.findViewById(R.id.verify_b).performClick();
        assertEquals("Enter correct verification code", ShadowToast.getTextOfLatestToast());
        // An incoming SMS carrying the local code verifies without anything typed.
        sms("Your OMitra verification code: " + CommPref.getLocalVerification());
        assertEquals(UserDetails.class, host.settle(500).getClass());
        // Forty idle seconds after success must start no further screen, so nothing the
        // verification screen scheduled opens another one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void verificationWaitsForTheCodeAndResendRestartsTheCount() {
        Host host = new Host();
        CommPref.setMNumBeforeVerify("9876501234");
        CommPref.setMnumPref("9876501234");
        Activity a = host.open(new Intent(RuntimeEnvironment.getApplication(), MobileVerification.class), 0);
        // 31 s pass with no code typed: no screen opens and verification stays 0, so waiting alone
        // never verifies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, CommPref.getVerificationDonePref());
        a.findViewById(R.id.resend_b).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(29500)); // the first count's end does not hide the new one
        assertEquals(View.VISIBLE, a.findViewById(R.id.timer_tv).getVisibility());
        // Resend requests a new code; the test waits for it to reach the preference before typing
        // it.
        host.until(() -> !CommPref.getVerificationCodePref().isEmpty());
        ((EditText) a.findViewById(R.id.verification_et)).setText(CommPref.getVerificationCodePref());
        a.findViewById(R.id.verify_b).performClick();
        assertEquals(UserDetails.class, host.settle(500).getClass());
    }

    /**
     * The checks run in order: an empty first name is refused before the email is looked at. A
     * four-letter name then passes, and the missing email is refused.
     */
    @Test
    public void profileFormRefusesMissingNameAndEmail() {
        Host host = new Host();
        CommPref.setMnumPref("9876501234");
        Activity a = host.open(new Intent(RuntimeEnvironment.getApplication(), UserDetails.class), 300);
        ((EditText) a.findViewById(R.id.firstname)).setText("");
        a.findViewById(R.id.submit_b).performClick();
        assertEquals("First name should be min 3 char", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.firstname)).setText("Asha");
        ((EditText) a.findViewById(R.id.email)).setText("");
        a.findViewById(R.id.submit_b).performClick();
        assertEquals("Please enter valid Email ID", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opened with response=foodplace, the form starts from the stored first name. A save that gets
     * an empty reply keeps the same form open with the failure toast. A second submit with normal
     * replies saves the new name and reaches the main screen.
     */
    @Test
    public void profileFormFromTheFoodPlaceSavesTheUpdatedName() throws Exception {
        Host host = new Host();
        CommPref.setMnumPref("9876501234");
        CommPref.setFnamePref("Omitra");
        Activity a = host.open(new Intent(RuntimeEnvironment.getApplication(), UserDetails.class).putExtra("response", "foodplace"), 300);
        assertEquals("Omitra", ((EditText) a.findViewById(R.id.firstname)).getText().toString());
        ((EditText) a.findViewById(R.id.firstname)).setText("Asha");
        ((EditText) a.findViewById(R.id.email)).setText("asha@mail.example");
        try (AutoCloseable empty = Host.answerAll(200, "")) {
            a.findViewById(R.id.submit_b).performClick();
            assertSame(a, host.settle(1500));
        }
        assertEquals(a.getString(R.string.generic_network_fail), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.submit_b).performClick();
        screen(host, OMitra.class);
        assertEquals("Asha", CommPref.getFnamePref());
    }

    /**
     * The login button's dialog, confirmed, skips sign-up and makes a guest that already has a
     * uid. As a guest, railchat sends the user to the profile form. The form refuses to save until
     * a different mobile number is entered, and after that the user is no longer a guest.
     */
    @Test
    public void guestSkipRegistersAndGuardedFeaturesOpenTheProfile() {
        Host host = new Host();
        Activity a = host.launch(1500);
        a.findViewById(R.id.buttonLogin).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        a = screen(host, OMitra.class);
        assertTrue(CommFunc.IsGuestUser());
        assertFalse(CommFunc.getUID().isEmpty());
        a.findViewById(R.id.railchat).performClick();
        a = screen(host, UserDetails.class);
        ((EditText) a.findViewById(R.id.email)).setText("guest@mail.example");
        a.findViewById(R.id.submit_b).performClick();
        assertEquals("Please change your mobile number", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.phone)).setText(freshMobile());
        a.findViewById(R.id.submit_b).performClick();
        screen(host, OMitra.class);
        assertFalse(CommFunc.IsGuestUser());
    }

    // ---- helpers shared with SmsAndQueueTest

    /** Waits for the screen the app is to show next. */
    static Activity screen(Host host, Class<? extends Activity> cls) {
        // until stops once current is of the class or a subclass; the assertEquals then insists on
        // the exact class.
        host.until(() -> cls.isInstance(host.current));
        assertEquals(cls, host.current.getClass());
        return host.current;
    }

    static String freshMobile() {
        // Ten digits starting with 7, built from the low nine digits of nanoTime and zero-padded:
        // a remainder of 42 gives 7000000042.
        return String.format("7%09d", System.nanoTime() % 1000000000L);
    }

    static String post(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            // setDoOutput makes HttpURLConnection send a POST.
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                // The form goes out as given, without URL encoding, so values must not hold & or
                // =.
                o.write(form.getBytes(StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Any IOException, including an error status raised by getInputStream, becomes
            // unchecked, so post can run inside the lambdas passed to until.
            throw new IllegalStateException(e);
        }
    }

    /** A user the server knows, registered from the given device; returns its uid. */
    static String register(String mobile, String name, String device) {
        // Starts the server first, since callers may register before the app has made any request.
        Host.startServer();
        String r = post("http://server.railmate.example/user/newuser", "first_name=" + name + "&mobile_no=" + mobile + "&device_id=" + device);
        // Keeps only the digits of the "uid" field; if the reply has no such field, nothing
        // matches and the whole reply is returned.
        return r.replaceAll(".*\"uid\":\"(\\d+)\".*", "$1");
    }

    /** An SMS as the phone delivers it: SMS_RECEIVED with one GSM deliver PDU (UCS-2 text, up to 70 characters). */
    static void sms(String body) {
        // The layout follows the GSM SMS-DELIVER format: an empty service-centre field, a first
        // octet, then the sender address, protocol id, coding scheme, a seven-octet timestamp, the
        // user data length and the text.
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        String from = "5676747";
        p.write(0);
        p.write(4);
        // The address length counts digits, not octets: seven here.
        p.write(from.length());
        p.write(0x81);
        // Digits go two per octet with the nibbles swapped, and an odd last digit is padded with
        // F. Here "56" becomes 0x65 and the lone final "7" becomes 0xF7.
        for (int i = 0; i < from.length(); i += 2)
            p.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4 | (from.charAt(i) - '0'));
        p.write(0);
        // Coding scheme 8 marks the text as UCS-2, matching the UTF-16BE bytes below.
        p.write(8);
        p.write(new byte[]{0x71, 0x30, 0x50, 0x21, 0x43, 0x65, 0}, 0, 7);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the length is in octets, two per character, written as one byte. This is why
        // the comment above caps bodies at 70 characters (140 octets).
        p.write(text.length);
        p.write(text, 0, text.length);
        // The pdus extra carries an Object[] of byte arrays, the shape SMS_RECEIVED has on a
        // phone.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{p.toByteArray()}));
    }

    /** Fills the phone's SMS inbox (content://sms/inbox) with messages given as age in days and body. */
    static void inbox(Object... ageAndBody) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(SmsInbox.class).create("sms");
        // Arguments come in pairs, an Integer age then a String body; an odd count or other types
        // throw.
        for (int i = 0; i < ageAndBody.length; i += 2) {
            ContentValues v = new ContentValues();
            v.put("address", "IRCTC");
            v.put("body", (String) ageAndBody[i + 1]);
            // An Integer times a long gives a long: age 10 dates the message 864,000,000 ms before
            // now.
            v.put("date", System.currentTimeMillis() - (Integer) ageAndBody[i] * DAY);
            app.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
        }
    }

    /** The phone's SMS store, reduced to one inbox table answering queries as the platform's provider does. */
    public static class SmsInbox extends ContentProvider {
        /**
         * Built in memory by create(null), so each provider starts empty.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, address TEXT, body TEXT, date INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] cols, String where, String[] args, String order) {
            // The uri is ignored: every query reads the one table with the caller's columns,
            // selection and sort order.
            return db.query("sms", cols, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the uri with the new row id appended; a failed insert gives -1, which is
            // appended as it is.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("sms", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any uri.
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            // Nothing is deleted; zero rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            // Nothing is changed; zero rows are reported.
            return 0;
        }
    }
}
