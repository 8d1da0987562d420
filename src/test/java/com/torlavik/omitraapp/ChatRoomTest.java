/*
 * Robolectric tests of the chat screens against the local test host. They cover opening the common
 * room from the home screen, searching station, train and route rooms, posting, the 10-second
 * refresh poll, likes and their user list, rejecting blank or guest posts, caching a failed post,
 * and opening a room from a chat notice. Messages by a second user, uid 1002, are put on the
 * server by plain HTTP posts from the test itself, so the room sees them only through its own
 * requests. poll advances the main looper clock to drive the refresh timer, and
 * LocalServer.received lets a test count refresh requests.
 */
package com.torlavik.omitraapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlavik.omitraapp.db.DbNetworkCache;
import com.torlavik.omitraapp.gcm.GcmIntentService;
import com.torlavik.omitraapp.screens.ChatRoomList;
import com.torlavik.omitraapp.screens.ChatRoomMsg;
import com.torlavik.omitraapp.screens.LikeDisLikeUserList;
import com.torlavik.omitraapp.utils.CommPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import omitra.server.LocalServer;

/** Rail chat rooms: finding or making a room, reading, posting, refreshing and liking its messages. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    /**
     * Starts the host and stores a verified profile for uid 1001 with the given first name and
     * mobile.
     */
    static void user(String mobile) {
        Host.startServer();
        CommPref.setUIDPref("1001");
        CommPref.setFnamePref("Ravi");
        CommPref.setMnumPref(mobile);
        CommPref.setVerificationDonePref(1);
    }

    /** Another user's request to the server replacement, through the JVM's proxy. */
    static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The whole body is read as UTF-8; an HTTP error status makes getInputStream throw.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static String room(String type, String name) throws Exception {
        String r = post("http://server.trainapp.example/railchat/getgroupid", "uid=1002&group_type=" + type + "&group_name=" + name);
        // Pulls the digits of group_id out of the JSON reply; with no match, replaceAll returns
        // the reply unchanged, so a bad reply shows up in the assertion that uses it.
        return r.replaceAll(".*\"group_id\":\"(\\d+)\".*", "$1");
    }

    /** A room Meera (1002) has written in. */
    static String roomWith(String type, String name, String text) throws Exception {
        String group = room(type, name);
        // Only the text is URL-encoded; uid and group id are digits.
        post("http://backend.example/railchat/savemsg", "uid=1002&group_id=" + group + "&sms_text=" + URLEncoder.encode(text, "UTF-8"));
        return group;
    }

    static View msg(Activity a, int i) {
        return SeatsAndBookingTest.item((RecyclerView) a.findViewById(R.id.messagesContainer), i);
    }

    static String text(View v, int id) {
        return SeatsAndBookingTest.text(v, id);
    }

    @Test
    public void stationRoomIsFoundOrMadeThenReadPostedRefreshedAndLiked() throws Exception {
        Host host = new Host();
        user("9820012345");
        // a used server: message ids are past "1", which the room asks after while its own last message has no id yet
        roomWith("common", "All Railchat users", "Namaste");
        host.launch(2500);
        // The rail chat button opens the common room straight away, which the test host numbers
        // 6401.
        host.current.findViewById(R.id.railchat).performClick();
        Activity a = host.settle(1500);
        assertEquals(ChatRoomMsg.class, a.getClass());
        assertEquals("6401", CommPref.getGroupIdChatroom());
        a.findViewById(R.id.stnchatroom).performClick();
        a = host.settle(1500);
        assertEquals(ChatRoomList.class, a.getClass());

        ((TextView) a.findViewById(R.id.serchchatroom)).setText("ST:Surat");
        a.findViewById(R.id.search_chatroom).performClick();
        a = host.settle(2000); // no Surat room yet: the search makes one and opens it
        assertEquals(ChatRoomMsg.class, a.getClass());
        // Asking for the station room under code "ST" returns the id the search just opened, which
        // shows the search made that room; the same call posts the other user's question into it.
        assertEquals(CommPref.getGroupIdChatroom(), roomWith("stn", "ST", "Anyone at Surat?"));
        ((TextView) a.findViewById(R.id.messageEdit)).setText("Yes, platform 2");
        a.findViewById(R.id.chatSendButton).performClick();
        // A sent message appears at once, as "Me", before any reply from the server.
        assertEquals("Me", text(msg(a, 0), R.id.fnameSender));
        poll(host, 2); // the room polls refreshmsg every 10 s
        View theirs = msg(a, 0), mine = msg(a, 1);
        // After polling, the other user's message sits above the test user's own.
        assertEquals("Meera\nAnyone at Surat?", text(theirs, R.id.fnameSender) + "\n" + text(theirs, R.id.txtMessage));
        assertEquals("Me\nYes, platform 2", text(mine, R.id.fnameSender) + "\n" + text(mine, R.id.txtMessage));

        theirs.findViewById(R.id.likeIV).performClick();
        // The like count updates at once on the tapped row.
        assertEquals("1", text(theirs, R.id.likeTV));
        host.settle(1000);
        theirs.findViewById(R.id.likeTV).performClick();
        a = host.settle(1500);
        assertEquals(LikeDisLikeUserList.class, a.getClass());
        String likers = Host.texts(a.getWindow().getDecorView());
        // The list must show the liker's full name and city.
        assertTrue(likers, likers.contains("Ravi Kumar") && likers.contains("Mumbai"));
    }

    @Test
    public void roomListOpensAFoundRoomAndRouteSearchMakesOne() throws Exception {
        Host host = new Host();
        user("9820012345");
        roomWith("train", "12952", "Pantry is open");
        Intent list = new Intent(RuntimeEnvironment.getApplication(), ChatRoomList.class);
        Activity a = host.open(new Intent(list).putExtra("ChatRoomType", "Same Train"), 1000);
        ((TextView) a.findViewById(R.id.serchchatroom)).setText("12952: New Delhi Rajdhani");
        a.findViewById(R.id.search_chatroom).performClick();
        host.settle(1500);
        View found = SeatsAndBookingTest.item((RecyclerView) a.findViewById(R.id.recyleviewchatroom), 0);
        // Texts of the found row in view order, joined by newlines.
        assertEquals("12952 New Delhi Rajdhani\n1\n", Host.texts(found));
        found.findViewById(R.id.groupListLL).performClick();
        a = host.settle(1500);
        assertEquals(ChatRoomMsg.class, a.getClass());
        assertEquals("Pantry is open", text(msg(a, 0), R.id.txtMessage));

        a = host.open(new Intent(list).putExtra("ChatRoomType", "Favourite Route"), 1000);
        ((TextView) a.findViewById(R.id.routefromstn)).setText("NDLS:New Delhi");
        ((TextView) a.findViewById(R.id.routetostn)).setText("MMCT:Mumbai Central");
        a.findViewById(R.id.search_chatroom_route).performClick();
        a = host.settle(2000);
        assertEquals(ChatRoomMsg.class, a.getClass());
        // A route room is named by the two station codes joined with a colon.
        assertEquals(room("route", "NDLS:MMCT"), CommPref.getGroupIdChatroom());
    }

    @Test
    public void emptyMessageIsNotPostedAndGuestIsSentToProfile() {
        Host host = new Host();
        user("9820012345");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ChatRoomMsg.class)
                .putExtra("GroupId", "6401").putExtra("GroupName", "All Railchat users").putExtra("category", "All Railchat users");
        Activity a = host.open(in, 1000);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.messagesContainer);
        // The adapter may still be unset when the room has no messages, so a count of zero is used
        // in that case.
        int before = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
        ((TextView) a.findViewById(R.id.messageEdit)).setText("   ");
        a.findViewById(R.id.chatSendButton).performClick();
        // A blank message adds no row.
        assertEquals(before, rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount());

        CommPref.setMnumPref(CommPref.GUEST_MOBILE);
        ((TextView) a.findViewById(R.id.messageEdit)).setText("Hello");
        a.findViewById(R.id.chatSendButton).performClick();
        host.settle(300);
        assertEquals("Please update your profile.", ShadowToast.getTextOfLatestToast());
        // A guest post shows the toast and puts a fragment in content_frame instead of sending.
        assertNotNull(((ChatRoomMsg) a).getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    @Test
    public void aRoomRecreatedAsOnRotationPollsFromItsNewScreenOnly() throws Exception {
        Host host = new Host();
        user("9820012345");
        roomWith("common", "All Railchat users", "Namaste"); // message ids past "1", the mark of an unsent one
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ChatRoomMsg.class)
                .putExtra("GroupId", roomWith("common", "All Railchat users", "Anyone on the Rajdhani?"))
                .putExtra("GroupName", "All Railchat users").putExtra("category", "All Railchat users");
        // recreate replaces the activity as a configuration change does; the host then settles on
        // the new one.
        host.open(in, 1500).recreate();
        host.settle(1500);
        roomWith("common", "All Railchat users", "Hello again"); // the new screen's poll takes it in
        poll(host, 2);
        // Requests already received are counted, so only those of the next two ticks are compared.
        int asked = LocalServer.received(REFRESH).size();
        poll(host, 2);
        List<String> later = LocalServer.received(REFRESH);
        later = later.subList(asked, later.size());
        assertFalse(later.isEmpty());
        assertEquals(later.toString(), 1, later.stream().distinct().count()); // one poll, asking after "Hello again"
    }

    /**
     * Matched against the request paths LocalServer records.
     */
    static final String REFRESH = "api.trainhub.example/railchat/refreshmsg";

    /**
     * Each tick lets pending work finish, then moves the main looper clock 10 s so the room's
     * refresh timer fires; the last settle handles the final tick's reply.
     */
    static void poll(Host host, int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            host.settle(1500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        host.settle(1500);
    }

    @Test
    public void aPostThatFailsWaitsInTheCacheAsAnOfflineOneDoes() throws Exception {
        Host host = new Host();
        user("9820012345");
        Activity a = host.open(new Intent(RuntimeEnvironment.getApplication(), ChatRoomMsg.class)
                .putExtra("GroupId", "6401").putExtra("GroupName", "All Railchat users").putExtra("category", "All Railchat users"), 1000);
        // The post is made while the answer set by answerAll is in force; try-with-resources ends
        // it before the checks.
        try (AutoCloseable down = Host.answerAll(0, "")) {
            ((TextView) a.findViewById(R.id.messageEdit)).setText("Anyone for Pune?");
            a.findViewById(R.id.chatSendButton).performClick();
            // Waits for the send request to land in the network cache under SEND_CHATROOM_MSG.
            host.until(() -> new DbNetworkCache().getCacheCount("SEND_CHATROOM_MSG") == 1);
        }
        assertEquals(1, new DbNetworkCache().getCacheCount("SEND_CHATROOM_MSG"));
        assertTrue(new DbNetworkCache().FetchRequests().stream().anyMatch(r -> r.RequestParameter.contains("Anyone for Pune?")));
    }

    @Test
    public void chatNoticeOpensItsRoomWithItsMessages() throws Exception {
        Host host = new Host();
        user("9820012345");
        String group = roomWith("train", "12002", "Seat swap in C2?");
        // A different room is stored as the last one opened, so the notice's intent must carry its
        // own room.
        CommPref.setGroupIdChatroom("6401"); // the room last opened in the app
        Intent push = new Intent().putExtra("msg_type", "CHAT_MSG_NOTIFY").putExtra("payload", "{\"sub\":\"New message\","
                + "\"msg\":\"Seat swap in C2?\",\"group_id\":\"" + group + "\",\"groupname\":\"12002\",\"category\":\"Same Train\"}");
        // Runs the GCM intent service on the push intent directly, as delivery would.
        Robolectric.buildIntentService(GcmIntentService.class, push).create().handleIntent();
        Intent open = shadowOf(shadowOf(SeatsAndBookingTest.Notifications()).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Activity a = host.open(open, 1500);
        assertEquals(ChatRoomMsg.class, a.getClass());
        // The notice's message is expected as the last row.
        View last = msg(a, ((RecyclerView) a.findViewById(R.id.messagesContainer)).getAdapter().getItemCount() - 1);
        assertEquals("Seat swap in C2?", text(last, R.id.txtMessage));
    }
}
