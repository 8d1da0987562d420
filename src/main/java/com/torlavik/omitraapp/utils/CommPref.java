/*
 * Persists the app's user profile, session, train, booking and screen flags as key/value entries
 * in one static Preferences store, exposing each key through a pair of static get/set methods.
 * Every accessor funnels into the six typed helpers near the end (string, int, long), and these
 * all call the shared mPreferences object. Initialize, or the constructor, must therefore run once
 * with a Context before any accessor is used; until then mPreferences is null and every accessor
 * throws NullPointerException. String reads pass an empty-string fallback, and int and long reads
 * pass zero. Two setters do more than store: one cuts its input to two characters and one
 * generates a random code.
 */
package com.torlavik.omitraapp.utils;

import android.content.Context;
import android.util.Log;

import com.torlavik.omitraapp.contents.Preferences;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Holds no per-instance state. The Preferences store is static, so every instance and every static
 * method share it, and the singleton instance adds nothing beyond a single run of the constructor.
 */
public class CommPref {

    /**
     * Log tag used by the constructor and by the dialog-date and referral setters.
     */
    private static final String TAG = CommPref.class.getSimpleName();

    // Shared Preference keys
    public static final String PREF_KEY_GMID = "KEYGMID";
    /**
     * The string values, not the constant names, are what get persisted. Renaming a constant is
     * harmless, but editing its string makes data saved under the old string unreachable. Two
     * constants with the same string would read and write one shared entry, so keep the strings
     * distinct.
     */
    public static final String PREF_KEY_FBID = "KEYFBID";
    public static final String PREF_KEY_FNAME = "KEYFNAME";
    public static final String PREF_KEY_LNAME = "KEYLNAME";
    /**
     * Stored as a String through setLoginPref rather than as an int, so callers compare strings to
     * test it.
     */
    public static final String PREF_KEY_LOGIN_FLAG = "GMLOGIN";

    public static final String PREF_KEY_EMAIL = "KEYEMAIL";
    public static final String PREF_KEY_GM_PIC = "KEYGMPIC";
    public static final String PREF_KEY_GENDER = "KEYGENDER";
    public static final String PREF_KEY_CITY = "KEYCITY";
    public static final String PREF_KEY_MOBILE_NUMBER = "KEYMOBILENUMBER";
    public static final String PREF_KEY_DOB = "KEYDOB";
    public static final String PREF_KEY_PROFESSION = "KEYPROFESSION";
    public static final String PREF_KEY_TOKEN = "KEYTOKEN";
    /**
     * One of only two keys kept as a long; the other is the booking time further down.
     */
    public static final String PREF_KEY_EXPIRES = "KEYESPIRS";
    public static final String PREF_KEY_UID = "KEYUID";
    public final static String PREF_KEY_ANDROID_ID = "KEYANDROIDID";

    /**
     * Read and written through the int helpers, so an unset entry comes back as the 0 fallback.
     */
    public static final String PREF_KEY_READ_SMS = "KEYREADSMS";
    public static final String PREF_KEY_GCM_REG_ID = "KEY_GCM_REG_ID";
    /**
     * The installed and latest version numbers are separate int entries; comparing them is left to
     * callers.
     */
    public static final String PREF_KEY_APP_VERSION = "KEY_APP_VERSION";
    public static final String PREF_KEY_LATEST_APP_VERSION = "KEY_LATEST_APP_VERSION";
    public static final String PREF_KEY_GCM_UPDATED_FLAG = "KEY_GCM_UPDATED_FLAG";

    public static final String PREF_KEY_NEW_MESSAGES = "KEY_NEW_MESSAGES";
    public static final String PREF_KEY_NEW_COYATRIS = "KEY_NEW_COYATRIS";
    public static final String PREF_KEY_LIVE_TRAIN_UPDATE = "KEY_LIVE_TRAIN_UPDATE";

    public static final String PREF_KEY_PNR_NUMBER_PREF = "KEY_PNR_NUMBER_PREF";
    /**
     * Both this entry and the live-train entry below hold whole response strings, which callers
     * must parse after reading.
     */
    public static final String PREF_KEY_PNR_STATUS = "KEY_PNR_STATUS_PREF";
    public static final String PREF_KEY_LIVE_TRAIN_RESPONSE = "KEY_LIVE_TRAIN_RESPONSE";
    public static final String PREF_KEY_RESUME = "KEY_RESUME";

    public static final String PREF_KEY_FRIENDS = "KEY_FRIENDS_LEVEL";
    public static final String PREF_KEY_VISIBLE_ALL = "KEY_VISIBLE_ALL";
    public static final String PREF_KEY_VISIBLE_CONTACTS = "KEY_VISIBLE_CONTACTS";
    public static final String PREF_KEY_CUSTOM_TRACK_TRAIN_NUM = "KEY_CUSTOM_TRACK_TRAIN_NUM";
    public static final String PREF_KEY_CUSTOM_TRACK_JID = "KEY_CUSTOM_TRACK_JOURNEY_DAY";
    public static final String PREF_KEY_CUSTOM_TRACK_DATE = "KEY_CUSTOM_TRACK_JOURNEY_DATE";
    public static final String PREF_KEY_INVITE_FRND_COUNTER = "INVITE_FRIEND_COUNTER";

    /**
     * Separate from the locally generated code under VERIFY_CODE: setVerificationCodePref writes
     * this entry, while setVerificationCode() writes the other.
     */
    public static final String PREF_KEY_VERIFICATION_CODE = "KEY_VERIFICATION_CODE";
    public static final String PREF_KEY_VERIFICATION_DONE = "KEY_VERIFICATION_DONE";
    public static final String PREF_KEY_LOCAL_VERIFICATION_CODE = "VERIFY_CODE";
    public static final String PREF_KEY_VOICE_LIVE_UPDATE = "VOICE_LIVE_UPDATES";
    public static final String PREF_KEY_WAKEUP_SETTING = "KEY_WAKEUP_SETTINGS";
    /**
     * Coordinates are kept as strings, not numbers, so callers parse them after reading.
     */
    public static final String PREF_KEY_LOGNITUDE = "LOGNITUDE";
    public static final String PREF_KEY_LATITUDE = "LATITUDE";

    /**
     * Kept apart from PREF_KEY_MOBILE_NUMBER, so a number entered before verification does not
     * overwrite the stored one.
     */
    public static final String PREF_KEY_MOBILE_NUMBER_BEFORE_VERIFY = "KEYMOBILENUMBERBEFOREVERIFY";
    public static final String PREF_KEY_CONTACT_NAME1 = "KEY_CONTACT_NAME1";
    public static final String PREF_KEY_CONTACT_NUMBER1 = "KEY_CONTACT_NUMBER1";
    public static final String PREF_KEY_UTM_URL = "KEY_UTM_URL";
    public static final String PREF_KEY_UTM_SHORT_URL = "KEY_UTM_SHORT_URL";
    public static final String PREF_KEY_IS_TEST_PNR = "KEY_IS_TEST_PNR";
    public static final String PREF_KEY_NAME_SUGGEST_RESPONSE = "KEY_NAME_SUGGEST_RESPONSE";
    public static final String PREF_KEY_SHARE_PNR = "ALWAYS_SHARE";
    /**
     * setWakeuptimer stores at most the first two characters under this key, whereas the
     * played-time entry below keeps the full string.
     */
    public static final String PREF_KEY_WAKEUP_TIMER = "WAKEUP_ALARM_TIMER";
    public static final String PREF_KEY_WAKEUP_PLAYED_TIME = "WAKEUP PLAYED";
    public static final String PREF_KEY_INBOX_CLICKED_TIME = "INBOX_CLICKED_TIME";
    public final static String PREF_KEY_LIVE_TIME_SLOT = "LIVE_STATION_TIME_SLOT";
    public static final String PREF_KEY_TRIP_TRAIN_NUM = "TRIP_TRAIN_NUM";
    public static final String PREF_KEY_TRIP_DATE = "TRIP_DATE";

    //-----------OLA-------strings----------------------------------------------------------------

    public static final String PREF_KEY_OLA_BOOKING_FLAG = "OLA BOOKING";
    /**
     * Int flag with its accessors under the alarm-flag section; its key string contains no spaces,
     * unlike the booking keys around it.
     */
    public static final String PREF_KEY_ALARM_FLAG = "ALARM_FLAG";;

    /**
     * Several keys in this group contain spaces. The store treats them as ordinary strings, so the
     * exact spacing must be kept.
     */
    public static final String PREF_KEY_OLA_USER_TOKEN = "USER TOKEN";
    public static final String PREF_KEY_OLA_BOOKING_TIME = "OLA BOOKING TIME";
    public static final String PREF_KEY_OLA_BOOKING_RESPONSE = "OLA BOOKING RESPONSE";
    public static final String PREF_KEY_OLA_USER_CRN = "USER CRN";
    public static final String PREF_KEY_AVAIL_TYPE_FLAG = "OLA AVAIL TYPE";
    public static final String PREF_KEY_PACE_MAKER_FLAG = "PACEMAKER_FLAG";

    //-----rate ME Dialog Values-------------------
    public static final String PREF_KEY_Rate_ME_First_diaog = "Rate_me_first_time";
    /**
     * Holds a date string written by setUpdateDialogFirst; no parsing happens here.
     */
    public static final String PREF_KEY_UPDATE_First_diaog = "UPDATE_first_time";
    /**
     * Despite the FLAG suffix, this entry holds an int counter; the rate-me flag below is a
     * string.
     */
    public static final String PREF_KEY_Rate_ME_Counter_FLAG = "Rate_me_counter";
    public static final String PREF_KEY_Rate_ME_FLAG = "Rate_me_Flag";
    public static final String PREF_KEY_INBOX_FLAG = "Inbox_Flag";

    /**
     * No accessor in this class reads or writes these guest constants; they are plain values and
     * are not persisted.
     */
    public static final String GUEST_MOBILE = "9999999999";
    public static final String GUEST_FNAME = "Railpal";
    public static final String GUEST_LNAME = "Guest";
    public static final String GUEST_EMAIL = "guest@mail.example";
    public static final String GUEST_GENDER = "Male";


    //---Food With Train Keys--

    public static final String PREF_KEY_FOOD_BOOKING_FLAG = "FOOD BOOKING";
    public static final String PREF_KEY_FOOD_BOOKING_STATUS = "USER FOOD BOOKING STATUS";
    public static final String PREF_KEY_FOOD_TOKEN = "USER FOOD TOKEN";
    public static final String PREF_KEY_FOOD_ID = "FOOD ID";
    /**
     * The total cost is kept as a string, like the minimum order amount below, so arithmetic needs
     * parsing first.
     */
    public static final String PREF_KEY_FOOD_TOTAL_COST = "FOODTOTAL_COST";


    /**
     * The station, restaurant id, restaurant name and minimum amount are independent entries.
     * Writing one leaves the others untouched, so callers must update them together to keep them
     * consistent.
     */
    public static final String PREF_KEY_BOOKING_STATION = "BOOKING_STATION";
    public static final String PREF_KEY_BOOKING_RESTRA_ID = "BOOKING_RESTRA_ID";
    public static final String PREF_KEY_BOOKING_RESTRA = "BOOKING_RESTRA";
    public static final String PREF_KEY_MIN_ORDER_AMT = "MIN_ORDER_AMT";
    public static final String PREF_KEY_FOOD_ORDER_S_CODE = "FOOD_ORDER_S_CODE";
    public static final String PREF_KEY_FOOD_ORDER_PNR = "FOOD_ORDER_PNR";
    public static final String PREF_KEY_FOOD_ORDERID_SMS = "FOOD_ORDER_ID_SMS";

    public static final String PREF_KEY_PICKUPMOBILE_NO = "PICKUP_MOBILE_NO";
    public static final String PREF_KEY_PICKUP_NAME = "PICKUP_NAME";

    /**
     * Although prefixed TAG_, these are preference keys as well and go through the same typed
     * helpers as the PREF_KEY_ constants.
     */
    public static final String TAG_TRAIN_NUM_FOOD = "TAG_TRAIN_NUM_FOOD";
    public static final String TAG_CHOICE_COUNT = "TAG_CHOICE_COUNT";
    public static final String TAG_STATION_COUNT = "TAG_STATION_COUNT";
    public static final String TAG_FIRST_LETTER = "TAG_FIRST_LETTER";
    public static final String TAG_AD_VISIBLE = "TAG_AD_VISIBLE";
    public static final String TAG_SELECTED_QUOTA = "TAG_SELECTED_QUOTA";
    public static final String TAG_REFERAL_ID = "TAG_REFERAL_ID";
    public static final String TAG_SEAT_AVAIL_DATE = "TAG_SEAT_AVAIL_DATE";
    public static final String TAG_SET_LIVE_CLOSE_FLAG = "TAG_SET_LIVE_FLAG";
    public static final String TAG_SET_PNR_FETCH_FLAG  = "TAG_SET_PNR_FETCH_FLAG";
    /**
     * Int counter that starts at the 0 fallback; there is no increment helper, so callers read,
     * add and write back.
     */
    public static final String TAG_SET_RAIL_SERVER_FAIL_COUNT  = "TAG_SERVER_FAIL_COUNT";
    public static final String TAG_SET_CHATROOM_GROUPID  = "TAG_CHATROOM_GROUPID";
    public static final String TAG_SET_CHATROOM_GROUPID_ACT = "TAG_CHATROOM_GROUPID_ACT";
    public static final String TAG_SET_SENT_TICK_FLAG = "TAG_SENT_MSG_TICK";

    public static final String TAG_SET_HINT_FLAG = "TAG_CHATROOM_HINT_FLAG";

    /**
     * Static, so it is shared across all instances. It is assigned only by the constructor and
     * stays null until then.
     */
    private static Preferences mPreferences;
    /**
     * Set only by Initialize; getObj returns it as it stands.
     */
    private static CommPref mInstance;

    /**
     * Public, so a direct new call bypasses the singleton and replaces the static mPreferences
     * with a fresh Preferences object. The store name comes from the package name, so every
     * instance opens the same name.
     */
    public CommPref(Context context) {
        Log.i(TAG, "CommFunc INitianlize ");
        mPreferences = new Preferences(context, context.getPackageName());
    }

    /**
     * Does not initialize anything: before the first Initialize call it returns null.
     */
    public static CommPref getObj(){
        return mInstance;
    }

    /**
     * Synchronized, so two threads making the first call at the same time still create one
     * instance. Later calls ignore their Context and return the existing instance.
     */
    public static synchronized CommPref Initialize(Context contex) {

        if (mInstance == null) {
            mInstance = new CommPref(contex);
        }
        return mInstance;
    }

    /**
     * Shared mutable static that is held only in memory and never saved through the store. It
     * reads false again whenever the class is loaded in a new process.
     */
    public static Boolean PREF_TRAIN_RUNNING = false;

    /**
     * Like every string getter here, this delegates to getPreferenceString with the empty-string
     * fallback.
     */
    public static String getFBIDPref() {
        return getPreferenceString(PREF_KEY_FBID);
    }

    public static void setFBIDPref(String value) {
        setPreferenceString(PREF_KEY_FBID, value);
    }

    /**
     * There is no matching getter; the value can only be read back through
     * getPreferenceString(PREF_KEY_GMID).
     */
    public static void setGMailIDPref(String value) {
        setPreferenceString(PREF_KEY_GMID, value);
    }

    public static String getFnamePref() {
        return getPreferenceString(PREF_KEY_FNAME);
    }

    public static void setFnamePref(String value) {
        setPreferenceString(PREF_KEY_FNAME, value);
    }

    public static void setLoginPref(String value) {
        setPreferenceString(PREF_KEY_LOGIN_FLAG, value);
    }

    public static String getLoginPref() {
        return getPreferenceString(PREF_KEY_LOGIN_FLAG);
    }

    public static String getLnamePref() {
        return getPreferenceString(PREF_KEY_LNAME);
    }

    public static void setLnamePref(String value) {
        setPreferenceString(PREF_KEY_LNAME, value);
    }

    public static void setGMprofilepicPref(String value) {
        setPreferenceString(PREF_KEY_GM_PIC, value);
    }

    public static String getGmailPicPref() {
        return getPreferenceString(PREF_KEY_GM_PIC);
    }

    public static String getEmailPref() {
        return getPreferenceString(PREF_KEY_EMAIL);
    }

    public static void setEmailPref(String value) {
        setPreferenceString(PREF_KEY_EMAIL, value);
    }

    public static String getGenderPref() {
        return getPreferenceString(PREF_KEY_GENDER);
    }

    public static void setGenderPref(String value) {
        setPreferenceString(PREF_KEY_GENDER, value);
    }

    /**
     * Paired with getSharePNRPred below; both use the ALWAYS_SHARE key.
     */
    public static void setSharePNRPref(String value) {
        setPreferenceString(PREF_KEY_SHARE_PNR, value);
    }

    public static String getSharePNRPred() {
        return getPreferenceString(PREF_KEY_SHARE_PNR);
    }

    public static void setMNumBeforeVerify(String value) {
        setPreferenceString(PREF_KEY_MOBILE_NUMBER_BEFORE_VERIFY, value);
    }

    public static String getMNumBeforeVerfy() {
        return getPreferenceString(PREF_KEY_MOBILE_NUMBER_BEFORE_VERIFY);
    }

    /**
     * Reads the verified number, which is separate from getMNumBeforeVerfy above.
     */
    public static String getMnumPref() {
        return getPreferenceString(PREF_KEY_MOBILE_NUMBER);
    }

    public static void setMnumPref(String value) {
        setPreferenceString(PREF_KEY_MOBILE_NUMBER, value);
    }

    public static String getCityPref() {
        return getPreferenceString(PREF_KEY_CITY);
    }

    public static void setCityPref(String value) {
        setPreferenceString(PREF_KEY_CITY, value);
    }

    public static String getDOBPref() {
        return getPreferenceString(PREF_KEY_DOB);
    }

    public static void setDOBPref(String value) {
        setPreferenceString(PREF_KEY_DOB, value);
    }

    public static String getProfessionPref() {
        return getPreferenceString(PREF_KEY_PROFESSION);
    }

    public static void setProfessionPref(String value) {
        setPreferenceString(PREF_KEY_PROFESSION, value);
    }

    public static String getTokenPref() {
        return getPreferenceString(PREF_KEY_TOKEN);
    }

    public static void setTokenPref(String value) {
        setPreferenceString(PREF_KEY_TOKEN, value);
    }

    /**
     * Reads through getPreferenceLong with a 0L fallback, so an unset expiry reads as zero.
     */
    public static long getExpiresPref() {
        return getPreferenceLong(PREF_KEY_EXPIRES);
    }

    public static void setExpiresPref(long value) {
        setPreferenceLong(PREF_KEY_EXPIRES, value);
    }

    public static String getUIDPref() {
        return getPreferenceString(PREF_KEY_UID);
    }

    public static void setUIDPref(String value) {
        setPreferenceString(PREF_KEY_UID, value);
    }

    public static String getAndroidIDPref() {
        return getPreferenceString(PREF_KEY_ANDROID_ID);
    }

    public static void setAndroidIDPref(String value) {
        setPreferenceString(PREF_KEY_ANDROID_ID, value);
    }

    public static int getReadSmsPref() {
        return getPreferenceInt(PREF_KEY_READ_SMS);
    }

    public static void setReadSmsPref(int value) {
        setPreferenceInt(PREF_KEY_READ_SMS, value);
    }

    public static String getGcmIDPref() {
        return getPreferenceString(PREF_KEY_GCM_REG_ID);
    }

    public static void setGcmIDPref(String value) {
        setPreferenceString(PREF_KEY_GCM_REG_ID, value);
    }

    /**
     * Returns the stored int, with 0 when nothing has been saved.
     */
    public static int getAppVersionPref() {
        return getPreferenceInt(PREF_KEY_APP_VERSION);
    }

    public static void setAppVersionPref(int value) {
        setPreferenceInt(PREF_KEY_APP_VERSION, value);
    }

    public static void setLatestAppVersionPref(int value) {
        setPreferenceInt(PREF_KEY_LATEST_APP_VERSION, value);
    }

    public static int getLatestAppVersionPref() {
        return getPreferenceInt(PREF_KEY_LATEST_APP_VERSION);
    }

    public static int getGcmUpdatedFlagPref() {
        return getPreferenceInt(PREF_KEY_GCM_UPDATED_FLAG);
    }

    public static void setGcmUpdatedFlagPref(int value) {
        setPreferenceInt(PREF_KEY_GCM_UPDATED_FLAG, value);
    }

    /**
     * Int flag; any meaning of its values is decided by callers, since this class only stores the
     * number.
     */
    public static int getIsTestPnrPref() {
        return getPreferenceInt(PREF_KEY_IS_TEST_PNR);
    }

    public static void setIsTestPnrPref(int value) {
        setPreferenceInt(PREF_KEY_IS_TEST_PNR, value);
    }

    public static String getPnrNumberPref() {
        return getPreferenceString(PREF_KEY_PNR_NUMBER_PREF);
    }

    public static void setPnrNumberPref(String value) {
        setPreferenceString(PREF_KEY_PNR_NUMBER_PREF, value);
    }

    /**
     * Writes PREF_KEY_PNR_STATUS, the same entry that getPnrStatusPref reads.
     */
    public static void setPnrStatusResponse(String value) {
        setPreferenceString(PREF_KEY_PNR_STATUS, value);
    }

    public static String getPnrStatusPref() {
        return getPreferenceString(PREF_KEY_PNR_STATUS);
    }

    public static int getResumePref() {
        return getPreferenceInt(PREF_KEY_RESUME);
    }

    public static void setResumePref(int value) {
        setPreferenceInt(PREF_KEY_RESUME, value);
    }

    public static String getVerificationCodePref() {
        return getPreferenceString(PREF_KEY_VERIFICATION_CODE);
    }

    public static void setVerificationCodePref(String value) {
        setPreferenceString(PREF_KEY_VERIFICATION_CODE, value);
    }

    /**
     * Paired with setVerificationDonePref further down; both use PREF_KEY_VERIFICATION_DONE.
     */
    public static int getVerificationDonePref() {
        return getPreferenceInt(PREF_KEY_VERIFICATION_DONE);
    }

    /**
     * Stores whatever count it is given. To increment, callers call getInvitefrndCounter, add one
     * and call this method.
     */
    public static void setInvitefrndCounter(int value) {
        setPreferenceInt(PREF_KEY_INVITE_FRND_COUNTER, value);
    }

    public static int getInvitefrndCounter() {
        return getPreferenceInt(PREF_KEY_INVITE_FRND_COUNTER);
    }


    /**
     * Logs the value with an empty tag after saving it.
     */
    public static void setPickUpMobileNo(String value) {

        setPreferenceString(PREF_KEY_PICKUPMOBILE_NO, value);
        Log.i("", "Seted" + value);

    }

    public static void setPickUpName(String value) {

        setPreferenceString(PREF_KEY_PICKUP_NAME, value);

    }

    public static String getPickupmobileNo() {
        return getPreferenceString(PREF_KEY_PICKUPMOBILE_NO);
    }

    public static String getPickupName() {
        return getPreferenceString(PREF_KEY_PICKUP_NAME);
    }

    /**
     * Setter for the entry that getVerificationDonePref reads.
     */
    public static void setVerificationDonePref(int value) {
        setPreferenceInt(PREF_KEY_VERIFICATION_DONE, value);
    }

    public static int getLiveTrainUpdatePref() {
        return getPreferenceInt(PREF_KEY_LIVE_TRAIN_UPDATE);
    }

    public static int getWakeupPref() {
        return getPreferenceInt(PREF_KEY_WAKEUP_SETTING);
    }

    public static void setWakeupPref(int value) {
        setPreferenceInt(PREF_KEY_WAKEUP_SETTING, value);
    }

    public static void setLiveTrainUpdatePref(int value) {
        setPreferenceInt(PREF_KEY_LIVE_TRAIN_UPDATE, value);
    }

    /**
     * Int count with the usual 0 fallback; it is kept apart from the new-messages count below.
     */
    public static int getNewCoyatrisPref() {
        return getPreferenceInt(PREF_KEY_NEW_COYATRIS);
    }

    public static void setNewCoyatrisPref(int value) {
        setPreferenceInt(PREF_KEY_NEW_COYATRIS, value);
    }
    public static int getNewMessagesPref() {
        return getPreferenceInt(PREF_KEY_NEW_MESSAGES);
    }

    public static void setNewMessagesPref(int value) {
        setPreferenceInt(PREF_KEY_NEW_MESSAGES, value);
    }

    /**
     * Paired with getFriendLevel further down under PREF_KEY_FRIENDS.
     */
    public static void setFriendLevel(String value) {
        setPreferenceString(PREF_KEY_FRIENDS, value);
    }

    public static void setUtmUrl(String value) {
        setPreferenceString(PREF_KEY_UTM_URL, value);
    }

    public static void setUtmShortUrl(String value) {
        setPreferenceString(PREF_KEY_UTM_SHORT_URL, value);
    }

    public static String getUtmShortUrl() {
        return getPreferenceString(PREF_KEY_UTM_SHORT_URL);
    }

    public static String getUtmUrl() {
        return getPreferenceString(PREF_KEY_UTM_URL);
    }

    /**
     * Stores the slot string as given; getLiveStationTimeSlot returns it unchanged.
     */
    public static void setLiveStationTimeSlot(String value) {
        setPreferenceString(PREF_KEY_LIVE_TIME_SLOT, value);
    }

    public static String getLiveStationTimeSlot() {
        return getPreferenceString(PREF_KEY_LIVE_TIME_SLOT);

    }


    public static String getFriendLevel() {
        return getPreferenceString(PREF_KEY_FRIENDS);
    }

    public static int getVisibleAllPref() {
        return getPreferenceInt(PREF_KEY_VISIBLE_ALL);
    }

    /**
     * Writes PREF_KEY_VOICE_LIVE_UPDATE, the same entry that getVoicePlayFlag reads.
     */
    public static void setVoicePlayFlag(int value) {
        setPreferenceInt(PREF_KEY_VOICE_LIVE_UPDATE, value);

    }

    public static int getVoicePlayFlag() {
        return getPreferenceInt(PREF_KEY_VOICE_LIVE_UPDATE);
    }

    public static void setVisibleAllPref(int value) {
        setPreferenceInt(PREF_KEY_VISIBLE_ALL, value);
    }

    /**
     * The custom-track train number, journey id and date are three independent string entries.
     */
    public static String getCustomTrackTrainNumPref() {
        return getPreferenceString(PREF_KEY_CUSTOM_TRACK_TRAIN_NUM);
    }

    public static void setCustomTrackTrainNumPref(String value) {
        setPreferenceString(PREF_KEY_CUSTOM_TRACK_TRAIN_NUM, value);
    }

    public static String getCustomTrackJIDPref() {
        return getPreferenceString(PREF_KEY_CUSTOM_TRACK_JID);
    }

    public static void setCustomTrackJIDPref(String value) {
        setPreferenceString(PREF_KEY_CUSTOM_TRACK_JID, value);
    }

    public static void setCustomTrackDatePref(String value) {
        setPreferenceString(PREF_KEY_CUSTOM_TRACK_DATE, value);
    }

    public static String getCustomTrackDatePref() {
        return getPreferenceString(PREF_KEY_CUSTOM_TRACK_DATE);
    }

    public static String getLiveTrainResponsePref() {
        return getPreferenceString(PREF_KEY_LIVE_TRAIN_RESPONSE);
    }

    public static void setLiveTrainResponsePref(String value) {
        setPreferenceString(PREF_KEY_LIVE_TRAIN_RESPONSE, value);
    }

    /**
     * Paired with getTrainNameSuggestionResponsePred; both use PREF_KEY_NAME_SUGGEST_RESPONSE.
     */
    public static void setTrainNameSuggestionResponsePref(String value) {
        setPreferenceString(PREF_KEY_NAME_SUGGEST_RESPONSE, value);
    }

    public static String getTrainNameSuggestionResponsePred() {
        return getPreferenceString(PREF_KEY_NAME_SUGGEST_RESPONSE);
    }

    /**
     * Only one contact slot exists, with its name and number under separate keys.
     */
    public static String getCname1Pref() {
        return getPreferenceString(PREF_KEY_CONTACT_NAME1);
    }

    public static void setCname1Pref(String value) {
        setPreferenceString(PREF_KEY_CONTACT_NAME1, value);
    }

    public static String getCnum1Pref() {
        return getPreferenceString(PREF_KEY_CONTACT_NUMBER1);
    }

    public static void setCnum1Pref(String value) {
        setPreferenceString(PREF_KEY_CONTACT_NUMBER1, value);
    }

    public static int getVisibleContactsPref() {
        return getPreferenceInt(PREF_KEY_VISIBLE_CONTACTS);
    }

    public static void setVisibleContactsPref(int value) {
        setPreferenceInt(PREF_KEY_VISIBLE_CONTACTS, value);
    }


    /**
     * Core string read used by every string getter. It passes an empty string to
     * getValueFromPreference as the fallback argument.
     */
    public static String getPreferenceString(String pref) {
        return mPreferences.getValueFromPreference(pref, "");
    }

    /**
     * Returns whatever savePreference returns, but every setter in this class discards that
     * result.
     */
    public static String setPreferenceString(String pref, String value) {
        return mPreferences.savePreference(pref, value);
    }

    /**
     * Core int read; passes 0 as the fallback argument, so an unset int key and a stored 0 cannot
     * be told apart here.
     */
    public static int getPreferenceInt(String pref) {
        return mPreferences.getValueFromPreference(pref, 0);
    }

    /**
     * Calls the int overload of savePreference. Keep a key on one typed helper for both reads and
     * writes, as every pair in this class does.
     */
    public static String setPreferenceInt(String pref, int value) {
        return mPreferences.savePreference(pref, value);
    }

    /**
     * Core long read, with 0L as the fallback argument; it serves the expiry and booking-time
     * keys.
     */
    public static long getPreferenceLong(String pref) {
        return mPreferences.getValueFromPreference(pref, 0L);
    }

    /**
     * Long counterpart of setPreferenceInt; it also returns the savePreference result as a String.
     */
    public static String setPreferenceLong(String pref, long value) {
        return mPreferences.savePreference(pref, value);
    }

    // Stores a random five-digit code (10000..99999)
    public static void setVerificationCode() {
        // A new SecureRandom is created on each call and supplies both draws.
        Random r = new SecureRandom();
        // Low scales the leading digit, and High bounds the four lower digits to 0..9999.
        int Low = 10000;
        int High = 10000;
        // R is in 1..9, so the leading digit is never zero and the code always has five digits.
        int R = r.nextInt(9) + 1;

        // Example: R = 3 and a second draw of 472 give 3 * 10000 + 472 = 30472; the largest result
        // is 9 * 10000 + 9999 = 99999.
        int Result = R * Low + r.nextInt(High);
        // Overwrites any earlier local code; getLocalVerification reads it back as a string.
        setPreferenceString(PREF_KEY_LOCAL_VERIFICATION_CODE, Integer.toString(Result));
    }

    public static String getLocalVerification() {
        return getPreferenceString(PREF_KEY_LOCAL_VERIFICATION_CODE);

    }

    // Keeps only the first two characters of the given time
    public static void setWakeuptimer(String value) {
        // The value must have at least two characters. A shorter string throws
        // StringIndexOutOfBoundsException and null throws NullPointerException, and in both cases
        // nothing is saved. Example: "0745" stores "07".
        String min = value.substring(0, 2);
        CommPref.setPreferenceString(PREF_KEY_WAKEUP_TIMER, min);

    }

    /**
     * Returns only the two-character prefix that setWakeuptimer kept, not the original input.
     */
    public static String getWakeuptimer() {
        return getPreferenceString(PREF_KEY_WAKEUP_TIMER);

    }

    /**
     * Stores the full string without trimming, unlike setWakeuptimer.
     */
    public static void setWakeupPlayedTime(String value) {

        setPreferenceString(PREF_KEY_WAKEUP_PLAYED_TIME, value);
    }

    public static String getWakeupPlayedTime() {
        return getPreferenceString(PREF_KEY_WAKEUP_PLAYED_TIME);
    }


//----------------------------Ola---------------------------------------------------

    public static void setOlaUserToken(String value) {

        // Logs a fixed message rather than the token value, then saves it.
        Log.i("ola user Token ", "saved");
        setPreferenceString(PREF_KEY_OLA_USER_TOKEN, value);
    }

    public static String getOlaUserToken() {
        return getPreferenceString(PREF_KEY_OLA_USER_TOKEN);
    }

    /**
     * Int flag read back by getOlaBookingFlag, with 0 when unset.
     */
    public static void setOlaBookingFlag(int value) {

        Log.i("ola user Flag ", "" + value);
        setPreferenceInt(PREF_KEY_OLA_BOOKING_FLAG, value);
    }

    public static int getOlaBookingFlag() {
        return getPreferenceInt(PREF_KEY_OLA_BOOKING_FLAG);
    }

    /**
     * The booking id is kept as a string and logged before it is saved.
     */
    public static void setFoodBookingId(String value) {

        Log.i("food Booking id", "" + value);
        setPreferenceString(PREF_KEY_FOOD_ID, value);
    }

    public static String getFoodBookingId() {
        return getPreferenceString(PREF_KEY_FOOD_ID);
    }

    public static void setFoodTotalCost(String value) {

        Log.i("food Booking id", "" + value);
        setPreferenceString(PREF_KEY_FOOD_TOTAL_COST, value);
    }

    public static String getFoodTotalCost() {
        return getPreferenceString(PREF_KEY_FOOD_TOTAL_COST);
    }

    public static void setFoodToken(String value) {
        Log.i("food Token", "saved");
        setPreferenceString(PREF_KEY_FOOD_TOKEN, value);
    }

    public static String getFoodToken() {
        return getPreferenceString(PREF_KEY_FOOD_TOKEN);
    }

    public static void setFoodBookingFlag(int value) {

        Log.i("Food Bokking Flag ", "" + value);
        setPreferenceInt(PREF_KEY_FOOD_BOOKING_FLAG, value);
    }

    /**
     * The status string and the int booking flag are separate entries; setting one does not change
     * the other.
     */
    public static void setFoodBookingStatus(String value) {

        setPreferenceString(PREF_KEY_FOOD_BOOKING_STATUS, value);
    }

    public static String getFoodBookingStatus() {
        return getPreferenceString(PREF_KEY_FOOD_BOOKING_STATUS);
    }

    public static int getFoodBookingFlag() {
        return getPreferenceInt(PREF_KEY_FOOD_BOOKING_FLAG);
    }

    /**
     * Int flag with the usual 0 fallback when unset.
     */
    public static void setAvailTypeFlag(int value) {

        Log.i("ola AvaiType Flag ", "" + value);
        setPreferenceInt(PREF_KEY_AVAIL_TYPE_FLAG, value);
    }

    public static int getAvailTypeFlag() {
        return getPreferenceInt(PREF_KEY_AVAIL_TYPE_FLAG);
    }

    /**
     * Takes a boxed Long that is unboxed when passed to setPreferenceLong, so a null argument
     * throws NullPointerException.
     */
    public static void setOlaBookingTime(Long value) {

        Log.i("ola user Flag ", "" + value);
        setPreferenceLong(PREF_KEY_OLA_BOOKING_TIME, value);
    }

    /**
     * Boxes the stored long; an unset entry yields 0 rather than null.
     */
    public static Long getOlaBookingTime() {
        return getPreferenceLong(PREF_KEY_OLA_BOOKING_TIME);
    }

    public static void setOlaBookingResponse(String value) {

        Log.i("ola user Response ", "" + value);
        setPreferenceString(PREF_KEY_OLA_BOOKING_RESPONSE, value);
    }

    public static String getOlaBookingResponse() {
        return getPreferenceString(PREF_KEY_OLA_BOOKING_RESPONSE);
    }

    public static void setOlaUserCrn(String value) {
        setPreferenceString(PREF_KEY_OLA_USER_CRN, value);
    }

    public static String getOlaUserCrn() {
        return getPreferenceString(PREF_KEY_OLA_USER_CRN);
    }

    /**
     * Latitude and longitude are saved by separate calls, so a reader between the two calls can
     * see one new value and one old value.
     */
    public static void setLatitude(String value) {
        Log.i("Latitude", "" + value);
        setPreferenceString(PREF_KEY_LATITUDE, value);
    }

    public static String getLatitude() {
        return getPreferenceString(PREF_KEY_LATITUDE);
    }

    public static void setLognitude(String value) {
        Log.i("Logntude", "" + value);
        setPreferenceString(PREF_KEY_LOGNITUDE, value);
    }

    public static String getLognitude() {
        return getPreferenceString(PREF_KEY_LOGNITUDE);
    }

    //======Alarm Flag
public static void setAlarmFlag(int value) {

        Log.i("ola user Flag ", "" + value);
        setPreferenceInt(PREF_KEY_ALARM_FLAG, value);
    }

    /**
     * Int flag read back with 0 when unset.
     */
    public static int getAlarmFlag() {
        return getPreferenceInt(PREF_KEY_ALARM_FLAG);
    }


    public static void setPacemakerFlag(int value) {

        // Logs the flag value, then stores it as an int.
        Log.i("pacemaker", "flag" + value);
        setPreferenceInt(PREF_KEY_PACE_MAKER_FLAG, value);
    }
    public static int getPacemakerFlag() {
        return getPreferenceInt(PREF_KEY_PACE_MAKER_FLAG);
    }
    /**
     * First of the food-booking detail setters; each one writes a single independent string entry.
     */
    public static void setBookingStation(String value)
    {
        setPreferenceString(PREF_KEY_BOOKING_STATION,value);
    }

    public static String getBookingStation(){
        return getPreferenceString(PREF_KEY_BOOKING_STATION);
    }

    public static void setBookingRestraId(String val){
        setPreferenceString(PREF_KEY_BOOKING_RESTRA_ID,val);
    }

    public static String getBookingRestraId(){
        return getPreferenceString(PREF_KEY_BOOKING_RESTRA_ID);
    }

    public static void setBookingRestra(String value){
        setPreferenceString(PREF_KEY_BOOKING_RESTRA,value);
    }

    public static String getBookingRestra(){
        return getPreferenceString(PREF_KEY_BOOKING_RESTRA);
    }

    /**
     * Stored as a string; callers parse it before comparing it with an order total.
     */
    public static void setMinOrderAmount(String value)
    {
        setPreferenceString(PREF_KEY_MIN_ORDER_AMT,value);
    }

    public static String getMinOrderAmount(){
        return getPreferenceString(PREF_KEY_MIN_ORDER_AMT);
    }

    /**
     * Stores the code string as given under PREF_KEY_FOOD_ORDER_S_CODE.
     */
    public static void setFoodOrderS_code(String value){

        setPreferenceString(PREF_KEY_FOOD_ORDER_S_CODE,value);
    }

    public static String getFoodOrderS_code(){
        return getPreferenceString(PREF_KEY_FOOD_ORDER_S_CODE);
    }

      //-------------Food order PNR and order id------------------------------------

    public static void setFoodOrderPnr(String value)
    {
       // The PNR and the SMS order id below are kept in separate entries.
       setPreferenceString(PREF_KEY_FOOD_ORDER_PNR,value);
    }
    public static String getFoodOrderPnr(){
        return getPreferenceString(PREF_KEY_FOOD_ORDER_PNR);
    }


    public static void setFoodOrderSMS_orderID(String value){

        setPreferenceString(PREF_KEY_FOOD_ORDERID_SMS,value);
    }
    public static String getFoodOrderSMS_orderID(){
        return getPreferenceString(PREF_KEY_FOOD_ORDERID_SMS);
    }

    /**
     * Train number and trip date are written by separate calls and read by getTripTrainnum and
     * getTripDate.
     */
    public static void setTripTrainnum(String value)
    {
        setPreferenceString(PREF_KEY_TRIP_TRAIN_NUM,value);
    }

   public static void setTripDate(String value)
   {
       setPreferenceString(PREF_KEY_TRIP_DATE,value);
   }
   public static String getTripTrainnum()
   {
       return getPreferenceString(PREF_KEY_TRIP_TRAIN_NUM);
   }

    /**
     * Setter for the int entry read by getInboxFlag.
     */
    public static void SetInboxFlag(int value){

        setPreferenceInt(PREF_KEY_INBOX_FLAG,value);
    }

    public static String getTripDate()
    {
        return  getPreferenceString(PREF_KEY_TRIP_DATE);
    }
   public static int getInboxFlag(){

        return getPreferenceInt(PREF_KEY_INBOX_FLAG);
    }
    /**
     * Stores the time string unchanged; no formatting or parsing happens here.
     */
    public static void setInboxClickedTime(String time)
    {
        setPreferenceString(PREF_KEY_INBOX_CLICKED_TIME,time);
    }
    public static String getInboxClickedTime()
    {
        return  getPreferenceString(PREF_KEY_INBOX_CLICKED_TIME);
    }

    /**
     * Stores the counter as given; increments are up to callers, who read it with getRateMeCounter
     * first.
     */
    public static void setRateMeCounter(int value){

        setPreferenceInt(PREF_KEY_Rate_ME_Counter_FLAG,value);
    }

    /**
     * String flag; getRatemeflag returns exactly what was stored.
     */
    public static void setRatemeflag(String value){

        setPreferenceString(PREF_KEY_Rate_ME_FLAG,value);
    }


    /**
     * Logs the date, then saves it as a plain string.
     */
    public static void setRateMeDialogFirst(String date){
        Log.i(TAG, "set date"+date);
        setPreferenceString(PREF_KEY_Rate_ME_First_diaog,date);
    }

    public static void setUpdateDialogFirst(String date){
        Log.i(TAG, "set date"+date);
        setPreferenceString(PREF_KEY_UPDATE_First_diaog,date);
    }
    public static String getUpdateDialogFirst(){
        return getPreferenceString(PREF_KEY_UPDATE_First_diaog);
    }
    public static int getRateMeCounter(){

        return getPreferenceInt(PREF_KEY_Rate_ME_Counter_FLAG);
    }
   /**
    * Station and choice counters are separate int entries under TAG_ keys.
    */
   public static void setStationCounter(int sCount){
setPreferenceInt(TAG_STATION_COUNT,sCount);
   }
    public static void setChoiceCounter(int cCount){
        setPreferenceInt(TAG_CHOICE_COUNT,cCount);
        }
    public static int getStationCounter(){
        return getPreferenceInt(TAG_STATION_COUNT);
    }
    public static int getChoiceCounter(){
        return getPreferenceInt(TAG_CHOICE_COUNT);
    }

    public static String getRatemeflag(){

        return getPreferenceString(PREF_KEY_Rate_ME_FLAG);
    }

    public static String getRateMeDialogFirst(){
        return getPreferenceString(PREF_KEY_Rate_ME_First_diaog);
    }

    /**
     * Kept apart from PREF_KEY_TRIP_TRAIN_NUM, so the food flow and the trip flow can hold
     * different train numbers.
     */
    public static void setTrainnumForFood(String value){
        setPreferenceString(TAG_TRAIN_NUM_FOOD,value);
    }

   public static String getTrainnumForFood(){
       return getPreferenceString(TAG_TRAIN_NUM_FOOD);
   }

   public static void setFirstLetter(String value){
        setPreferenceString(TAG_FIRST_LETTER,value);
   }

   public static String getFirstLetter(){
        return  getPreferenceString(TAG_FIRST_LETTER);
   }

   /**
    * Visibility is stored as a string, not an int or boolean, so callers compare strings.
    */
   public static void setAdVisibility(String value){
        setPreferenceString(TAG_AD_VISIBLE,value);
   }

   public static String getAdVisibility(){
        return getPreferenceString(TAG_AD_VISIBLE);
   }

   public static void setSeatQuota(String value){
        setPreferenceString(TAG_SELECTED_QUOTA,value);
   }

   public static String getSeatQuota(){
        return getPreferenceString(TAG_SELECTED_QUOTA);
   }

   /**
    * Logs the referral value at info level, then stores it.
    */
   public static void setReferralId(String value){
   Log.i(TAG, "refer value "+value );
   setPreferenceString(TAG_REFERAL_ID,value);
   }

   public static String getReferralId(){
        return  getPreferenceString(TAG_REFERAL_ID);
   }

   public static void setSeatAvailDate(String value){
  setPreferenceString(TAG_SEAT_AVAIL_DATE,value);

   }
    public static String getSeatAvailDate(){
        return  getPreferenceString(TAG_SEAT_AVAIL_DATE);
    }

 /**
  * String entry; getCloseLiveTrain returns it unchanged.
  */
 public static void setCloseLiveTrain(String value){
        setPreferenceString(TAG_SET_LIVE_CLOSE_FLAG,value);
 }

    public static String getCloseLiveTrain(){
        return  getPreferenceString(TAG_SET_LIVE_CLOSE_FLAG);
    }

    /**
     * The fetch flag is a string entry, while the failure count below is an int.
     */
    public static void setPnrStatusFetchFlag(String value){
        setPreferenceString(TAG_SET_PNR_FETCH_FLAG,value);
    }

    public static String getPnrStatusFetchFlag(){
        return  getPreferenceString(TAG_SET_PNR_FETCH_FLAG);
    }

    /**
     * Stores the count given; there is no increment or reset helper here.
     */
    public static void setRailServerFailCount(int value){
        setPreferenceInt(TAG_SET_RAIL_SERVER_FAIL_COUNT,value);
    }

    public static int getRailServerFailCount(){
        return  getPreferenceInt(TAG_SET_RAIL_SERVER_FAIL_COUNT);
    }


    /**
     * This entry and the _ACT entry below are two independent group id strings; writing one leaves
     * the other untouched.
     */
    public static void setGroupIdChatroom(String value){
        setPreferenceString(TAG_SET_CHATROOM_GROUPID,value);
    }

    public static String getGroupIdChatroom(){
        return getPreferenceString(TAG_SET_CHATROOM_GROUPID);
    }


    public static void setGroupIdChatroomAct(String value){
        setPreferenceString(TAG_SET_CHATROOM_GROUPID_ACT,value);
    }

    public static String getGroupIdChatroomAct(){
        return getPreferenceString(TAG_SET_CHATROOM_GROUPID_ACT);
    }

    /**
     * Writes TAG_SET_HINT_FLAG, the same entry that getHintFlag reads.
     */
    public static void setHindFlag(int value){
        setPreferenceInt(TAG_SET_HINT_FLAG,value);
    }

    public static int getHintFlag(){
        return getPreferenceInt(TAG_SET_HINT_FLAG);
    }


    /**
     * Int flag read back by getSentTickFlag, with 0 when unset.
     */
    public static void setSentTickFlag(int value){
        setPreferenceInt(TAG_SET_SENT_TICK_FLAG,value);
    }

    public static int getSentTickFlag(){
        return getPreferenceInt(TAG_SET_SENT_TICK_FLAG);
    }



}
