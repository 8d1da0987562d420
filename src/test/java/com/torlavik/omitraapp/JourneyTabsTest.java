/*
 * Robolectric tests that open the journey tab screen from a demo journey and check three things:
 * which tab each caller lands on, what the Notice Board sends and receives, and what the Co-Yatri
 * list shows and does. Each test adds the demo journey through demo. It then moves between tabs
 * with show and reads a tab's fragment view with page. Requests are checked by taking the count
 * from sent before an action and waiting for it to grow. The newest body in LocalServer.received
 * is then inspected, so each count must be read before the step that sends the request.
 */
package com.torlavik.omitraapp;

import static com.torlavik.omitraapp.PnrJobsTest.DEMO;
import static com.torlavik.omitraapp.PnrJobsTest.RAJDHANI;
import static com.torlavik.omitraapp.PnrJobsTest.STATUS;
import static com.torlavik.omitraapp.PnrJobsTest.sent;
import static com.torlavik.omitraapp.PnrJobsTest.texts;
import static com.torlavik.omitraapp.PnrJobsTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.db.DbHelperPNRTable;
import com.torlavik.omitraapp.screens.InfoActivity;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.screens.RemoveAdScreen;
import com.torlavik.omitraapp.tabsswipe.TabsSwipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import omitra.server.LocalServer;

/** The journey's tabs: PNR details, the Notice Board and the Co-Yatri list, opened on the tab each caller names. */
@RunWith(RobolectricTestRunner.class)
public class JourneyTabsTest {
    static final String SAVE = "backend.example/railchat/savemsg", BCAST = "api.railtrip.example/Msg/bcastmsg",
            CONTACTS = "server.railapp.example/friend/updateusercontact";

    /** The demo journey added from the empty list; its tabs open. */
    static TabsSwipe demo(Host host) {
        // The demo button raises a confirmation that yes accepts; only after that does
        // PnrJobsTest.tabs find the journey's tab activity.
        OMitra o = PnrJobsTest.home(host);
        o.findViewById(R.id.demoPNR).performClick();
        yes();
        return PnrJobsTest.tabs(host);
    }

    /**
     * The pager only creates a page once it is made current. Idling after setCurrentItem lets that
     * fragment attach before page looks it up.
     */
    static TabsSwipe show(TabsSwipe tabs, int tab) {
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(tab);
        PnrJobsTest.idle();
        return tabs;
    }

    /**
     * The tag has the form the support FragmentPagerAdapter gives the pages it adds, for example
     * "android:switcher:" + R.id.pager + ":1" for tab 1. If that page was never created,
     * findFragmentByTag returns null and getView throws NullPointerException, which is why callers
     * go through show first.
     */
    static View page(TabsSwipe tabs, int tab) {
        return tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView();
    }

    /**
     * Callers are listed in tab order, so the loop index is also the tab each one must open: alarm
     * gives 0 (PNR_DETAILS), bcast gives 1 and copass gives 2.
     */
    @Test
    public void eachCallerOpensItsTabOnItsJourney() {
        Host host = new Host();
        TabsSwipe tabs = demo(host);
        String demoJid = OMitraApplication.getAppObj().getJID();
        // Adding RAJDHANI gives a second journey. Asserting that the application's JID is still
        // demoJid after each open then shows that the intent, by PNR or by JID, picked the demo
        // journey rather than the one added last.
        PnrJobsTest.addPnr(host, (OMitra) host.open(new Intent(tabs, OMitra.class), 300), RAJDHANI);
        // The alarms name the PNR only; a push names the journey and its stored status.
        Intent alarm = new Intent(tabs, TabsSwipe.class).putExtra("pnr_number", DEMO).putExtra("tab_screen", "PNR_DETAILS");
        Intent bcast = new Intent(tabs, TabsSwipe.class).putExtra("JID", demoJid).putExtra("tab_screen", "BCAST")
                .putExtra("pnr_response", new DbHelperPNRTable().getPnrStatusForJid(demoJid));
        // Copying bcast keeps its JID and pnr_response extras; only tab_screen is replaced.
        Intent copass = new Intent(bcast).putExtra("tab_screen", "COPASS");
        Intent[] callers = {alarm, bcast, copass};
        for (int i = 0; i < callers.length; i++) {
            tabs = (TabsSwipe) host.open(callers[i], 300);
            assertEquals(i, tabs.getSupportActionBar().getSelectedNavigationIndex());
            assertEquals(i, ((ViewPager) tabs.findViewById(R.id.pager)).getCurrentItem());
            assertEquals(demoJid, OMitraApplication.getAppObj().getJID());
            // Whichever tab a caller opened, switching to tab 0 must show the demo train's name
            // directly followed by its PNR line.
            assertTrue(texts(show(tabs, 0)).contains("12953 August Kranti Rajdhani\nPNR: " + DEMO));
        }
    }

    @Test
    public void noticeBoardShowsTheTrainRoomAndPostsToIt() throws Exception {
        Host host = new Host();
        TabsSwipe tabs = demo(host);
        OMitra o = (OMitra) host.open(new Intent(tabs, OMitra.class), 300);
        PnrJobsTest.row((RecyclerView) o.findViewById(R.id.recyleview), 1).findViewById(R.id.card_view).performClick();
        tabs = show(PnrJobsTest.tabs(host), 1);
        View board = page(tabs, 1);
        assertTrue(texts(tabs).contains("12953 August Kranti Rajdhani"));
        ((EditText) board.findViewById(R.id.custom_msg_txt)).setText("Anyone for dinner at Kota?");
        // The count is read before the send click, so the wait below ends on this save and not on
        // an earlier one. The last received body is then the new message.
        int chats = sent(SAVE);
        board.findViewById(R.id.send_ib).performClick();
        host.until(() -> sent(SAVE) > chats);
        List<String> saved = LocalServer.received(SAVE);
        assertTrue(saved.get(saved.size() - 1).contains("Anyone for dinner at Kota?"));
        assertTrue(Host.texts(board).contains("Anyone for dinner at Kota?"));
        // Meera, on the same journey, posts from her phone; the server pushes the post to this one.
        HomeAndProfileTest.post("http://" + BCAST, "uid=1002&msg_tag=Chating&custom_msg=Lower+berth+free&jid=" + OMitraApplication.getAppObj().getJID());
        PnrJobsTest.deliverPushes(host);
        assertTrue(Host.texts(board).contains("Lower berth free"));

        // Offering my seat: "What do you need?", then the prepared message with my seat, posted to the journey.
        board.findViewById(R.id.select_ib).performClick();
        // find walks the latest dialog's decor view to reach its GridView. Item 4, with position
        // and id both 4, is the choice that yields the seat-offer message asserted below.
        GridView grid = find(((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView(), GridView.class);
        grid.performItemClick(null, 4, 4);
        PnrJobsTest.idle();
        int notices = sent(BCAST);
        // notices is read before yes confirms the prepared message, so the wait sees this
        // broadcast. The body is passed to assertTrue so a failure prints it.
        yes();
        host.until(() -> sent(BCAST) > notices);
        List<String> posted = LocalServer.received(BCAST);
        String last = posted.get(posted.size() - 1);
        // The seat text is matched as the app spells it, and the body must carry a JSON jid field
        // equal to the current JID.
        assertTrue(last, last.contains("My seat CNF A1,1 is avaialble") && last.contains("\"jid\":\"" + OMitraApplication.getAppObj().getJID() + "\""));

        // Reopening the card shows the messages the board's room keeps.
        o = (OMitra) host.open(new Intent(tabs, OMitra.class), 300);
        // Reopening the card builds a new page view. The wait gives its history time to load
        // before the assertion.
        PnrJobsTest.row((RecyclerView) o.findViewById(R.id.recyleview), 1).findViewById(R.id.card_view).performClick();
        View again = page(show(PnrJobsTest.tabs(host), 1), 1);
        host.until(() -> Host.texts(again).contains("Anyone for dinner at Kota?"));
        assertTrue(Host.texts(again).contains("Anyone for dinner at Kota?"));
    }

    /**
     * Depth-first, pre-order search that returns the first view that is an instance of cls,
     * starting with v itself. Subclasses match too, and null comes back when nothing matches.
     */
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        return null;
    }

    @Test
    public void coYatriListsTheJourneysTravellersAndFindsFriends() {
        Host host = new Host();
        TabsSwipe tabs = demo(host);
        // Pending pushes are delivered before the Co-Yatri tab is read. The assertions expect
        // Meera Sen with her route and class in the list.
        PnrJobsTest.deliverPushes(host);
        View list = page(show(tabs, 2), 2);
        String shown = Host.texts(list);
        assertTrue(shown, shown.contains("Meera Sen") && shown.contains("Friends of friend: 0") && shown.contains("MMCT\nNZM (2A)\n"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.NoMsg).getVisibility()); // one co-yatri only

        list.findViewById(R.id.infobutton).performClick();
        // Robolectric records the started intent instead of running it, so the test builds
        // InfoActivity from that intent itself and checks the URL its web view loaded.
        Intent help = shadowOf(tabs).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), help.getComponent().getClassName());
        WebView page = (WebView) Robolectric.buildActivity(InfoActivity.class, help).setup().get().findViewById(R.id.ologin);
        assertEquals("https://portal.example/help/friendfinding.html", shadowOf(page).getLastLoadedUrl());

        // Find friends: the contacts go to the server, which then tells Meera apart as a friend.
        Robolectric.setupContentProvider(InboxAndSettingsTest.Contacts.class, ContactsContract.AUTHORITY);
        list.findViewById(R.id.inviteFrnd).performClick();
        // uploads is read before yes confirms, so the wait below ends on the contact upload this
        // confirmation starts.
        int uploads = sent(CONTACTS);
        yes();
        assertTrue(ShadowToast.showedToast("Started finding your friends, will notify you as we discovers"));
        // Confirming also starts RemoveAdScreen, which shows up as the next started activity.
        assertEquals(RemoveAdScreen.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        host.until(() -> sent(CONTACTS) > uploads);
        List<String> sent = LocalServer.received(CONTACTS);
        assertTrue(sent.get(sent.size() - 1).contains("98300 67890"));

        // Refresh asks for the status again and reopens the PNR tab in the old one's place; the server's reply brings the new friend level.
        int asked = sent(STATUS);
        // old is kept so the test can check that refresh finishes it while PnrJobsTest.tabs finds
        // the replacement.
        TabsSwipe old = tabs;
        shadowOf(tabs).clickMenuItem(R.id.action_refresh);
        tabs = PnrJobsTest.tabs(host);
        assertTrue(old.isFinishing());
        host.until(() -> sent(STATUS) > asked);
        // Exactly one status request must follow the refresh, and the new screen opens on tab 0.
        assertEquals(asked + 1, sent(STATUS));
        assertEquals(0, tabs.getSupportActionBar().getSelectedNavigationIndex());
        PnrJobsTest.deliverPushes(host);
        shown = Host.texts(page(show(tabs, 2), 2));
        // After the status push, the counts must read one friend and no co-yatri, and the row must
        // show the " Friend " label.
        assertTrue(shown, shown.contains("Friend: 1") && shown.contains("Co-yatri: 0") && shown.contains(" Friend "));
    }
}
