// Stands in for the app backend's rail chat rooms and Quick Parcel requests.
package omitra.server;

import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static omitra.server.LocalServer.arg;
import static omitra.server.LocalServer.obj;
import static omitra.server.LocalServer.status;

/**
 * Serves chat-room and parcel-request routes registered on a LocalServer from in-memory state.
 * Rooms are keyed by type plus the trimmed, upper-cased name, are made on first lookup and are
 * numbered from 6401. Messages are held both in their room's list and in a global map under
 * sequential ids. Saving appends to both, loading returns a room's last 50 messages, and refresh
 * returns those whose numeric id is above last_msg_id. A user keeps at most one vote per message,
 * because a new like or dislike first removes the earlier one. Parcel requests are string maps
 * appended to senders or receivers with ids such as S1 or R1, and listing skips the caller's own.
 * The matching listing keeps only requests whose stations and travel date fit one of the caller's
 * sender requests, and an interest is recorded only when the id names another user's request.
 */
class Social {
    static class Room { String group_id, type, key, name; final List<Msg> msgs = new ArrayList<>(); }
    static class Msg {
        String msg_id, group_id, uid, msg, created_datetime;
        final List<String> likes = new ArrayList<>(), dislikes = new ArrayList<>();
    }

    final Users users;
    final Map<String, Room> rooms = new LinkedHashMap<>();
    final Map<String, Msg> msgs = new LinkedHashMap<>();
    final List<Map<String, String>> senders = new ArrayList<>(), receivers = new ArrayList<>(), interests = new ArrayList<>();
    private int nextRoom = 6401;

    Social(Users users) {
        this.users = users;
        room("common", "All Railchat users");
    }

    void register(LocalServer s) {
        s.route(this::groupId, "server.trainapp.example/railchat/getgroupid");
        s.route(this::roomList, "server.trainapp.example/railchat/getchatroomsuggestions");
        s.route(p -> messages(p, false), "api.trainhub.example/railchat/loadmsg");
        s.route(p -> messages(p, true), "api.trainhub.example/railchat/refreshmsg");
        s.route(this::save, "backend.example/railchat/savemsg", "api.railtrip.example/railchat/savemsg");
        s.route(this::like, "api.railtrip.example/railchat/likedislike");
        s.route(this::likers, "api.trainhub.example/railchat/getlikedislike");
        s.route(p -> parcels(p, senders, "saveSenderList", "getSenderList", false), "api.example/Courier/sender", "backend.example/Courier/sender");
        s.route(p -> parcels(p, receivers, "saveReceiverList", "getReceiverList", false), "api.example/Courier/receiver");
        s.route(p -> parcels(p, receivers, "saveReceiverList", "getReceiverList", true), "backend.example/Courier/receiver");
        s.route(this::interested, "backend.example/Courier/interested");
    }

    /** The room of a type and name, made on first use. */
    Room room(String type, String value) {
        String key = type + "|" + value.trim().toUpperCase();
        for (Room r : rooms.values()) if (r.key.equals(key)) return r;
        Room r = new Room();
        r.group_id = String.valueOf(nextRoom++);
        r.type = type;
        r.key = key;
        Rail.Train t = users.rail.trains.get(value.trim());
        Rail.Station st = type.equals("stn") ? users.rail.station(value) : null;
        r.name = t != null ? t.number + " " + t.name : st != null ? st.code + " " + st.name : value.trim();
        rooms.put(r.group_id, r);
        return r;
    }

    Object groupId(Map<String, String> p) {
        String type = arg(p, "group_type"), name = arg(p, "group_name");
        if (!type.matches("train|stn|route|common")) return obj("status", 400, "msg", "Unknown chat room type");
        if (name.isEmpty() || name.equals("default") || type.equals("route") && !name.matches("[^:]+:[^:]+"))
            return obj("status", 400, "msg", "Choose a chat room name");
        return obj("status", 200, "group_id", room(type, name).group_id, "msg", "OK");
    }

    Object roomList(Map<String, String> p) {
        String type = arg(p, "room_category"), q = arg(p, "search_text").toUpperCase();
        List<Room> found = new ArrayList<>();
        for (Room r : rooms.values())
            if (r.type.equals(type) && (q.equals("DEFAULT") || r.key.contains(q) || r.name.toUpperCase().contains(q))) found.add(r);
        found.sort((a, b) -> b.msgs.size() - a.msgs.size());
        List<Object> result = new ArrayList<>();
        for (Room r : found) result.add(obj("group_id", r.group_id, "name", r.name, "msg_count", String.valueOf(r.msgs.size())));
        return obj("status_code", "200", "msg", found.size() + " chat rooms", "result", result);
    }

    Map<String, Object> json(Msg m) {
        Users.User u = users.users.get(m.uid);
        return obj("group_id", m.group_id, "uid", m.uid, "msg", m.msg, "msg_id", m.msg_id, "created_datetime", m.created_datetime,
                "first_name", u == null ? "" : u.first_name, "like_count", m.likes.size(), "dislike_count", m.dislikes.size());
    }

    /** The last 50 messages of a room, or (refresh) those after last_msg_id. */
    Object messages(Map<String, String> p, boolean refresh) {
        Room r = rooms.get(arg(p, "group_id"));
        if (r == null) return obj("status_code", 404, "msg", "Chat room not found");
        int after = refresh && arg(p, "last_msg_id").matches("\\d+") ? Integer.parseInt(arg(p, "last_msg_id")) : 0;
        List<Object> result = new ArrayList<>();
        for (Msg m : r.msgs.subList(refresh ? 0 : Math.max(0, r.msgs.size() - 50), r.msgs.size()))
            if (Integer.parseInt(m.msg_id) > after) result.add(json(m));
        return obj("status_code", 200, "msg", result.size() + " messages", "result", result);
    }

    Object save(Map<String, String> p) {
        Room r = rooms.get(arg(p, "group_id"));
        if (r == null) return obj("status_code", 404, "msg", "Chat room not found");
        if (!users.users.containsKey(arg(p, "uid"))) return obj("status_code", 404, "msg", "User not found");
        if (arg(p, "sms_text").isEmpty()) return obj("status_code", 400, "msg", "Empty message");
        Msg m = new Msg();
        m.msg_id = String.valueOf(msgs.size() + 1);
        m.group_id = r.group_id;
        m.uid = arg(p, "uid");
        m.msg = arg(p, "sms_text");
        m.created_datetime = arg(p, "sent_time").length() == 19 ? arg(p, "sent_time") : LocalDateTime.now().format(Rail.STAMP);
        msgs.put(m.msg_id, m);
        r.msgs.add(m);
        return obj("status_code", 200, "msg", "Message saved", "result", List.of(json(m)));
    }

    Object like(Map<String, String> p) {
        Msg m = msgs.get(arg(p, "msg_id"));
        String uid = arg(p, "uid");
        if (m == null || !users.users.containsKey(uid)) return status("404", "Message not found");
        m.likes.remove(uid);
        m.dislikes.remove(uid);
        (arg(p, "like_dislike").equals("1") ? m.likes : m.dislikes).add(uid);
        return status("200", "Saved");
    }

    Object likers(Map<String, String> p) {
        Msg m = msgs.get(arg(p, "msg_id"));
        if (m == null) return status("404", "Message not found");
        List<Object> out = new ArrayList<>();
        for (String uid : arg(p, "is_like").equals("0") ? m.dislikes : m.likes) {
            Users.User u = users.users.get(uid);
            out.add(obj("user_name", Users.name(u), "city", u.city, "uid", u.uid));
        }
        Map<String, Object> r = status("200", out.size() + " users");
        r.put("output", out);
        return r;
    }

    /** Saves a parcel request of the list, or lists the others' requests; matches keeps only travellers on the caller's parcel routes and dates. */
    Object parcels(Map<String, String> p, List<Map<String, String>> list, String save, String get, boolean matches) {
        Users.User me = users.users.get(arg(p, "uid"));
        if (me == null) return status("404", "User not found");
        boolean send = list == senders;
        if (arg(p, "action").equals(save)) {
            Map<String, String> req = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : LocalServer.json(arg(p, "data_json")).entrySet())
                req.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
            if (req.getOrDefault("from", "").isEmpty() || req.getOrDefault("to", "").isEmpty()) return status("400", "Choose both stations");
            req.put(send ? "sender_courier_id" : "receiver_courier_id", (send ? "S" : "R") + (list.size() + 1));
            req.put("uid", me.uid);
            req.put("name", Users.name(me));
            list.add(req);
            return status("200", send ? "Your parcel request is posted" : "Your offer to carry parcels is posted");
        }
        if (!arg(p, "action").equals(get)) return status("400", "Unknown action");
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> s : senders) if (s.get("uid").equals(me.uid)) mine.add(s);
        if (matches && mine.isEmpty()) return status("404", "Post a parcel request to see travellers on its route");
        List<Object> out = new ArrayList<>();
        for (Map<String, String> r : list) {
            if (r.get("uid").equals(me.uid)) continue;
            boolean ok = !matches;
            for (Map<String, String> s : mine)
                ok |= s.get("from").equalsIgnoreCase(r.get("from")) && s.get("to").equalsIgnoreCase(r.get("to")) && within(r.get("doj"), s);
            if (ok) out.add(r);
        }
        Map<String, Object> r = status("200", out.size() + (send ? " parcel requests" : " travellers"));
        r.put("output", out);
        return r;
    }

    static boolean within(String doj, Map<String, String> s) {
        try {
            LocalDate d = Rail.date(doj), a = Rail.date(s.get("date_from")), b = Rail.date(s.get("date_to"));
            return !d.isBefore(a) && !d.isAfter(b);
        } catch (Exception e) {
            return true;
        }
    }

    Object interested(Map<String, String> p) {
        boolean carrier = arg(p, "request_type").equals("receiver");
        String id = arg(p, "courier_id");
        for (Map<String, String> r : carrier ? senders : receivers) {
            if (!id.equals(r.get(carrier ? "sender_courier_id" : "receiver_courier_id"))) continue;
            if (r.get("uid").equals(arg(p, "uid"))) return status("400", "This is your own request");
            interests.add(p);
            return status("200", "We have told " + r.get("name") + " of your interest");
        }
        return status("404", "This request is no longer open");
    }
}
