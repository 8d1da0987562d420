/*
 * Sets up app-wide services when the process starts, then holds the current journey's state for
 * the rest of the app. attachBaseContext installs MultiDex before onCreate runs. onCreate
 * initializes crash reporting, the Volley singleton, CommFunc and CommPref, publishes the instance
 * and application context through static fields, creates preferences, adapters and the PNR status
 * object, and opens a writable database. Other code reaches this state through getAppObj and the
 * setter/getter pairs, which store and return fields without checks. The analytics tracker is
 * created lazily on first request.
 */
package com.torlavik.omitraapp.contents;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.ActivityListAdapter;
import com.torlavik.omitraapp.adapter.PassengerListAdapter;
import com.torlavik.omitraapp.adapter.PnrFragmentAdapter;
import com.torlavik.omitraapp.adapter.UserMessageAdapter;
import com.torlavik.omitraapp.db.DBOpener;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVPnrStatus;
import com.torlavik.omitraapp.volley.SingleVolley;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ************************************************************************
 * OMitraApplication
 * ************************************************************************
 * This class used to initialize all the required modules of application
 */
public class OMitraApplication extends Application {
    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
    protected final static String SHARED_PREFS_NAME = "OMitraPreferences";
    private static Context context;
    public Constants.PNRDetails pnrResult;
    public ArrayList<String> currNewPnrList = new ArrayList<>();
    SQLiteDatabase db;
    DBOpener gdbOpner;
    public Preferences mPreferences;

    public RequestQueue mRequestQueue;

    public SVPnrStatus vPnrStatusObj;

    public PnrFragmentAdapter curPnrFragmentAdap;

    public PassengerListAdapter curPassengerListAdap;

    public UserMessageAdapter curUserMsgAdap;

    public ActivityListAdapter curActivityListAdap;

    private Tracker mTracker;

    public String pnr_no;

    public String currPnrNo;

    public String currSharePNR;

    public String currJID;

    public String currProgress = "0%";

    public String currTrainName;

    public String currFromStr;

    public String currToStr;

    private static final String TAG = OMitraApplication.class.getSimpleName();

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    private static OMitraApplication mInstance;

    public ArrayList<GlobalExceptionHandler> mExceptionHandlers = new ArrayList<GlobalExceptionHandler>();


    /**
     * Returns null until onCreate has assigned mInstance.
     */
    public static synchronized OMitraApplication getAppObj()
    {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes in secondary dex files load once
        // the app starts.
        MultiDex.install(this);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        SingleVolley.getInstance(this);
        CommFunc.Initialize(this);
        CommPref.Initialize(this);
        // mInstance and context are assigned after the CommFunc and CommPref initializers, so
        // anything those initializers read through getAppObj or getAppContext would still be null.
        mInstance = this;
        OMitraApplication.context = getApplicationContext();
        // Must follow the context assignment, since Preferences receives the static context; the
        // file name is the package name, not SHARED_PREFS_NAME.
        mPreferences = new Preferences(context, getPackageName());
        // getAndroidId reads through getAppContext, so this also depends on context being set
        // first.
        CommPref.setAndroidIDPref(getAndroidId());
        // Empty strings make getPNR and getJID return "" rather than null before anything is set;
        // the share PNR, train name and station fields stay null until their setters run.
        pnr_no = new String();
        currPnrNo = new String();
        currJID = new String();

        curPassengerListAdap = new PassengerListAdapter();
        curUserMsgAdap = new UserMessageAdapter();

        vPnrStatusObj = new SVPnrStatus();

        gdbOpner = new DBOpener(context);
        gdbOpner = DBOpener.getDB();
        // The writable handle opened here stays in db for the life of the process.
        db = gdbOpner.openWritableDB();

    }

    public static Context getAppContext()
    {
        return OMitraApplication.context;
    }

    /**
     * Sets pnr_no and pnrResult in one call; pnr_no is a separate field from currPnrNo, which
     * getPNR returns.
     */
    public void SetPnrDetails(String pnr, Constants.PNRDetails pnrResult) {
        pnr_no = pnr;
        this.pnrResult = pnrResult;
    }

    public void setJID(String jid)
    {
        currJID = jid;
        Log.i(TAG, "Journey ID :" + currJID);
    }

    public String getJID()
    {
        return currJID;
    }

    public void setSharePNR(String sharePnr)
    {
        currSharePNR = sharePnr;
    }

    public String getSharePNR()
    {
        return currSharePNR;
    }

    public void setPNR(String Pnr)
    {
        currPnrNo = Pnr;
    }

    public String getPNR()
    {
        return currPnrNo;
    }

    public void setTrainName(String trainName)
    {
        currTrainName = trainName;
    }

    public String getTrainName()
    {
        return currTrainName;
    }

    public void setStationsSrc(String start)
    {
        currFromStr = start;
    }

    public String getStationsSrc()
    {
        return currFromStr;
    }

    public void setStationsDest(String desti)
    {
        currToStr = desti;
    }

    public String getStationsDest()
    {
        return currToStr;
    }

    public void setProgressValue(String percentage)
    {
        currProgress = percentage;
    }

    public String getProgressvalue()
    {
        return currProgress;
    }

    /**
     * Callback type for the handlers kept in mExceptionHandlers.
     */
    public interface GlobalExceptionHandler
    {
        public void onGlobalExceptionCaught();
    }

    public enum TrackerName
    {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * trackerId selects nothing: both overloads lazily build and share mTracker from the
     * global_tracker config, and synchronized ensures concurrent first calls create only one
     * tracker.
     */
    synchronized public Tracker getTracker(TrackerName trackerId)
    {
        if (mTracker == null)
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            // To enable debug logging use: adb shell setprop log.tag.GAv4 DEBUG

            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
    synchronized public Tracker getTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // To enable debug logging use: adb shell setprop log.tag.GAv4 DEBUG

            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    //Android device unique ID
    public String getAndroidId()
    {
        // Goes through the static application context, so calling this before onCreate sets it
        // throws NullPointerException.
        return Settings.Secure.getString(getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
