/*
 * Robolectric tests for Quick Parcel's screens. They cover posting an offer to carry, posting a
 * send request, the sender and receiver lists, an empty server reply, and potential matches. setUp
 * gives each test a new Host, starts the local server and sets uid 1001 and a mobile number.
 * asMeera switches the uid to 1002 around one app request, so lists show another traveller's post.
 * Server replies arrive later, so toastAfter and waitFor call host.settle in a loop until the
 * expected toast or text appears or ten seconds pass.
 */
package com.torlavik.omitraapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torlavik.omitraapp.screens.SendParcelRequestdata;
import com.torlavik.omitraapp.screens.SendParcelScreen;
import com.torlavik.omitraapp.screens.parcel_Potental_Match;
import com.torlavik.omitraapp.tabsswipe.ChatFragment;
import com.torlavik.omitraapp.tabsswipe.RecieveParcel;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVReciveParcel;
import com.torlavik.omitraapp.volley.SVSendParcelRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import omitra.server.LocalServer;

/** Quick Parcel's screens, started by their intents (the drawer and home button keep it disabled). */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {
    /**
     * Key for LocalServer.received, used to count the sender dashboard requests.
     */
    static final String DASHBOARD = "server.railapp.example/user/dashboard";
    /**
     * A new Host for each test, made in setUp.
     */
    Host host;

    @Before
    public void setUp() {
        host = new Host();
        Host.startServer();
        CommPref.setUIDPref("1001");
        CommPref.setMnumPref("9820012345");
        // a screen missing from the manifest fails to start, as on a device
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    static String day(int d) {
        // Today plus d days in the default time zone, as yyyy-MM-dd. The long literal keeps the
        // product in long; in int, d times 86400000 would overflow from d = 25 on. For example, d
        // = 2 adds 172800000 ms.
        return new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + d * 86400000L);
    }

    /** Waits for the toast a server reply shows. */
    String toastAfter(String text) {
        // Returns the latest toast even on timeout, so the caller's assertEquals prints the actual
        // text. A matching toast left from an earlier step ends the wait at once, which is why
        // ShadowToast.reset is called between two waits for the same text.
        long end = System.currentTimeMillis() + 10000;
        while (!text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) host.settle(50);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Another traveller (Meera, uid 1002) posts through the app's own requests. */
    void asMeera(Runnable post, String reply) {
        // The uid is switched only for this one request and restored after its toast, so later
        // requests go out as 1001.
        CommPref.setUIDPref("1002");
        post.run();
        assertEquals(reply, toastAfter(reply));
        CommPref.setUIDPref("1001");
    }

    View view(int id) {
        return host.current.findViewById(id);
    }

    /** A view of the list row that shows the given text. */
    View inRow(String text, int id) {
        ArrayList<View> found = new ArrayList<>();
        host.current.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // found.get(0) throws if no view shows the text, so callers run waitFor first.
        View v = found.get(0);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v.findViewById(id);
    }

    void waitFor(String text) {
        long end = System.currentTimeMillis() + 10000;
        while (!Host.texts(host.current.getWindow().getDecorView()).contains(text) && System.currentTimeMillis() < end) host.settle(50);
        assertTrue(Host.texts(host.current.getWindow().getDecorView()).contains(text));
    }

    void pick(int id, int row) {
        view(id).performClick();
        // The click opens a choice dialog; the item click goes to that latest dialog's list. For
        // example, pick(R.id.weight, 1) sets the field to "upto 1 kg.".
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void receiverRequestIsPostedAndItsButtonsOpenTheLists() {
        // The extras carry the receiver's train, route, travel date two days on and PNR under the
        // keys the screen is given.
        host.open(new Intent(RuntimeEnvironment.getApplication(), RecieveParcel.class).putExtra("reciverTrainNum", "12951")
                .putExtra("reciverFrom", "MMCT").putExtra("reciverTo", "NDLS").putExtra("reciverdoj", day(2)).putExtra("pnr", "2134567890"), 300);
        pick(R.id.weight, 1);
        pick(R.id.selectamount, 2);
        assertEquals("upto 1 kg.", ((TextView) view(R.id.weight)).getText().toString());
        view(R.id.btn_submit).performClick();
        assertEquals("Your offer to carry parcels is posted", toastAfter("Your offer to carry parcels is posted"));

        // The send button opens SendParcelScreen, whose pager's first page is titled SenderList.
        view(R.id.butSende).performClick();
        Activity lists = host.settle(300);
        assertEquals(SendParcelScreen.class, lists.getClass());
        assertEquals("SenderList", ((ViewPager) lists.findViewById(R.id.parcel_pager)).getAdapter().getPageTitle(0));
    }

    @Test
    public void sendRequestTabChecksPostsAndShowsTheRequest() {
        host.open(new Intent(RuntimeEnvironment.getApplication(), SendParcelScreen.class), 300);
        ((EditText) view(R.id.from_city)).setText("MMCT");
        ((EditText) view(R.id.to_city)).setText("NDLS");
        ((EditText) view(R.id.goods_detail)).setText("Books");
        view(R.id.btn_submit).performClick();
        // "Books" has 5 characters, under the 15 the field requires, so no request is made and the
        // field shows the error. "Two boxes of books" has 18.
        assertEquals("Pleae enter minimum 15 char", ((EditText) view(R.id.goods_detail)).getError().toString());

        ((EditText) view(R.id.goods_detail)).setText("Two boxes of books");
        ((EditText) view(R.id.frm_date)).setText(day(0));
        ((EditText) view(R.id.to_date)).setText(day(3));
        view(R.id.btn_submit).performClick();
        // A valid submit opens SendParcelRequestdata, which must then list the posted details.
        Activity shown = host.settle(300);
        assertEquals(SendParcelRequestdata.class, shown.getClass());
        assertEquals("Your parcel request is posted", toastAfter("Your parcel request is posted"));
        assertTrue(Host.texts(shown.getWindow().getDecorView()).contains("Two boxes of books"));
    }

    @Test
    public void senderListShowsOthersRequestsAndInterestOpensTheChat() {
        // Meera's send request runs from today to four days on, posted through the app's own
        // request code as uid 1002.
        asMeera(() -> SVSendParcelRequest.sendParcelrequest(RuntimeEnvironment.getApplication(), "{\"from\":\"HWH\",\"to\":\"CNB\",\"amount\":\"Rs. 100/-\","
                + "\"parcel_detail\":\"Sweets for Kanpur\",\"date_from\":\"" + day(0) + "\",\"date_to\":\"" + day(4) + "\"}"), "Your parcel request is posted");
        host.open(new Intent(RuntimeEnvironment.getApplication(), SendParcelScreen.class).putExtra("fragmenName", "SenderList"), 300);
        waitFor("Sweets for Kanpur");
        // The chat button is taken before the interest click, because that click opens
        // ChatFragment and later lookups would search the new screen.
        View chat = inRow("Sweets for Kanpur", R.id.sendsmstouser);
        inRow("Sweets for Kanpur", R.id.intrested).performClick();
        assertEquals("We have told Meera Sen of your interest", toastAfter("We have told Meera Sen of your interest"));
        assertEquals(ChatFragment.class, host.settle(300).getClass());

        // The count is taken before the chat click; exactly one more dashboard request must
        // follow.
        int asked = LocalServer.received(DASHBOARD).size();
        chat.performClick(); // the ad stand-in never loads: the sender's dashboard is asked for once
        host.settle(1500);
        assertEquals(asked + 1, LocalServer.received(DASHBOARD).size());
    }

    @Test
    public void receiverListShowsTravellersAndTakesInterest() {
        asMeera(() -> SVReciveParcel.receiveParcelrequest(RuntimeEnvironment.getApplication(), null, "{\"from\":\"NDLS\",\"to\":\"AGC\",\"doj\":\""
                + day(3) + "\",\"weight\":\"upto 7 kg.\",\"amount\":\"Rs. 50/-\",\"trainnum\":\"12002\"}"), "Your offer to carry parcels is posted");
        host.open(new Intent(RuntimeEnvironment.getApplication(), SendParcelScreen.class).putExtra("fragmenName", "ReceiverList"), 300);
        waitFor("upto 7 kg.");
        inRow("upto 7 kg.", R.id.interestedtosend).performClick();
        assertEquals("We have told Meera Sen of your interest", toastAfter("We have told Meera Sen of your interest"));
    }

    @Test
    public void receiverListTellsAnEmptyReply() throws Exception {
        // The resource is closed at the end of the block. Both list screens inside it must show
        // the network error toast.
        try (AutoCloseable empty = Host.answerAll(200, "")) {
            host.open(new Intent(RuntimeEnvironment.getApplication(), SendParcelScreen.class).putExtra("fragmenName", "ReceiverList"), 300);
            assertEquals("Some network error, Please Try Again", toastAfter("Some network error, Please Try Again"));
            // Reset keeps the first toast from satisfying the second wait at once.
            ShadowToast.reset();
            host.open(new Intent(RuntimeEnvironment.getApplication(), parcel_Potental_Match.class), 300);
            assertEquals("Some network error, Please Try Again", toastAfter("Some network error, Please Try Again"));
        }
    }

    @Test
    public void potentialMatchesAreTravellersOnMyParcelRoute() {
        // Meera offers to carry on HYB to NGP tomorrow. The user's request on the same route
        // covers today to two days on, so her date falls inside it and the matches screen must
        // list her with that date.
        asMeera(() -> SVReciveParcel.receiveParcelrequest(RuntimeEnvironment.getApplication(), null, "{\"from\":\"HYB\",\"to\":\"NGP\",\"doj\":\""
                + day(1) + "\",\"weight\":\"upto 3 kg.\",\"amount\":\"Rs. 150/-\",\"trainnum\":\"12723\"}"), "Your offer to carry parcels is posted");
        SVSendParcelRequest.sendParcelrequest(RuntimeEnvironment.getApplication(), "{\"from\":\"HYB\",\"to\":\"NGP\",\"parcel_detail\":\"Pickles\","
                + "\"date_from\":\"" + day(0) + "\",\"date_to\":\"" + day(2) + "\"}");
        toastAfter("Your parcel request is posted");
        host.open(new Intent(RuntimeEnvironment.getApplication(), parcel_Potental_Match.class), 300);
        waitFor("Meera Sen");
        assertTrue(Host.texts(host.current.getWindow().getDecorView()).contains(day(1)));
    }
}
