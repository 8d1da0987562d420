/*
 * Holds one app-wide list of station name suggestions in a static field that any caller can
 * replace or read, logging each access.
 */
package com.torlavik.omitraapp.contents;

import android.util.Log;

import java.util.ArrayList;

/**
 * ************************************************************************
 * GetStationNameSuggestion
 * ************************************************************************
 * This class holds the shared list of station name suggestions
 */
public class GetStationNameSuggestion {

    static ArrayList<String> listview = new ArrayList<String>();

    public static void setListview(ArrayList<String> stationNames) {
        Log.i("VVV", "Setting List");
        // Only the reference is stored, so later changes the caller makes to stationNames show up
        // through getListview.
        listview = stationNames;
    }

    public static ArrayList<String> getListview() {
        Log.i("VVV", "Getting List");
        return listview;
    }
}
