/*
 * Keeps a seat position and a coyatri value per PNR as one JSON list stored through CommPref. Each
 * setter reads the whole list via getCurrPNRPref, updates or appends the entry for one PNR, and
 * writes the whole list back as JSON; the getters scan the same list. PNRs are matched
 * case-insensitively, and the constructor ignores its arguments.
 */
package com.torlavik.omitraapp.contents;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.ArrayList;

/**
 * ************************************************************************
 * PNRPreferences
 * ************************************************************************
 * This class used to get and set the pnr details from/to the sharedpreferences
 */

public class PNRPreferences
{
    private static final String TAG = PNRPreferences.class.getSimpleName();

    public PNRPreferences(Context curCon, String fileName)
    {

    }

    public String getPNRPref()
    {
        return CommPref.getPnrNumberPref();
    }

    public void setPNRPref(String pnr_pref_json)
    {
        CommPref.setPnrNumberPref(pnr_pref_json);
    }

    /**
     * Upsert for seat_position: a matching entry is removed and re-added at the end, so updating A
     * in [A, B] stores [B, A]; an unknown PNR gets a fresh entry. PNR must be non-null.
     */
    public void setPNRSeatPref(String PNR, int value) {
        boolean FLAG = false;
        Constants.PnrPref mPNRPref = null;
        Constants.PnrPrefList pnr_pre_list = getCurrPNRPref();
        int i = 0;

        Gson gson = new Gson();
        // Null means nothing stored yet or stored JSON that failed to parse; starting a new list
        // means unparsable data is overwritten on this write.
        if(pnr_pre_list == null) {
            pnr_pre_list = new Constants.PnrPrefList();
            pnr_pre_list.PnrPref = new ArrayList<Constants.PnrPref>();
        }

        for(i = 0; pnr_pre_list.PnrPref != null && i < pnr_pre_list.PnrPref.size(); i++) {

            mPNRPref = pnr_pre_list.PnrPref.get(i);
            if(PNR.equalsIgnoreCase(mPNRPref.pnr_no)) {
                mPNRPref.seat_position = value;
                FLAG = true;
                break;
            }
        }
        // i still holds the index where the loop broke, so remove(i) drops exactly the matched
        // entry.
        if(true == FLAG) {
            pnr_pre_list.PnrPref.remove(i);
        }
        else {
            mPNRPref = new Constants.PnrPref();
            mPNRPref.pnr_no = PNR;
        }

        // Needed for the new-entry path; for a found entry it repeats the assignment made inside
        // the loop.
        mPNRPref.seat_position = value;
        pnr_pre_list.PnrPref.add(mPNRPref);
        String pnr_json =  gson.toJson(pnr_pre_list);
        setPNRPref(pnr_json);
    }

    /**
     * Same upsert as setPNRSeatPref but for coyatri; the entry's seat_position is carried over, so
     * both values live in one record.
     */
    public void setPNRCoyatriPref(String PNR, int value) {
        boolean FLAG = false;
        Constants.PnrPref mPNRPref = null;
        Constants.PnrPrefList pnr_pre_list = getCurrPNRPref();
        int i = 0;

        Gson gson = new Gson();
        if(pnr_pre_list == null) {
            pnr_pre_list = new Constants.PnrPrefList();
            pnr_pre_list.PnrPref = new ArrayList<Constants.PnrPref>();
        }

        for(i = 0; pnr_pre_list.PnrPref != null && i < pnr_pre_list.PnrPref.size(); i++) {

            mPNRPref = pnr_pre_list.PnrPref.get(i);
            if(PNR.equalsIgnoreCase(mPNRPref.pnr_no)) {
                mPNRPref.coyatri = value;
                FLAG = true;
                break;
            }
        }
        if(true == FLAG) {
            pnr_pre_list.PnrPref.remove(i);
        }
        else {
            mPNRPref = new Constants.PnrPref();
            mPNRPref.pnr_no = PNR;
        }

        mPNRPref.coyatri = value;
        pnr_pre_list.PnrPref.add(mPNRPref);
        String pnr_json =  gson.toJson(pnr_pre_list);
        setPNRPref(pnr_json);
    }

    /**
     * Returns the first match's seat_position, or 0 when there is no list or no match, so a stored
     * 0 and a missing PNR look the same.
     */
    public int getPNRSeatPref(String PNR) {
        int i = 0;
        Constants.PnrPref mPNRPref = null;
        Constants.PnrPrefList pnr_pre_list = getCurrPNRPref();

        if(pnr_pre_list != null && pnr_pre_list.PnrPref != null) {
            for (i = 0; pnr_pre_list.PnrPref != null && i < pnr_pre_list.PnrPref.size(); i++) {
                mPNRPref = pnr_pre_list.PnrPref.get(i);
                if (PNR.equalsIgnoreCase(mPNRPref.pnr_no)) {
                    return mPNRPref.seat_position;
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * Coyatri counterpart of getPNRSeatPref, with the same 0 fallback.
     */
    public int getPNRCoyatriPref(String PNR) {
        int i = 0;
        Constants.PnrPref mPNRPref = null;
        Constants.PnrPrefList pnr_pre_list = getCurrPNRPref();

        if(pnr_pre_list != null && pnr_pre_list.PnrPref != null) {
            for (i = 0; pnr_pre_list.PnrPref != null && i < pnr_pre_list.PnrPref.size(); i++) {
                mPNRPref = pnr_pre_list.PnrPref.get(i);
                if (PNR.equalsIgnoreCase(mPNRPref.pnr_no)) {
                    return mPNRPref.coyatri;
                }
            }
            return 0;
        }
        return 0;
    }

    public Constants.PnrPrefList getCurrPNRPref(){
        // Gson returns null for null or empty input, and a parse exception is logged and also
        // leaves null, so callers treat both as no stored preferences.
        String pref = getPNRPref();
        Constants.PnrPrefList pnr_pre_list = null;
        Gson gson = new Gson();
        try {
            //Converting the string recieved into object
            pnr_pre_list = gson.fromJson(pref, Constants.PnrPrefList.class);
        }
        catch (Exception e) {
            Log.d(TAG, " Exception"+e);
        }
        return pnr_pre_list;
    }
}
