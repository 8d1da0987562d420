/*
 * Exercises personal messages, emergency contacts and settings through Host and the home, next,
 * click and text helpers of HomeAndProfileTest, with PnrJobsTest and ChatRoomTest helpers for
 * pushes and chat users. Sent messages are checked in the app's user message table, failed sends
 * by the generic network toast with no new row, and settings by CommPref values and the toasts
 * they raise. A small ContentProvider supplies one phone contact for the find-friends upload.
 */
package com.torlavik.omitraapp;

import static com.torlavik.omitraapp.HomeAndProfileTest.click;
import static com.torlavik.omitraapp.HomeAndProfileTest.home;
import static com.torlavik.omitraapp.HomeAndProfileTest.next;
import static com.torlavik.omitraapp.HomeAndProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.db.DBUserMessages;
import com.torlavik.omitraapp.db.DbNetworkCache;
import com.torlavik.omitraapp.fragments.PersonalInfoFragment;
import com.torlavik.omitraapp.fragments.ZoneFragment;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.screens.UserDetails;
import com.torlavik.omitraapp.tabsswipe.ChatFragment;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Issue 9, jobs 11, 12 and 13: inbox and personal messages, emergency contacts, settings. */
@RunWith(RobolectricTestRunner.class)
public class InboxAndSettingsTest {

    @Test
    public void aMessageThroughTheServerReachesTheInboxAndTheConversationReplies() throws Exception {
        Host host = new Host();
        // The inbox-clicked time is set far before any message this test sends.
        CommPref.setInboxClickedTime("2020-01-01 00:00:00");
        OMitra om = home(host, "1001");
        // The test waits for the app's push flag to turn positive before the server is asked to
        // push a message. sent_time uses the app's own time format, with "+" for the space because
        // the form is encoded by hand.
        host.until(() -> CommFunc.getGCMUpdateFlag() > 0);
        // Meera writes from her phone; the server pushes the message to this one, and the main screen comes back on it.
        HomeAndProfileTest.post("http://server.railmate.example/Msg/usermsg", "sender_uid=1002&receiver_uid=1001&jid=&msg=Hello+Ravi&sent_time=" + CommFunc.currentTime().replace(" ", "+"));
        PnrJobsTest.deliverPushes(host);
        // Reopening the main screen makes it read the unread count, which for one message gives
        // the badge "1".
        om = (OMitra) host.open(new Intent(om, OMitra.class), 300);
        assertEquals("1", text(om, R.id.actionbar_notifcation_textview));
        om.findViewById(R.id.msgboxButton).performClick();
        // Opening the inbox resets the count to 0. Host.texts collects visible text in view order,
        // so the row starts with the sender's name and then the message.
        om = (OMitra) host.settle(500); // a new main screen on the inbox
        assertEquals(0, CommFunc.InboxCount());
        View row = om.findViewById(R.id.profile);
        assertTrue(Host.texts(row).startsWith("Meera Sen\nHello Ravi\n"));
        row.performClick();
        Activity chat = host.open(next(), 300);
        assertEquals(ChatFragment.class, chat.getClass());
        assertTrue(Host.texts(chat.findViewById(R.id.messagesContainer)).contains("Hello Ravi"));

        EditText input = (EditText) chat.findViewById(R.id.messageEdit);
        // After the empty send, CommFunc still holds only the one received message.
        chat.findViewById(R.id.chatSendButton).performClick(); // empty: nothing is shown or sent
        assertEquals(1, CommFunc.Getallmsg().size());
        input.setText("Hi Meera");
        chat.findViewById(R.id.chatSendButton).performClick();
        // The reply is stored once the server answers, giving two rows for uid 1002 with the reply
        // second and the sent-tick flag at 1.
        host.until(() -> new DBUserMessages().GetUserMsgByUid("1002").size() == 2);
        List<Constants.UserMsg> both = new DBUserMessages().GetUserMsgByUid("1002");
        assertEquals(2, both.size());
        assertEquals("Hi Meera", both.get(1).msg);
        assertEquals(1, CommPref.getSentTickFlag());
        // A single space is still sent, and the server's refusal shows the generic toast and
        // stores no row, keeping the count at 2.
        input.setText(" ");
        chat.findViewById(R.id.chatSendButton).performClick(); // the server refuses a blank one
        String fail = chat.getString(R.string.generic_network_fail);
        host.until(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(fail, ShadowToast.getTextOfLatestToast());
        assertEquals(2, new DBUserMessages().GetUserMsgByUid("1002").size());
    }

    @Test
    public void aNewConversationKeepsItsLatestMessageInView() {
        Host host = new Host();
        OMitra om = home(host, "1001");
        // Opening ChatFragment directly with a name, uid and empty fbid starts a conversation with
        // no history.
        Activity chat = host.open(new Intent(om, ChatFragment.class).putExtra("name", "Meera Sen").putExtra("uid", "1002").putExtra("fbid", ""), 300);
        EditText input = (EditText) chat.findViewById(R.id.messageEdit);
        for (int i = 1; i <= 20; i++) {
            input.setText("Message " + i);
            chat.findViewById(R.id.chatSendButton).performClick();
        }
        host.settle(500);
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.messagesContainer);
        // Twenty sends give positions 0 to 19, so a last visible position of 19 means the list is
        // scrolled to the newest message.
        assertEquals(19, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void quickSendsAreEachStoredAndAFailedSendIsTold() throws Exception {
        Host host = new Host();
        ChatRoomTest.user("9820012345");
        Activity chat = host.open(new Intent(RuntimeEnvironment.getApplication(), ChatFragment.class)
                .putExtra("name", "Meera Sen").putExtra("uid", "1002"), 300);
        EditText input = (EditText) chat.findViewById(R.id.messageEdit);
        // Both sends go out before any reply, so the stored order may vary, and the check uses a
        // set.
        for (String m : new String[]{"Coach B2?", "Seat 14"}) { // the second goes before the first one's reply
            input.setText(m);
            chat.findViewById(R.id.chatSendButton).performClick();
        }
        host.until(() -> new DBUserMessages().GetUserMsgByUid("1002").size() == 2);
        Set<String> stored = new HashSet<>();
        for (Constants.UserMsg m : new DBUserMessages().GetUserMsgByUid("1002")) stored.add(m.msg);
        assertEquals(Set.of("Coach B2?", "Seat 14"), stored);

        String fail = chat.getString(R.string.generic_network_fail);
        // Code 200 with an empty body is an empty reply. Code 0 points the proxy at a stopped
        // server, so the connection is refused. Both must give the generic toast, and the row
        // count staying at 2 afterwards shows failed sends are not stored.
        for (int code : new int[]{200, 0}) { // an empty reply, then no network
            ShadowToast.reset();
            try (AutoCloseable down = Host.answerAll(code, "")) {
                input.setText("Platform 3");
                chat.findViewById(R.id.chatSendButton).performClick();
                host.until(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
            }
            assertEquals(fail, ShadowToast.getTextOfLatestToast());
        }
        assertEquals(2, new DBUserMessages().GetUserMsgByUid("1002").size());
    }

    @Test
    public void guestsGetTheProfileFormInsteadOfTheInboxOrTheChatRoom() {
        Host host = new Host();
        // With the guest number, the inbox button shows a toast and the personal-info form, and
        // the chat shortcut starts UserDetails instead of the chat room.
        CommPref.setMnumPref(CommPref.GUEST_MOBILE);
        OMitra om = home(host, "1001");
        om.findViewById(R.id.msgboxButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please submit your all details", ShadowToast.getTextOfLatestToast());
        assertTrue(om.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PersonalInfoFragment);
        om.selectItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        om.findViewById(R.id.railchat).performClick();
        assertEquals(UserDetails.class, host.settle(300).getClass());
    }

    @Test
    public void emergencyCallsSuggestionsAndZoneComplaints() {
        Host host = new Host();
        OMitra om = home(host, "1001");
        om.selectItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        ListView helplines = (ListView) om.findViewById(R.id.listV_main);
        // A null row view is enough for the item listener. The call intent uses the number at the
        // same index, 2, of EMERGENCY_CONTACT_NUMBERS.
        helplines.performItemClick(null, 2, 2);
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + Constants.EMERGENCY_CONTACT_NUMBERS[2], call.getDataString());

        // Confirming with empty fields gives the empty-text toast. The second attempt fills in the
        // name and the number.
        om.findViewById(R.id.suggest_b).performClick();
        AlertDialog suggest = ShadowAlertDialog.getLatestAlertDialog();
        click(suggest, DialogInterface.BUTTON_POSITIVE);
        assertEquals(om.getString(R.string.empty_text_error), ShadowToast.getTextOfLatestToast());
        om.findViewById(R.id.suggest_b).performClick();
        suggest = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) suggest.findViewById(R.id.editTextDialogUserInput)).setText("RPF");
        ((EditText) suggest.findViewById(R.id.editTextDialogUserInputMsg)).setText("182");
        click(suggest, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Thanks for valuable suggestion", ShadowToast.getTextOfLatestToast());
        // The suggestion is queued under FEEDBACK in the network cache, and a count of 0 means it
        // has been sent.
        host.until(() -> new DbNetworkCache().getCacheCount("FEEDBACK") == 0);
        assertEquals(0, new DbNetworkCache().getCacheCount("FEEDBACK"));

        om.findViewById(R.id.escalate_b).performClick();
        ListView types = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView);
        types.performItemClick(null, 2, 2); // Unhealthy Food
        Activity zone = host.open(next(), 300);
        assertEquals(ZoneFragment.class, zone.getClass());
        assertEquals("Catering Department", text(zone, R.id.textTag));
        ListView zones = zone.findViewById(R.id.list);
        // The adapter builds rows 0 and 10 detached from the list, and their sms buttons still
        // start an intent with address and sms_body extras.
        zones.getAdapter().getView(0, null, zones).findViewById(R.id.sms).performClick();
        Intent sms = next();
        assertEquals("09987640500", sms.getStringExtra("address")); // Central Railway's catering number
        assertTrue(sms.getStringExtra("sms_body").endsWith("Unhealthy Food Complain - "));
        zones.getAdapter().getView(10, null, zones).findViewById(R.id.sms).performClick();
        assertEquals("09701370500", next().getStringExtra("address")); // South Central Railway's catering number
    }

    /** One phone contact, who is an OMitra user of the server replacement. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Whatever columns are asked for, one row with a name and a number is returned.
         * MatrixCursor.addRow throws IllegalArgumentException when cols does not have exactly two
         * entries.
         */
        public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            c.addRow(new Object[]{"Meera", "+91 98300 67890"});
            return c;
        }
        /**
         * Writes are ignored, and getType gives null.
         */
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void settingsAreSavedAndSent() {
        Host host = new Host();
        CommPref.setFriendLevel("all");
        // The alarm flag and a 60 minute timer are set before launch so the settings open with the
        // alarm on.
        CommPref.setAlarmFlag(1);
        CommPref.setWakeuptimer("60");
        OMitra om = home(host, "1001");
        om.selectItem(7);
        shadowOf(Looper.getMainLooper()).idle();
        ((Switch) om.findViewById(R.id.locationUpdate)).setChecked(false);
        ((Switch) om.findViewById(R.id.message)).setChecked(true);
        ((Switch) om.findViewById(R.id.member)).setChecked(true);
        assertEquals(0, CommPref.getLiveTrainUpdatePref());
        assertEquals(1, CommPref.getNewMessagesPref());
        assertEquals(1, CommPref.getNewCoyatrisPref());

        ((Switch) om.findViewById(R.id.alarmswitch)).setChecked(false);
        assertEquals(0, CommPref.getAlarmFlag());
        // The alarm-off toast is awaited with until, since it can appear after a posted step.
        host.until(() -> "Wake-up alarm disabled".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Wake-up alarm disabled", ShadowToast.getTextOfLatestToast());
        ((Spinner) om.findViewById(R.id.friendspinner)).setSelection(1);
        host.until(() -> "f".equals(CommPref.getFriendLevel()));
        assertEquals("Your journeys are now visible to friends", ShadowToast.getTextOfLatestToast());
        assertEquals("f", CommPref.getFriendLevel());

        ((Spinner) om.findViewById(R.id.wakeupspinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        om.selectItem(7); // the chosen timer stays when the settings open again
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30", CommPref.getWakeuptimer());
        assertEquals(1, ((Spinner) om.findViewById(R.id.wakeupspinner)).getSelectedItemPosition());

        // The siren test swaps which of its on and off buttons is visible.
        om.findViewById(R.id.wakeupcheck).performClick(); // test siren on and off
        assertEquals(View.VISIBLE, om.findViewById(R.id.wakeupcheckoff).getVisibility());
        om.findViewById(R.id.wakeupcheckoff).performClick();
        assertEquals(View.VISIBLE, om.findViewById(R.id.wakeupcheck).getVisibility());

        // Registering the provider under the contacts authority makes the contact query return the
        // one row. Confirming the support-library dialog uploads it, and the toast reports 1
        // saved, 1 of them using the app.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        om.findViewById(R.id.sendcontact).performClick(); // find friends: the phone's contacts go to the server
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("1 contacts"));
        assertEquals("1 contacts saved, 1 of them use OMitra", ShadowToast.getTextOfLatestToast());
    }
}
