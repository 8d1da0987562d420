/*
 * Gathers app-wide text, small random helpers, a touch helper for RecyclerView rows, and plain
 * Gson models for the server's requests and replies. getPnrno reads the journey database on every
 * call instead of caching. PassengerCount and PassengerFrndlvlCount are static counters, so every
 * screen that touches them shares one set of values. The models carry no logic: Gson matches each
 * field name to a JSON key, case and spelling included, and leaves a field null or 0 when its key
 * is missing.
 */
package com.torlavik.omitraapp.contents;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.torlavik.omitraapp.db.DbHelperPNRTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Shared constants and helpers, and the Gson models of the server replies and requests
 * (field names are the JSON keys).
 */
public class Constants {

    // enquiry 139, RPF security 182, GRP 1512, police 100, ambulance 108 (rows 0-4 of the emergency list)
    public static final String[] EMERGENCY_CONTACT_NUMBERS = {"139", "182", "1512", "100", "108"};
    /**
     * Text sent by the invite share; it ends with the app's store page so the recipient can
     * install it.
     */
    public static final String INVITEMSG = "Hi, I use OMitra for PNR status, live train status and chat with my co-passengers. Get it free: https://play.google.com/store/apps/details?id=com.torlavik.omitraapp";
    /**
     * Text prefixed to a shared live train status, ending with the same store page.
     */
    public static final String MY_PNR_DETAIL = "My train's live status, shared from OMitra. Get it free: https://play.google.com/store/apps/details?id=com.torlavik.omitraapp";

    /** The app's own broadcasts go out and are taken under this signature permission, so other apps neither read nor
     *  send them. */
    public static final String OWN_BROADCAST = "com.torlavik.omitraapp.permission.OWN_BROADCAST";

    /** Random int in [min, max]. */
    public static int randInt(int min, int max) {
        // Both ends are inclusive: randInt(1, 6) calls nextInt(6), which gives 0 to 5, and adding
        // 1 gives 1 to 6. When max is less than min the bound is not positive, and nextInt throws
        // IllegalArgumentException.
        return new Random().nextInt((max - min) + 1) + min;
    }

    /** Random string of the given length made of the given characters. */
    public static String generateString(String characters, int length) {
        // A new Random is seeded for each call, so separate calls do not share one sequence.
        Random rng = new Random();
        char[] text = new char[length];
        for (int i = 0; i < length; i++) {
            // Each position draws one index into characters. For example, "ab" with length 3 can
            // give "aba". A length of 0 returns "", and an empty characters string makes
            // nextInt(0) throw.
            text[i] = characters.charAt(rng.nextInt(characters.length()));
        }
        return new String(text);
    }

    /** The first PNR whose journey has not ended, or "" when there is none. */
    public static String getPnrno() {
        try {
            // An IndexOutOfBoundsException from the table lookup becomes "", so callers test for
            // an empty string rather than catching.
            return new DbHelperPNRTable().getFirstPnr();
        } catch (IndexOutOfBoundsException e) {
            return "";
        }
    }

    public static class PassengerCount {
        /**
         * Static, so every screen reads and writes the same two counters until they are reset.
         */
        public static int maleCount, femaleCount;
    }

    public static class PassengerFrndlvlCount {
        /**
         * Static counters shared app-wide, like PassengerCount.
         */
        public static int frndCount, frndoffrndCount, coyatriCount;
    }

    /** Calls the listener with the adapter position of a tapped or long-pressed row. */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * Both callbacks get the row view and its adapter position.
         */
        public interface ClickListener {
            void onClick(View view, int position);
            void onLongClick(View view, int position);
        }

        /**
         * Decides whether a touch sequence is a tap or a long press; onInterceptTouchEvent feeds
         * it events.
         */
        private final GestureDetector gestureDetector;
        private final ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // The detector is built on the caller's thread and posts long-press timing to that
            // thread's looper.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true marks the finger-up of a single tap as consumed, so
                    // gestureDetector.onTouchEvent returns true for that event and onClick fires.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The detector calls this by itself once the hold times out, so the row is
                    // found from the press coordinates, not from an intercepted event.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a
                        // row the adapter no longer holds, so listeners see -1 in that case.
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // The row is looked up before the detector runs.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector only sees events that land on a row while a listener is set, so a
            // gesture has to begin on a row to be recognised.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false never takes the touch stream, so rows keep getting clicks and the
            // list keeps scrolling.
            return false;
        }

        /**
         * Empty, because RecyclerView calls this only after an intercept, which never happens
         * here.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        /**
         * Nothing to undo, since no stream is ever intercepted.
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    // ---- registration, profile, settings ----
    public static class MobileVerificationResponse {
        /**
         * Every field is a String, isUserExist and isSameMobileNoDeviceID included, so callers
         * compare the reply's text values.
         */
        public String status_code, isUserExist, isSameMobileNoDeviceID, first_name, last_name, email_id, city, gender,
                profession, my_referral_id, uid, mobile_verification_code;
    }

    public static class RegistrationResponse {
        public String status_code, my_referral_id, uid;
    }

    public static class GetReferral {
        public String status_code, referral_id;
    }

    public static class FacebookProfileDetails {
        public String id, first_name, last_name, email, gender, access_token;
        /**
         * long, so values beyond the int range parse without overflow.
         */
        public long access_expires;
    }

    public static class ChangeSetting {
        public String status_code, status_msg;
    }

    public static class ContactUpdate {
        public String status_code, status_msg;
    }

    public static class ContactModel {
        public String name, mobile_no;
    }

    public static class freeSms {
        public String status_code, response_msg;
    }

    public static class TrackDetails {
        public String status_code;
    }

    /**
     * No fields, so Gson skips every key and an instance carries no data.
     */
    public static class bookingDetails {
    }

    public static class GenericServerResponse {
        public String status_code, status_msg;
        /**
         * A nested JSON object parsed into ServerTrainUpdate; the key must be spelled exactly as
         * this field is.
         */
        public ServerTrainUpdate train_stauts_json;
        public int current_app_version;
    }

    public static class OmitraCacheRequest {
        /**
         * These capitalised names are the JSON keys as written, because Gson matches
         * case-sensitively.
         */
        public String RequestType, RequestUrl, RequestParameter, Status;
        public int No_Trials;
        public long RequestId;
    }

    public static class UserDashBoard {
        public String status_code, uid, username, tripscompleted, userlevel, kmravelled, profession, city, gender;
        /**
         * A JSON array of strings; null when the key is absent.
         */
        public ArrayList<String> data;
    }

    public static class ZoneDetails {
        public String zoneName, zoneDetails, securityNo, cleanNo, foodNo, overcharging;
    }

    // ---- PNR ----
    public static class Station {
        public String code, name;
    }

    public static class PNRPassenger {
        public String booking_status, current_status;
    }

    public static class PNRDetails {
        public String pnr, train_num, train_name, doj;
        public Station boarding_point, reservation_upto, from_station, to_station;
        /**
         * Null when the reply has no passengers key; PnrDetails checks for that before looping.
         */
        public List<PNRPassenger> passengers;
    }

    public static class PNRStatusResponse {
        /**
         * jid is what PnrDetails stores as the app's current journey id.
         */
        public String status_code, status_msg, jid, imguri;
        /**
         * A missing pnr_status leaves this null, which PnrDetails treats as having no status to
         * show.
         */
        public PNRDetails pnr_status;
    }

    public static class OldPNRStatusResponse {
    }

    public static class PnrUpdateRequest {
        public String uid, device_id;
        public int count, journey_visible_flag;
        public List<String> pnr_list;
    }

    public static class PnrPref {
        public String pnr_no;
        public int seat_position, coyatri;
    }

    public static class PnrPrefList {
        /**
         * The field shares its type's name because it maps the reply's "PnrPref" key.
         */
        public List<PnrPref> PnrPref;
    }

    // ---- train route and live status ----
    public static class TrainRoute {
        /**
         * Times and distance are kept as the text the reply sends; nothing here converts them.
         */
        public String no, day, distance, arrival_time, departure_time, stop_time;
        public Station station;
    }

    public static class TrainDetails {
        public String number, name;
        public List<TrainRoute> route;
    }

    public static class TrainRouteResponse {
        /**
         * Wraps the train object; it is reused inside NewTrainRouteResponse and
         * LiveTrainStatusResponse.
         */
        public TrainDetails train;
    }

    public static class NewTrainRouteResponse {
        public String status_code, status_msg;
        public TrainRouteResponse train_route;
    }

    public static class ServerTrainUpdate {
        public String jid, train_no, current_station_code, current_station_name, delay, actdp, schdp, update_datetime;
        /**
         * distance is an int, unlike the String fields beside it.
         */
        public int distance;
    }

    public static class LiveTrainStatusResponse {
        public String status_code, status_msg, startingStationCode, endingStationCode, startingStationName,
                endingStationName;
        public TrainRouteResponse train_route;
        public ServerTrainUpdate train_update;
    }

    public static class JourneyUpdate {
        /**
         * journey_completed is a double, so fractional values keep their decimals.
         */
        public double journey_completed;
        public String next_st, next_st_time, prev_st, next_st_code;
    }

    public static class DynamicJourneyUpdate {
        public String StationCode, StationName, SchArr, SchDep, Distance, GenDelay;
    }

    public static class DynamicJourneyUpdateList {
        public String Jid;
        /**
         * The capitalised keys Jid and DynamicJourneyUpdates must appear exactly so in the JSON.
         */
        public List<DynamicJourneyUpdate> DynamicJourneyUpdates;
    }

    public static class TrainLocation {
        public String jid, CurrentLocation, LastStation, NextStation, Status, timestamp, locality;
        /**
         * Coordinates come as doubles named lat and lnt.
         */
        public double lat, lnt;
    }

    public static class LocationStatusResponse {
        public String source;
        public TrainLocation location;
    }

    // ---- suggestions, trains at / between stations, seats, current booking ----
    public static class Result {
        public String suggestion;
    }

    public static class StationSuggestion {
        public String status_code, status_msg;
        public List<Result> result;
    }

    public static class TrainNameSuggestResponse {
    }

    public static class allTrains {
        public String trainNo, trainName, schArr, schDep, delayArr, delayDep;
    }

    public static class LiveStation {
        public String status_code;
        public List<allTrains> train_data;
    }

    public static class DirectTrain {
        public String trainNo, trainName, src, dstn, fromStnCode, depAtFromStn, toStnCode, arrAtToStn, travelTime,
                trainType, runsFromStn;
    }

    public static class TrainBtnStation {
        public String status_code, status_msg;
        public List<DirectTrain> train_data;
    }

    public static class TrainList {
        /**
         * The upper-case day and class fields map upper-case keys of the same names.
         */
        public String train_no, train_name, dept_time, arr_time, origin, destination, origin_code, destination_code,
                query_string, travel_time, MON, TUE, WED, THU, FRI, SAT, SUN, A1, A2, A3, LS, S2, E3, CC, CF;
    }

    public static class availResult {
        public String source, destination, date;
        public List<TrainList> train_list;
    }

    public static class SeatAvailibility {
        public String status_code, status_msg;
        public availResult output;
    }

    public static class SeatList {
        public String A1, A2, A3, LS, S2, E3, CC, CF;
    }

    public static class seatAvailResult {
        public String train_no;
        public SeatList new_availability_list;
    }

    public static class AvailableSeat {
        public String status_code;
        public seatAvailResult output;
    }

    public static class CurrentTrainList {
        public String train_no, train_name, source, destination, dept_time_from_source, A1, A2, A3, LS, S2, E3, CC, CF;
    }

    public static class CurrentBooking {
        public String status_code, status_msg;
        /**
         * Gson picks the nested type from this field's declared type; only the key "output" has to
         * match.
         */
        public Output output;

        public static class Output {
            public List<CurrentTrainList> train_list;
        }
    }

    // ---- food ----
    public static class FoodReview {
        public String comment, rating, created_time, first_name;
    }

    public static class FoodItem {
        public String fid, rid, f_title, fdetail, food_type, rate, min_order, arrival_tm, s_code, s_name, restu_name,
                restu_status, vendor, vendor_logo;
        /**
         * A float, unlike the String rate beside it.
         */
        public float restaurant_avg_rating;
        public List<FoodReview> reviews;
    }

    public static class FoodAvailability {
        public List<FoodItem> food_available;
    }

    public static class FoodAvailCount {
        public String status_code;
        public int food_aval_station, food_aval_restu;
    }

    public static class FoodOrderDetails {
        public String cost, station_code, pnr_no;
    }

    public static class FoodOrderStatus {
        public String order_id, order_status, uri;
    }

    public static class Dbfoodata {
        public String b_status, lastupdate, createdtime, foodinfo;
    }

    public static class Dborderdetails {
    }

    // ---- push messages ----
    public static class CustomNotifications {
        public String title, sub, msg, uri, pnr, imguri;
    }

    public static class ChatmsgNotifications {
        public String title, sub, msg, group_id, groupname, category;
    }

    public static class PushWakeup {
        public String msg, time, imguri;
    }

    public static class AppUpdates {
        public int app_version;
        public String msg, imguri;
    }

    public static class SettingFlag {
        public String adFlag, routeFlag, wakeupFlag, liveNotificationFlag, subject, msg;
    }

    public static class DeleteUserResponse {
        public String jid, uid;
    }

    // ---- co-passengers, notice board, messages ----
    public static class Passengers {
        /**
         * uid is an int here, while BCastMsg and UserMsg hold their user ids as Strings.
         */
        public int uid, seat_no, friend_level, mt_fr_cnt;
        public String fbid, name, gender, coach_type, coach_no, json, from_station, to_station, city, profession,
                reservation_class, join_time;
    }

    public static class PassengerResponse {
        public String jid, imguri;
        public int passenger_count;
        public List<Passengers> passengers;
    }

    public static class BCastMsg {
        public int msg_id, seat_no;
        public String fbid, uid, custom_msg, msg_tag, name, coach_type, coach_no, from_station, to_station, sent_time, jid;
    }

    public static class BCastMsgResponse {
        public String jid;
        public int msg_count;
        public List<BCastMsg> BCastMsgs;
    }

    public static class UserMsg {
        public String jid, msg, msg_id, sender_uid, receiver_uid, sender_name, sender_fbid, receiver_fbid, sent_time,
                receive_time;
    }

    public static class UserNameUId {
        public String uid, name, fbid;
    }

    public static class ServerUserMsgResponse {
        public String status_code, msg_id;
    }

    public static class ChatMessage {
        public boolean isMe;
        public String dateTime, message;
    }

    // ---- rail chat ----
    public static class ChatRoomListResult {
        public String name, msg_count, group_id;
    }

    public static class ChatRoomList {
        public String status_code, msg;
        public List<ChatRoomListResult> result;
    }

    public static class ChatRoomGroupId {
        /**
         * This reply uses an int status rather than the String status_code of most others.
         */
        public int status;
        public String group_id, msg;
    }

    public static class ChatRoomMsgResult {
        public String group_id, uid, msg, msg_id, created_datetime, first_name;
        public int like_count, dislike_count;
    }

    public static class ChatRoomMsg {
        /**
         * status_code is an int here, not a String as in most replies.
         */
        public int status_code;
        public String msg;
        public List<ChatRoomMsgResult> result;
    }

    public static class UserListLikeDislike {
        public String user_name, city, uid;
    }

    public static class UserListLikeDislikeResp {
        public String status_code;
        public List<UserListLikeDislike> output;
    }

    // ---- parcels ----
    public static class SenderListSave {
        public String from, to, amount, weight, category, parcel_detail, date_from, date_to;
    }

    public static class SaveReceiverList {
        public String amount, weight, doj, from, to, trainnum, pnr;
    }

    public static class SenderList {
        public String uid, name, from, to, date_from, date_to, amount, parcel_detail, sender_courier_id;
    }

    public static class SenderListResp {
        public String status_code;
        public List<SenderList> output;
    }

    public static class ReceiverList {
        public String uid, name, from, to, doj, weight, amount, receiver_courier_id;
    }

    public static class ReceiverListResp {
        public String status_code, status_msg;
        public List<ReceiverList> output;
    }

    public static class potentialmatch {
        public String uid, name, from, to, doj, receiver_courier_id;
    }

    public static class potentialmatchResp {
        public String status_code, status_msg;
        public List<potentialmatch> output;
    }

    public static class ParceLCarrer {
        /**
         * Only a message is mapped; any other keys in the reply are ignored.
         */
        public String status_msg;
    }

    public static class SendRequestParcelResp {
        public String status_code, status_msg;
    }
}
