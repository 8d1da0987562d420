// Stands in for the app backend's users, journeys, messages, settings, feedback and acknowledgements, and the URL shortener.
package omitra.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static omitra.server.LocalServer.arg;
import static omitra.server.LocalServer.obj;
import static omitra.server.LocalServer.status;

/**
 * Keeps an in-memory user store, keyed by uid and seeded from the Rail data, along with
 * verification codes, logged request parameters, user messages, notices, shortened URLs and
 * per-device push queues; register binds each handler to its URL path on a LocalServer, and each
 * handler reads its parameters with arg and answers with a status map. A PNR lookup adds the
 * booking to the user's pnrs and, through onJourney, finds the other users whose bookings share
 * that booking's jid from rail.pnrStatus, so both sides get NEW_USER pushes. User messages and
 * notices are queued the same way, as NEW_USER_MSG and NEW_BCAST_MSG. queue drops any push for a
 * user without a gcm_reg_id, so a user only gets pushes after saving one through newuser,
 * updateuser or updategcmregid.
 */
class Users {
    static class User {
        String uid, first_name = "", last_name = "", mobile_no = "", email_id = "", gender = "", city = "", profession = "", dob = "";
        String device_id = "", gcm_reg_id = "", visibility = "all", wakeup = "enable", liveupdate = "enable";
        List<String> pnrs = new ArrayList<>();
        List<String> contacts = new ArrayList<>();
        Map<String, String> pickup = new HashMap<>();
    }

    static final String GUEST_MOBILE = "9999999999";
    static final String[] LOGGED = {"feedback", "ack/notification", "ack/usersetting", "ack/getdevice", "usermessagelog/saveusermsg"};
    final Rail rail;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, List<Map<String, String>>> logs = new HashMap<>();
    final List<Map<String, String>> userMsgs = new ArrayList<>(), notices = new ArrayList<>();
    final List<String> shortUrls = new ArrayList<>();
    final Map<String, List<String[]>> pushes = new HashMap<>(); // gcm_reg_id -> {msg_type, payload}
    private final Random random = new Random();
    private int nextUid = 1001;

    Users(Rail rail) {
        this.rail = rail;
        for (User u : rail.data.users) add(u);
    }

    void register(LocalServer s) {
        s.route(this::verify, "api.example/user/mobilenoverification");
        s.route(this::newUser, "server.railmate.example/user/newuser");
        s.route(this::update, "api.railtrip.example/user/updateuser");
        s.route(p -> {
            User u = users.get(arg(p, "uid"));
            return u == null ? status("404", "User not found") : obj("status_code", "200", "referral_id", referral(u));
        }, "api.trainhub.example/user/getreferralid");
        s.route(p -> {
            User u = users.get(arg(p, "uid"));
            if (u == null) return status("404", "User not found");
            u.gcm_reg_id = arg(p, "gcm_reg_id");
            return status("200", "Registration id saved");
        }, "api.railtrip.example/user/updategcmregid");
        s.route(this::visibility, "server.trainapp.example/friend/updatesetting");
        s.route(this::alarm, "server.trainapp.example/location/customwakeupandliveupdate");
        s.route(this::contacts, "server.railapp.example/friend/updateusercontact");
        s.route(this::dashboard, "server.railapp.example/user/dashboard");
        s.route(this::userMsg, "server.railmate.example/Msg/usermsg");
        s.route(this::notice, "api.railtrip.example/Msg/bcastmsg");
        for (String path : LOGGED)
            s.route(p -> {
                logs.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
                return status("200", "Saved");
            }, "api.railtrip.example/" + path);
        s.route(this::pnr, "api.railtrip.example/pnrjourney/getpnrstatus");
        s.route(this::pickup, "api.railtrip.example/personalize/pickupreminder");
        s.route(this::deletePnr, "api.railtrip.example/pnrjourney/deletepnr");
        s.route(this::pnrList, "api.railtrip.example/pnrjourney/pnrlistupdate");
        s.route(this::shorten, "www.googleapis.com/urlshortener/v1/url");
    }

    private void add(User u) {
        users.put(u.uid, u);
        nextUid = Math.max(nextUid, Integer.parseInt(u.uid) + 1);
    }

    static String referral(User u) {
        return "OM" + u.uid;
    }

    static String name(User u) {
        return (u.first_name + " " + u.last_name).trim();
    }

    User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile_no.equals(mobile) && !mobile.equals(GUEST_MOBILE)) return u;
        return null;
    }

    User byDevice(String device) {
        for (User u : users.values()) if (u.device_id.equals(device) && !device.isEmpty()) return u;
        return null;
    }

    /** Sends a fresh code for the number and tells whether it belongs to a known user (and this device). */
    Object verify(Map<String, String> p) {
        String mobile = arg(p, "mobile_no");
        if (!mobile.matches("\\d{10}")) return status("400", "Enter a valid mobile number");
        String code = String.valueOf(10000 + random.nextInt(90000));
        codes.put(mobile, code);
        User u = byMobile(mobile);
        Map<String, Object> r = status("200", "Verification code sent");
        r.put("mobile_verification_code", code);
        r.put("isUserExist", u == null ? "0" : "1");
        if (u != null) {
            r.putAll(obj("isSameMobileNoDeviceID", u.device_id.equals(arg(p, "device_id")) ? "1" : "0", "uid", u.uid,
                    "my_referral_id", referral(u), "first_name", u.first_name, "last_name", u.last_name, "email_id", u.email_id,
                    "city", u.city, "gender", u.gender, "profession", u.profession));
        }
        return r;
    }

    private void fill(User u, Map<String, String> p) {
        for (String k : new String[]{"first_name", "last_name", "email_id", "mobile_no", "gender", "dob", "profession", "city", "device_id", "gcm_reg_id"}) {
            String v = arg(p, k);
            if (v.isEmpty() && !p.containsKey(k)) continue;
            try {
                User.class.getDeclaredField(k).set(u, v);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Registers a user, or the known user of that number (a guest by its device), and gives its uid and referral id. */
    Object newUser(Map<String, String> p) {
        if (arg(p, "first_name").isEmpty() || arg(p, "mobile_no").isEmpty()) return status("400", "Name and mobile number are needed");
        User u = byMobile(arg(p, "mobile_no"));
        if (u == null && arg(p, "mobile_no").equals(GUEST_MOBILE)) {
            User d = byDevice(arg(p, "device_id"));
            if (d != null && d.mobile_no.equals(GUEST_MOBILE)) u = d;
        }
        if (u == null) {
            u = new User();
            u.uid = String.valueOf(nextUid);
            add(u);
        }
        fill(u, p);
        return profileSaved(u, "Registered");
    }

    Object update(Map<String, String> p) {
        User u = users.get(arg(p, "uid"));
        if (u == null) return status("404", "User not found");
        User other = byMobile(arg(p, "mobile_no"));
        if (other != null && other != u) return status("409", "This mobile number belongs to another user");
        fill(u, p);
        return profileSaved(u, "Profile updated");
    }

    // the reply to a saved profile: the user's uid and referral id
    Map<String, Object> profileSaved(User u, String msg) {
        Map<String, Object> r = status("200", msg);
        r.put("uid", u.uid);
        r.put("my_referral_id", referral(u));
        return r;
    }

    Object visibility(Map<String, String> p) {
        User u = users.get(arg(p, "uid"));
        Map<String, String> labels = Map.of("all", "everyone", "f", "friends", "fof", "friends and their friends", "none", "no one");
        if (u == null) return status("401", "User not found");
        if (!arg(p, "key").equals("visibility") || !labels.containsKey(arg(p, "value"))) return status("400", "Unknown setting");
        u.visibility = arg(p, "value");
        return status("200", "Your journeys are now visible to " + labels.get(u.visibility));
    }

    Object alarm(Map<String, String> p) {
        User u = users.get(arg(p, "uid"));
        String type = arg(p, "type"), st = arg(p, "status");
        if (u == null) return status("401", "User not found");
        if (!st.equals("enable") && !st.equals("disable")) return status("400", "Unknown status");
        if (type.equals("wakeup")) u.wakeup = st;
        else if (type.equals("liveupdate")) u.liveupdate = st;
        else return status("400", "Unknown setting");
        return status("200", (type.equals("wakeup") ? "Wake-up alarm " : "Live updates ") + st + "d");
    }

    /** Keeps the phone numbers found in the uploaded contacts and tells how many are OMitra users. */
    Object contacts(Map<String, String> p) {
        User u = users.get(arg(p, "uid"));
        if (u == null) return status("404", "User not found");
        List<String> found = new ArrayList<>();
        collect(JsonParser.parseString(arg(p, "data").isEmpty() ? "[]" : arg(p, "data")), found);
        u.contacts = found;
        int known = 0;
        for (String m : found) if (byMobile(m) != null) known++;
        return status("200", found.size() + " contacts saved, " + known + " of them use OMitra");
    }

    private static void collect(JsonElement e, List<String> out) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) collect(x, out);
        else if (e.isJsonObject()) for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) collect(x.getValue(), out);
        else if (e.isJsonPrimitive()) {
            String d = e.getAsString().replaceAll("\\D", "");
            if (d.length() >= 10 && !out.contains(d.substring(d.length() - 10))) out.add(d.substring(d.length() - 10));
        }
    }

    Object dashboard(Map<String, String> p) {
        User u = users.get(arg(p, "uid"));
        if (u == null) return status("404", "User not found");
        int trips = 0, km = 0;
        List<String> list = new ArrayList<>();
        for (String pnr : u.pnrs) {
            Rail.Booking b = rail.pnrs.get(pnr);
            Rail.Train t = rail.trains.get(b.train);
            Rail.Stop from = t.stops.get(Rail.index(t, b.from)), to = t.stops.get(Rail.index(t, b.to));
            if (Rail.at(b.start, to, false).isBefore(LocalDateTime.now())) {
                trips++;
                km += to.km - from.km;
            }
            list.add(b.start.plusDays(from.day - 1) + "  " + t.number + " " + t.name + "  " + b.from + " - " + b.to);
        }
        Map<String, Object> r = status("200", "Dashboard");
        r.putAll(obj("uid", u.uid, "username", name(u), "tripscompleted", String.valueOf(trips), "kmravelled", String.valueOf(km),
                "userlevel", trips == 0 ? "New Yatri" : trips < 5 ? "Yatri" : "Frequent Yatri", "profession", u.profession,
                "city", u.city, "gender", u.gender, "data", list));
        return r;
    }

    Object userMsg(Map<String, String> p) {
        User from = users.get(arg(p, "sender_uid")), to = users.get(arg(p, "receiver_uid"));
        if (from == null || to == null) return status("404", "User not found");
        if (arg(p, "msg").isEmpty()) return status("400", "Empty message");
        Map<String, String> m = new HashMap<>(p);
        m.put("msg_id", String.valueOf(userMsgs.size() + 1));
        userMsgs.add(m);
        queue(to, "NEW_USER_MSG", obj("msg_id", m.get("msg_id"), "sender_uid", from.uid, "sender_name", name(from),
                "receiver_uid", arg(p, "receiver_uid"), "msg", arg(p, "msg"), "sent_time", arg(p, "sent_time"), "jid", arg(p, "jid")));
        return obj("status_code", "200", "msg_id", m.get("msg_id"));
    }

    Object notice(Map<String, String> p) {
        User from = users.get(arg(p, "uid"));
        if (from == null) return status("404", "User not found");
        if (arg(p, "custom_msg").isEmpty() || arg(p, "jid").isEmpty()) return status("400", "Empty message");
        notices.add(p);
        Map<String, Object> msg = obj("msg_id", notices.size(), "uid", from.uid, "name", name(from), "custom_msg", arg(p, "custom_msg"),
                "msg_tag", arg(p, "msg_tag"), "sent_time", arg(p, "sent_time"), "jid", arg(p, "jid"));
        for (Map.Entry<User, Rail.Booking> t : onJourney(arg(p, "jid"), from))
            queue(t.getKey(), "NEW_BCAST_MSG", obj("jid", arg(p, "jid"), "msg_count", 1, "BCastMsgs", List.of(msg)));
        return status("200", "Message sent to the journey's notice board");
    }

    /** The status of a PNR (or the demo PNR, or a new trip PNR for CommPref's trip train and date), added to the user's journeys. */
    Object pnr(Map<String, String> p) {
        User u = users.get(arg(p, "uid"));
        String pnr = arg(p, "pnr_no");
        Rail.Booking b = null;
        if (pnr.equals("demo")) {
            for (Rail.Booking x : rail.pnrs.values()) if (x.demo) b = x;
        } else if (pnr.equals("newtrip")) {
            Rail.Train t = rail.trains.get(arg(p, "train_no"));
            if (t == null) return status("404", "Train " + arg(p, "train_no") + " not found");
            if (u == null) return status("404", "User not found");
            LocalDate start;
            try {
                start = LocalDate.parse(arg(p, "doj"));
            } catch (Exception e) {
                return status("400", "Choose a journey date");
            }
            if (!Rail.runs(t, start)) return status("404", t.number + " does not run on " + start.getDayOfWeek());
            b = rail.trip(u.uid, t, start, u.pnrs);
        } else {
            b = rail.pnrs.get(pnr);
        }
        if (b == null) return status("404", "PNR " + pnr + " not found");
        boolean joined = u != null && !u.pnrs.contains(b.pnr);
        if (joined) u.pnrs.add(b.pnr);
        Map<String, Object> r = rail.pnrStatus(b);
        if (u != null) coYatris(u, b, (String) r.get("jid"), joined);
        return r;
    }

    /** NEW_USER pushes: the user gets the journey's other travellers, and they get the user when just joined. */
    void coYatris(User u, Rail.Booking b, String jid, boolean joined) {
        List<Object> others = new ArrayList<>();
        for (Map.Entry<User, Rail.Booking> t : onJourney(jid, u)) {
            others.add(traveller(t.getKey(), t.getValue(), u));
            if (joined) push(t.getKey(), jid, List.of(traveller(u, b, t.getKey())));
        }
        if (!others.isEmpty()) push(u, jid, others);
    }

    /** The journey's travellers other than the user, each with its booking on it. */
    List<Map.Entry<User, Rail.Booking>> onJourney(String jid, User except) {
        List<Map.Entry<User, Rail.Booking>> out = new ArrayList<>();
        for (User o : users.values())
            for (String pnr : o.pnrs)
                if (o != except && jid.equals(rail.pnrStatus(rail.pnrs.get(pnr)).get("jid"))) out.add(Map.entry(o, rail.pnrs.get(pnr)));
        return out;
    }

    void push(User to, String jid, List<Object> travellers) {
        queue(to, "NEW_USER", obj("jid", jid, "passenger_count", travellers.size(), "passengers", travellers));
    }

    /** A push of the type for the user's registered device. */
    void queue(User to, String type, Object payload) {
        if (to.gcm_reg_id.isEmpty()) return;
        pushes.computeIfAbsent(to.gcm_reg_id, k -> new ArrayList<>()).add(new String[]{type, LocalServer.GSON.toJson(payload)});
    }

    /** A traveller as the viewer sees it: friend_level 1 in the viewer's contacts, 2 in a contact's contacts, else 0. */
    Map<String, Object> traveller(User o, Rail.Booking b, User viewer) {
        int level = viewer.contacts.contains(o.mobile_no) ? 1 : 0;
        for (String m : viewer.contacts) {
            User f = byMobile(m);
            if (level == 0 && f != null && f != o && f.contacts.contains(o.mobile_no)) level = 2;
        }
        return obj("uid", Integer.parseInt(o.uid), "name", name(o), "gender", o.gender, "city", o.city, "profession", o.profession,
                "from_station", b.from, "to_station", b.to, "reservation_class", b.cls, "friend_level", level);
    }

    /** Keeps the person to be told before the user's arrival ({"name":"phone"}) for a journey. */
    Object pickup(Map<String, String> p) {
        User u = users.get(arg(p, "uid"));
        if (u == null) return status("404", "User not found");
        List<String> phones = new ArrayList<>();
        collect(LocalServer.json(arg(p, "contact")), phones);
        if (phones.isEmpty()) return status("400", "No phone number");
        u.pickup.put(arg(p, "jid"), arg(p, "contact"));
        return status("200", "Pickup contact saved");
    }

    Object deletePnr(Map<String, String> p) {
        User u = users.get(arg(p, "uid"));
        return u != null && u.pnrs.remove(arg(p, "pnr_no")) ? status("200", "PNR deleted") : status("404", "PNR not in your journeys");
    }

    /** Adds the known PNRs of an uploaded list to the user's journeys. */
    Object pnrList(Map<String, String> p) {
        var in = LocalServer.json(arg(p, "input"));
        User u = users.get(in.has("uid") ? in.get("uid").getAsString() : "");
        if (u == null) return status("404", "User not found");
        int added = 0;
        if (in.has("pnr_list"))
            for (JsonElement e : in.getAsJsonArray("pnr_list"))
                if (rail.pnrs.containsKey(e.getAsString()) && !u.pnrs.contains(e.getAsString())) {
                    u.pnrs.add(e.getAsString());
                    added++;
                }
        return status("200", added + " journeys added");
    }

    Object shorten(Map<String, String> p) {
        String url = arg(p, "longUrl");
        if (url.isEmpty()) return obj("error", obj("code", 400, "message", "Required parameter: longUrl"));
        if (!shortUrls.contains(url)) shortUrls.add(url);
        return obj("kind", "urlshortener#url", "id", "https://goo.gl/" + Integer.toString(shortUrls.indexOf(url) + 1296, 36), "longUrl", url);
    }
}
