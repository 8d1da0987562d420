// Stands in for the rail data behind the enquiry sites, the running-status page and the app backend's train, PNR and food services.
package omitra.server;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static omitra.server.LocalServer.arg;
import static omitra.server.LocalServer.obj;
import static omitra.server.LocalServer.status;

class Rail {
    static class Station { String code, name; int food; }
    static class Stop { String stn, arr, dep; int km, day, late; }
    static class Train { String number, name, type, days; Map<String, Integer> classes; List<Stop> stops; }
    static class Booking {
        String pnr, train, from, to, cls, quota;
        int day;
        boolean demo, trip;
        List<String> passengers = new ArrayList<>();
        transient List<String[]> status = new ArrayList<>(); // {booking_status, current_status} per passenger
        transient LocalDate start;
    }
    static class Data {
        int current_app_version;
        List<Station> stations;
        Map<String, Double> quotas;
        List<Train> trains;
        List<Booking> bookings;
        List<Users.User> users;
    }

    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter AMPM = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] DAYS = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};
    static final String[] CLASSES = {"1A", "2A", "3A", "SL", "2S", "3E", "CC", "FC"};
    static final String[] KEYS = {"A1", "A2", "A3", "LS", "S2", "E3", "CC", "CF"};
    static final String COACH = "HABSDMCF";
    static final int[] PER_COACH = {24, 46, 64, 72, 108, 80, 78, 24};

    final Data data;
    final Map<String, Station> stations = new LinkedHashMap<>();
    final Map<String, Train> trains = new LinkedHashMap<>();
    final Map<String, Booking> pnrs = new LinkedHashMap<>();
    final Map<String, Integer> booked = new HashMap<>(); // train|start|class|quota -> passengers
    final List<String> tracked = new ArrayList<>();
    final List<Map<String, String>> deviceLocations = new ArrayList<>();
    private long nextTrip = 9100000001L;

    Rail() {
        data = LocalServer.GSON.fromJson(new InputStreamReader(
                Rail.class.getResourceAsStream("/omitra/server/rail.json"), StandardCharsets.UTF_8), Data.class);
        for (Station s : data.stations) stations.put(s.code, s);
        for (Train t : data.trains) trains.put(t.number, t);
        LocalDate today = LocalDate.now();
        for (Booking b : data.bookings) {
            b.start = today.plusDays(b.day);
            int ci = cls(b.cls);
            String qc = b.quota.equals("General") ? "GN" : b.quota.replaceAll("[^A-Z]", "") + "Q";
            int offset = 0;
            for (Map.Entry<String, Double> q : data.quotas.entrySet()) {
                if (q.getKey().equals(b.quota)) break;
                offset += allotted(trains.get(b.train), b.cls, q.getKey());
            }
            for (String ignored : b.passengers) {
                String key = b.train + "|" + b.start + "|" + b.cls + "|" + b.quota;
                int n = booked.merge(key, 1, Integer::sum) - 1;
                int cap = allotted(trains.get(b.train), b.cls, b.quota);
                if (n < cap) {
                    int seat = offset + n;
                    String booking = COACH.charAt(ci) + "" + (seat / PER_COACH[ci] + 1) + "," + (seat % PER_COACH[ci] + 1) + "," + qc;
                    b.status.add(new String[]{booking, "CNF"});
                } else {
                    b.status.add(new String[]{"W/L " + (n - cap + 1) + "," + qc + "WL", "W/L " + (n - cap + 1)});
                }
            }
            pnrs.put(b.pnr, b);
        }
    }

    void register(LocalServer s) {
        s.route(this::suggestions, "server.railmate.example/searching/getsuggestions");
        s.route(p -> routeReply(arg(p, "train_no")), "server.railapp.example/pnrjourney/fetchtrainroute");
        s.route(this::tracking, "server.railapp.example/location/traintracking");
        s.route(this::refresh, "api.railtrip.example/location/refreshlivetrainstatus");
        s.route(this::stopTracking, "api.railtrip.example/location/stoptracking");
        s.route(p -> {
            deviceLocations.add(p);
            return status("200", "Location saved");
        }, "api.railtrip.example/Location/usertrack");
        s.route(this::trainsAtStation, "server.railapp.example/Traindetails/gettrainsviastn");
        s.route(this::trainsBetween, "server.railmate.example/Traindetails/gettrainbtnstn");
        s.route(this::betweenOnDate, "enquiry.example/enquiry/train_between_station.php");
        s.route(this::seats, "enquiry.example/enquiry/seat_availability.php");
        s.route(this::currentBooking, "www.stationinfo.example/enquiry/current_booking.php");
        s.route(this::food, "api.trainhub.example/food/getrestuandstationcnt");
        s.route(this::runningPage, "enquiry.indianrail.gov.in/mntes/q");
        s.route(p -> obj("status_code", "200", "current_app_version", data.current_app_version), "api.railtrip.example/ack/appversion");
    }

    static int cls(String c) {
        for (int i = 0; i < CLASSES.length; i++) if (CLASSES[i].equalsIgnoreCase(c)) return i;
        return -1;
    }

    int allotted(Train t, String cls, String quota) {
        Integer cap = t.classes.get(cls);
        Double share = data.quotas.get(quota);
        return cap == null || share == null ? 0 : (int) Math.floor(cap * share);
    }

    /** A station by code, or by name when typed out. */
    Station station(String s) {
        for (Station st : stations.values())
            if (st.code.equalsIgnoreCase(s.trim()) || st.name.equalsIgnoreCase(s.trim())) return st;
        return null;
    }

    static int index(Train t, String code) {
        for (int i = 0; i < t.stops.size(); i++) if (t.stops.get(i).stn.equalsIgnoreCase(code)) return i;
        return -1;
    }

    static boolean runs(Train t, LocalDate start) {
        return t.days.charAt(start.getDayOfWeek().getValue() - 1) == 'Y';
    }

    /** Scheduled time at a stop for the run that leaves its origin on start; dep picks departure over arrival. */
    static LocalDateTime at(LocalDate start, Stop s, boolean dep) {
        String hm = dep && !s.dep.isEmpty() || s.arr.isEmpty() ? s.dep : s.arr;
        return LocalDateTime.of(start.plusDays(s.day - 1), LocalTime.parse(hm, HM));
    }

    static LocalDate date(String s) {
        try {
            return LocalDate.parse(s);
        } catch (Exception e) {
            return LocalDate.parse(s, DateTimeFormatter.ofPattern("d-M-yyyy"));
        }
    }

    /** Days a train leaves the given stop, "Daily" when every day. */
    static String daysFrom(Train t, Stop s) {
        StringBuilder b = new StringBuilder();
        for (int d = 0; d < 7; d++) if (t.days.charAt(d) == 'Y') b.append(DAYS[(d + s.day - 1) % 7]).append(' ');
        return b.length() == 28 ? "Daily" : b.toString().trim();
    }

    static String duration(LocalDateTime a, LocalDateTime b) {
        long m = java.time.Duration.between(a, b).toMinutes();
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    Object suggestions(Map<String, String> p) {
        String kw = arg(p, "searchKeyword").toLowerCase(), type = arg(p, "searchType");
        if (kw.isEmpty()) return status("404", "Type a few letters to search");
        List<Object> result = new ArrayList<>();
        if (type.equals("st")) {
            for (Station s : stations.values())
                if (s.code.toLowerCase().startsWith(kw) || s.name.toLowerCase().contains(kw))
                    result.add(obj("suggestion", s.code + ":" + s.name));
        } else if (type.equals("trn")) {
            for (Train t : trains.values())
                if (t.number.startsWith(kw) || t.name.toLowerCase().contains(kw))
                    result.add(obj("suggestion", t.number + ": " + t.name));
        } else {
            return status("405", "Unknown search type");
        }
        Map<String, Object> r = status("200", result.size() + " found");
        r.put("result", result);
        return r;
    }

    Map<String, Object> route(Train t) {
        List<Object> route = new ArrayList<>();
        for (int i = 0; i < t.stops.size(); i++) {
            Stop s = t.stops.get(i);
            int halt = s.arr.isEmpty() || s.dep.isEmpty() ? 0
                    : Math.floorMod(LocalTime.parse(s.dep).toSecondOfDay() - LocalTime.parse(s.arr).toSecondOfDay(), 86400) / 60;
            route.add(obj("no", String.valueOf(i + 1), "station", point(station(s.stn)), "day", String.valueOf(s.day),
                    "arrival_time", s.arr.isEmpty() ? "Source" : s.arr, "departure_time", s.dep.isEmpty() ? "Destination" : s.dep,
                    "stop_time", halt == 0 ? "-" : halt + " min", "distance", s.km + " km"));
        }
        return obj("train", obj("number", t.number, "name", t.name, "route", route));
    }

    Object routeReply(String no) {
        Train t = trains.get(no);
        if (t == null) return status("404", "Train " + no + " not found");
        Map<String, Object> r = status("200", "Route of " + t.number);
        r.put("train_route", route(t));
        return r;
    }

    /** Where the run that left its origin on start is now, or null before it starts. */
    Map<String, Object> update(Train t, LocalDate start) {
        LocalDateTime now = LocalDateTime.now();
        List<Stop> st = t.stops;
        if (now.isBefore(at(start, st.get(0), true).plusMinutes(st.get(0).late))) return null;
        int i = 0;
        while (i + 1 < st.size() && !now.isBefore(at(start, st.get(i + 1), false).plusMinutes(st.get(i + 1).late))) i++;
        Stop s = st.get(i);
        String actdp = i == st.size() - 1 ? "Destination" : at(start, s, true).plusMinutes(s.late).format(AMPM);
        return obj("jid", start + t.number, "train_no", t.number, "current_station_code", s.stn,
                "current_station_name", station(s.stn).name, "distance", s.km, "actdp", actdp,
                "schdp", s.dep.isEmpty() ? "Destination" : at(start, s, true).format(AMPM), "delay", String.valueOf(s.late),
                "update_datetime", now.format(STAMP));
    }

    /** The live status reply, or a failure status for an unknown train, a day it does not run, or a run not yet started. */
    Map<String, Object> live(String no, String day) {
        Train t = trains.get(no);
        if (t == null) return status("404", "Train " + no + " not found");
        LocalDate start;
        try {
            start = LocalDate.parse(day);
        } catch (Exception e) {
            return status("805", "Journey date is not valid");
        }
        if (!runs(t, start)) return status("803", t.number + " does not run on " + start.getDayOfWeek());
        Map<String, Object> u = update(t, start);
        Stop first = t.stops.get(0), last = t.stops.get(t.stops.size() - 1);
        if (u == null)
            return status("804", t.number + " is yet to start from " + station(first.stn).name + " at " + first.dep + " on " + start);
        Map<String, Object> r = status("200", "Live status of " + t.number);
        r.putAll(obj("train_route", route(t), "train_update", u, "startingStationCode", first.stn, "endingStationCode", last.stn,
                "startingStationName", station(first.stn).name, "endingStationName", station(last.stn).name));
        return r;
    }

    Object tracking(Map<String, String> p) {
        Map<String, Object> r = live(arg(p, "train_no"), arg(p, "train_start_date"));
        String key = arg(p, "uid") + "|" + arg(p, "train_no") + "|" + arg(p, "train_start_date");
        if ("200".equals(r.get("status_code")) && !tracked.contains(key)) tracked.add(key);
        return r;
    }

    Object refresh(Map<String, String> p) {
        String jid = arg(p, "jid");
        if (jid.length() <= 10) return status("404", "Unknown journey");
        Map<String, Object> r = live(jid.substring(10), jid.substring(0, 10));
        return "200".equals(r.get("status_code")) ? obj("status_code", "200", "train_stauts_json", r.get("train_update")) : r;
    }

    Object stopTracking(Map<String, String> p) {
        boolean was = tracked.remove(arg(p, "uid") + "|" + arg(p, "train_no") + "|" + arg(p, "train_start_date"));
        return was ? status("200", "Tracking has been cancelled") : status("404", "This train is not being tracked");
    }

    /** The running-status page in the rows CommFunc.parseTrainStatusFromRail reads; no Station row when there is no such run. */
    String runningPage(Map<String, String> p) {
        Train t = trains.get(arg(p, "trainNo"));
        String st = arg(p, "jStation").replace("#false", "");
        StringBuilder b = new StringBuilder("<html><body><table>");
        LocalDate start = null;
        try {
            start = LocalDate.parse(arg(p, "jDate"), DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
        } catch (Exception ignored) {
        }
        if (!arg(p, "subOpt").equals("ShowRunC") || t == null || start == null || !runs(t, start)) {
            return b.append("<tr><td>No running information for this train and date</td></tr></table></body></html>").toString();
        }
        Map<String, Object> u = update(t, start);
        Stop first = t.stops.get(0);
        String delay = u == null ? "0" : (String) u.get("delay");
        int at = index(t, st), now = u == null ? -1 : index(t, (String) u.get("current_station_code"));
        if (at >= 0 && at <= now) delay = String.valueOf(t.stops.get(at).late);
        String[][] rows = {
                {"Train", t.number + " " + t.name},
                {"Station", u == null ? "Source" : u.get("current_station_name") + " (" + u.get("current_station_code") + ")"},
                {"Distance", (u == null ? 0 : u.get("distance")) + " km"},
                {"Delay", delay},
                {"Actual", u == null ? at(start, first, true).format(AMPM) : (String) u.get("actdp")},
                {"Scheduled", u == null ? at(start, first, true).format(AMPM) : (String) u.get("schdp")}};
        for (String[] r : rows) b.append("<tr><td>").append(r[0]).append("</td><td>").append(r[1]).append("</td></tr>");
        return b.append("</table></body></html>").toString();
    }

    static String late(int m) {
        return m <= 0 ? "RIGHT TIME" : String.format("%02d:%02d", m / 60, m % 60);
    }

    Object trainsAtStation(Map<String, String> p) {
        Station src = station(arg(p, "src_stn_nm")), dst = arg(p, "dest_stn_nm").isEmpty() ? null : station(arg(p, "dest_stn_nm"));
        if (src == null || dst == null && !arg(p, "dest_stn_nm").isEmpty()) return status("404", "Station not found");
        int hours = arg(p, "tm").matches("\\d+") ? Integer.parseInt(arg(p, "tm")) : 2;
        LocalDateTime now = LocalDateTime.now(), until = now.plusHours(hours);
        List<Object> list = new ArrayList<>();
        for (Train t : trains.values()) {
            int i = index(t, src.code);
            if (i < 0 || dst != null && index(t, dst.code) <= i) continue;
            Stop s = t.stops.get(i);
            for (int d = -3; d <= 1; d++) {
                LocalDate start = LocalDate.now().plusDays(d);
                if (!runs(t, start)) continue;
                LocalDateTime in = at(start, s, false).plusMinutes(s.late), out = at(start, s, true).plusMinutes(s.late);
                if (out.isBefore(now) || in.isAfter(until)) continue;
                int lateIn = i == 0 ? 0 : s.late, lateOut = s.dep.isEmpty() ? 0 : s.late;
                list.add(obj("trainNo", t.number, "trainName", t.name, "schArr", s.arr.isEmpty() ? "Source" : s.arr,
                        "schDep", s.dep.isEmpty() ? "Destination" : s.dep, "delayArr", late(lateIn), "delayDep", late(lateOut)));
            }
        }
        Map<String, Object> r = status("200", list.size() + " trains in the next " + hours + " hours");
        r.put("train_data", list);
        return r;
    }

    /** Trains that stop at src and later at dst, each with those two stops. */
    List<Object[]> between(String src, String dst) {
        List<Object[]> l = new ArrayList<>();
        Station a = station(src), b = station(dst);
        if (a == null || b == null) return l;
        for (Train t : trains.values()) {
            int i = index(t, a.code), j = index(t, b.code);
            if (i >= 0 && j > i) l.add(new Object[]{t, t.stops.get(i), t.stops.get(j)});
        }
        return l;
    }

    Object trainsBetween(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        LocalDate d = LocalDate.now();
        for (Object[] x : between(arg(p, "src_stn_nm"), arg(p, "dest_stn_nm"))) {
            Train t = (Train) x[0];
            Stop a = (Stop) x[1], b = (Stop) x[2];
            list.add(obj("trainName", t.name, "trainNo", t.number, "src", station(t.stops.get(0).stn).name,
                    "dstn", station(t.stops.get(t.stops.size() - 1).stn).name, "fromStnCode", a.stn, "depAtFromStn", a.dep,
                    "toStnCode", b.stn, "arrAtToStn", b.arr, "travelTime", duration(at(d, a, true), at(d, b, false)),
                    "trainType", t.type, "runsFromStn", daysFrom(t, a)));
        }
        Map<String, Object> r = status("200", list.size() + " trains");
        r.put("train_data", list);
        return r;
    }

    Object betweenOnDate(Map<String, String> p) {
        String src = arg(p, "source_stncode"), dst = arg(p, "dest_stncode");
        LocalDate d;
        try {
            d = date(arg(p, "date"));
        } catch (Exception e) {
            return status("404", "Choose a valid journey date");
        }
        List<Object> list = new ArrayList<>();
        for (Object[] x : between(src, dst)) {
            Train t = (Train) x[0];
            Stop a = (Stop) x[1], b = (Stop) x[2];
            LocalDate start = d.minusDays(a.day - 1);
            if (!runs(t, start)) continue;
            Map<String, Object> row = obj("train_no", t.number, "train_name", t.name, "dept_time", a.dep, "arr_time", b.arr,
                    "origin", station(a.stn).name, "destination", station(b.stn).name, "origin_code", a.stn, "destination_code", b.stn,
                    "travel_time", duration(at(start, a, true), at(start, b, false)),
                    "query_string", t.number + "/" + a.stn + "/" + b.stn + "/" + d);
            String days = daysFrom(t, a);
            for (String day : DAYS) row.put(day, days.equals("Daily") || days.contains(day) ? "Y" : "N");
            for (int c = 0; c < CLASSES.length; c++) row.put(KEYS[c], t.classes.containsKey(CLASSES[c]) ? "Y" : "N");
            list.add(row);
        }
        if (list.isEmpty()) return status("404", "No direct trains from " + src + " to " + dst + " on " + arg(p, "date"));
        Map<String, Object> r = status("200", list.size() + " trains");
        r.put("output", obj("source", src, "destination", dst, "date", arg(p, "date"), "train_list", list));
        return r;
    }

    Object seats(Map<String, String> p) {
        Train t = trains.get(arg(p, "train_no"));
        int i = t == null ? -1 : index(t, arg(p, "source_stncode"));
        if (i < 0) return status("404", "Train not found on this route");
        LocalDate start;
        try {
            start = date(arg(p, "date")).minusDays(t.stops.get(i).day - 1);
        } catch (Exception e) {
            return status("404", "Choose a valid journey date");
        }
        String quota = arg(p, "quota").isEmpty() ? "General" : arg(p, "quota");
        Map<String, Object> list = new LinkedHashMap<>();
        for (String c : arg(p, "class").split("#")) {
            int ci = cls(c);
            if (ci < 0) continue;
            int cap = runs(t, start) ? allotted(t, CLASSES[ci], quota) : 0;
            int n = booked.getOrDefault(t.number + "|" + start + "|" + CLASSES[ci] + "|" + quota, 0);
            list.put(KEYS[ci], cap == 0 ? "0" : n < cap ? String.valueOf(cap - n) : "WL" + (n - cap + 1));
        }
        Map<String, Object> r = status("200", quota + " quota");
        r.put("output", obj("train_no", t.number, "new_availability_list", list));
        return r;
    }

    Object currentBooking(Map<String, String> p) {
        String s = arg(p, "stn_name_code");
        Station st = station(s.contains("- ") ? s.substring(s.lastIndexOf("- ") + 2) : s);
        if (st == null) return status("404", "Station not found");
        LocalDateTime now = LocalDateTime.now();
        List<Object> list = new ArrayList<>();
        for (Train t : trains.values()) {
            int i = index(t, st.code);
            if (i < 0 || i == t.stops.size() - 1) continue;
            Stop stop = t.stops.get(i);
            for (int d = -2; d <= 0; d++) {
                LocalDate start = LocalDate.now().plusDays(d);
                boolean chart = !now.isBefore(at(start, t.stops.get(0), true).minusHours(4));
                if (!runs(t, start) || !chart || !at(start, stop, true).plusMinutes(stop.late).isAfter(now)) continue;
                Map<String, Object> row = obj("train_no", t.number, "train_name", t.name,
                        "source", station(t.stops.get(0).stn).name, "destination", station(t.stops.get(t.stops.size() - 1).stn).name,
                        "dept_time_from_source", stop.dep);
                for (int c = 0; c < CLASSES.length; c++) {
                    Integer cap = t.classes.get(CLASSES[c]);
                    int taken = 0;
                    for (String q : data.quotas.keySet())
                        taken += Math.min(booked.getOrDefault(t.number + "|" + start + "|" + CLASSES[c] + "|" + q, 0), allotted(t, CLASSES[c], q));
                    row.put(KEYS[c], cap == null ? "-" : String.valueOf(cap - taken));
                }
                list.add(row);
            }
        }
        Map<String, Object> r = status("200", list.size() + " trains open for current booking");
        r.put("output", obj("train_list", list));
        return r;
    }

    Object food(Map<String, String> p) {
        Booking b = pnrs.get(arg(p, "pnr"));
        if (b == null) return status("404", "PNR not found");
        Train t = trains.get(b.train);
        int stations = 0, restaurants = 0;
        List<Object> items = new ArrayList<>();
        for (int i = index(t, b.from) + 1; i < index(t, b.to); i++) {
            Stop s = t.stops.get(i);
            Station st = station(s.stn);
            if (st.food > 0) stations++;
            restaurants += st.food;
            for (int r = 1; r <= st.food; r++)
                for (String[] f : MENU)
                    items.add(obj("fid", st.code + r + f[0].charAt(0), "rid", st.code + r, "f_title", f[0], "fdetail", f[1],
                            "food_type", f[2], "rate", f[3], "min_order", "200", "arrival_tm", s.arr, "s_code", st.code,
                            "s_name", st.name, "restu_name", st.name + " Caterers " + r, "vendor", "Rail Foods", "vendor_logo", "",
                            "restu_status", r < 3 ? "OPEN" : "CLOSED", "restaurant_avg_rating", 4.5f - r / 2f,
                            "reviews", r > 1 ? List.of() : List.of(obj("comment", "Hot and fresh", "rating", "4.5",
                                    "created_time", "2017-03-01 13:05:00", "first_name", "Meera"))));
        }
        return obj("status_code", "200", "food_aval_station", stations, "food_aval_restu", restaurants, "food_available", items);
    }

    static final String[][] MENU = {{"Veg Thali", "Rice, dal, two sabzi, roti and curd", "veg", "120"},
            {"Chicken Biryani", "Biryani with raita and salan", "non-veg", "180"}};

    /** Makes (or finds) the trip PNR of a user for a train and start date. */
    Booking trip(String uid, Train t, LocalDate start, List<String> mine) {
        for (String pnr : mine) {
            Booking b = pnrs.get(pnr);
            if (b != null && b.trip && b.train.equals(t.number) && b.start.equals(start)) return b;
        }
        Booking b = new Booking();
        b.pnr = String.valueOf(nextTrip++);
        b.train = t.number;
        b.start = start;
        b.from = t.stops.get(0).stn;
        b.to = t.stops.get(t.stops.size() - 1).stn;
        b.cls = "";
        b.quota = "";
        b.trip = true;
        pnrs.put(b.pnr, b);
        return b;
    }

    static Map<String, Object> point(Station s) {
        return obj("code", s.code, "name", s.name);
    }

    /** The status of a PNR as the app's PNRStatusResponse. */
    Map<String, Object> pnrStatus(Booking b) {
        Train t = trains.get(b.train);
        Stop from = t.stops.get(index(t, b.from));
        String doj = b.start.plusDays(from.day - 1).toString();
        List<Object> people = new ArrayList<>();
        for (String[] st : b.status) people.add(obj("booking_status", st[0], "current_status", st[1]));
        if (b.trip) people.add(obj("booking_status", "TRIP", "current_status", "TRIP"));
        Map<String, Object> r = status("200", "PNR_STATUS_FETCHED");
        r.put("jid", doj + t.number);
        r.put("pnr_status", obj("pnr", b.pnr, "train_num", t.number, "train_name", t.name, "doj", doj,
                "from_station", point(station(b.from)), "to_station", point(station(b.to)),
                "boarding_point", point(station(b.from)), "reservation_upto", point(station(b.to)), "passengers", people));
        return r;
    }
}
