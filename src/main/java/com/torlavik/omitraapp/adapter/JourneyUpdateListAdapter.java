/*
 * Builds the rows of a train's journey timeline. At construction the stored route for the
 * journey's train is read, and each stop is paired with the first location report for its station
 * code to get a delay; the result is kept in djList for the list view. When the last location
 * report is not on the route, an extra row for the current station is inserted just after the stop
 * of the most recent earlier report that is on the route. getView then renders each row, colouring
 * the delay by sign and marking the current, start and end stations in bold. tempLocList and
 * tempRoute are filled by populateList and read by the lookup helpers, so those helpers only work
 * after it has run.
 */
package com.torlavik.omitraapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.db.DbLocation;
import com.torlavik.omitraapp.db.DbTrainRoute;
import com.torlavik.omitraapp.utils.CommFunc;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class JourneyUpdateListAdapter extends BaseAdapter {
    public static String TAG = JourneyUpdateListAdapter.class.getName();
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Holds the journey id and, once populateList finds a route, the row list. That list stays
     * null when no route is stored, which getCount reports as zero rows.
     */
    private Constants.DynamicJourneyUpdateList djList;
    /**
     * Location reports for the journey as returned by DbLocation; the helpers treat the last entry
     * as the one that may be off the route.
     */
    private ArrayList<Constants.ServerTrainUpdate> tempLocList;
    private List<Constants.TrainRoute> tempRoute;
    /**
     * The three codes are compared case-insensitively with each row's code in getView. The current
     * station's name and delay fill the inserted extra row.
     */
    private String startStnCode, endStnCode, currStnCode, currStnName, currStnDelay;

    /**
     * The current station code, name and delay are trimmed, so all three must be non-null. The
     * list is built here, before the adapter is attached, so getCount is right from the first
     * layout.
     */
    public JourneyUpdateListAdapter(Activity activity, String JID, String startStaCode, String endStaCode, String currStnCode, String currStnName, String currDelay) {
        this.activity = activity;
        djList = new Constants.DynamicJourneyUpdateList();
        djList.Jid = JID;
        this.startStnCode = startStaCode;
        this.endStnCode = endStaCode;
        this.currStnCode = currStnCode.trim();
        this.currStnName = currStnName.trim();
        this.currStnDelay = currDelay.trim();
        populateList();
    }

    @Override
    public int getCount() {
        // Reports zero rows both when the list is empty and when no route was found and the list
        // was never assigned.
        if (djList != null && djList.DynamicJourneyUpdates != null && djList.DynamicJourneyUpdates.size() > 0) {
            System.out.println("Dynamic Journey update size:" + djList.DynamicJourneyUpdates.size());
            return djList.DynamicJourneyUpdates.size();
        } else {
            try {
                // With a null list this call throws, and the catch turns that into a count of
                // zero.
                System.out.println(" ELse Dynamic Journey update size:" + djList.DynamicJourneyUpdates.size());
            } catch (NullPointerException e) {
                return 0;
            }
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return djList.DynamicJourneyUpdates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // True holds because ids are positions and the row list is not changed after construction.
        return true;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is fetched once on first use and then reused.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.journey_update_list_item,
                    null);

        final TextView stName = (TextView) convertView
                .findViewById(R.id.stationName);
        final TextView schArr = (TextView) convertView
                .findViewById(R.id.schArr);
        final TextView schDep = (TextView) convertView
                .findViewById(R.id.schDep);
        final TextView genDelay = (TextView) convertView
                .findViewById(R.id.genDelay);
        final TextView stDistance = (TextView) convertView
                .findViewById(R.id.stDistance);

        // Every view is reset to normal weight and the default colour, because convertView may be
        // a recycled row that was bold or coloured for a highlighted station.
        stName.setTypeface(Typeface.DEFAULT);
        stName.setTextColor(activity.getResources().getColor(R.color.name));
        schArr.setTypeface(Typeface.DEFAULT);
        schArr.setTextColor(activity.getResources().getColor(R.color.name));
        schDep.setTypeface(Typeface.DEFAULT);
        schDep.setTextColor(activity.getResources().getColor(R.color.name));
        stDistance.setTypeface(Typeface.DEFAULT);
        stDistance.setTextColor(activity.getResources().getColor(R.color.name));
        genDelay.setTypeface(Typeface.DEFAULT);
        genDelay.setTextColor(activity.getResources().getColor(R.color.name));

        stName.setText(djList.DynamicJourneyUpdates.get(position).StationName);
        schArr.setText(djList.DynamicJourneyUpdates.get(position).SchArr);
        schDep.setText(djList.DynamicJourneyUpdates.get(position).SchDep);
        stDistance.setText(djList.DynamicJourneyUpdates.get(position).Distance);
        // Cleared so a recycled row doesn't keep a previous row's delay when this stop has no
        // location report.
        genDelay.setText(null);

        if (djList.DynamicJourneyUpdates.get(position).GenDelay != null) {
            // A minus sign or exactly "0" gets the first colour and any other value gets the
            // second. For example "-4" and "0" take the first, and "15" takes the second.
            if (djList.DynamicJourneyUpdates.get(position).GenDelay.contains("-")) {
                genDelay.setText(Html.fromHtml("<font color='#69bd45'>" + djList.DynamicJourneyUpdates.get(position).GenDelay + "</font>"));
            } else if (djList.DynamicJourneyUpdates.get(position).GenDelay.equalsIgnoreCase("0")) {
                genDelay.setText(Html.fromHtml("<font color='#69bd45'>" + djList.DynamicJourneyUpdates.get(position).GenDelay + "</font>"));
            } else {
                genDelay.setText(Html.fromHtml("<font color='#ed2024'>" + djList.DynamicJourneyUpdates.get(position).GenDelay + "</font>"));
            }
        }

        if (djList.DynamicJourneyUpdates.get(position).StationCode.equalsIgnoreCase(currStnCode) || djList.DynamicJourneyUpdates.get(position).StationCode.equalsIgnoreCase(startStnCode) || djList.DynamicJourneyUpdates.get(position).StationCode.equalsIgnoreCase(endStnCode)) {
            // The three checks run in order, so a later match overrides the colour. A station that
            // is both current and start shows the start colour, and the end colour wins over both.
            if (djList.DynamicJourneyUpdates.get(position).StationCode.equalsIgnoreCase(currStnCode))
                stName.setTextColor(Color.BLUE);
            if (djList.DynamicJourneyUpdates.get(position).StationCode.equalsIgnoreCase(startStnCode))
                stName.setTextColor(Color.parseColor("#69cd5a"));
            if (djList.DynamicJourneyUpdates.get(position).StationCode.equalsIgnoreCase(endStnCode))
                stName.setTextColor(Color.RED);

            stName.setTypeface(null, Typeface.BOLD);
            schArr.setTypeface(null, Typeface.BOLD);
            schDep.setTypeface(null, Typeface.BOLD);
            stDistance.setTypeface(null, Typeface.BOLD);
            genDelay.setTypeface(null, Typeface.BOLD);
        }
        return convertView;
    }

    private void populateList() {
        ArrayList<Constants.DynamicJourneyUpdate> tempList = new ArrayList<Constants.DynamicJourneyUpdate>();
        DbTrainRoute dbTr = new DbTrainRoute();
        // The train number is derived from the journey id and used to read the stored route.
        Constants.TrainRouteResponse trsp = dbTr.Get(CommFunc.getTrainNum(djList.Jid));
        // Without a stored route nothing is assigned and the adapter shows no rows.
        if (trsp != null) {
            Constants.ServerTrainUpdate stu;
            Constants.DynamicJourneyUpdate dju;
            DbLocation dbLoc = new DbLocation();
            tempLocList = dbLoc.GetAllLocations(djList.Jid);
            tempRoute = trsp.train.route;
            for (int i = 0; i < tempRoute.size(); i++) {
                stu = GetLocationtausForStation(tempRoute.get(i).station.code);
                dju = new Constants.DynamicJourneyUpdate();
                dju.StationCode = tempRoute.get(i).station.code.trim();
                // Names over 12 characters are cut to their first 10 plus "..", so a 15-character
                // name becomes 12 characters and the row width stays bounded.
                if (tempRoute.get(i).station.name.length() <= 12) {
                    dju.StationName = tempRoute.get(i).station.name;
                } else {
                    dju.StationName = tempRoute.get(i).station.name.substring(0, 10) + "..";
                }
                dju.SchArr = tempRoute.get(i).arrival_time;
                dju.SchDep = tempRoute.get(i).departure_time;
                // Drops the last three characters of the distance string, so a 7-character value
                // keeps its first 4. The value must have at least three characters.
                dju.Distance = tempRoute.get(i).distance.substring(0, tempRoute.get(i).distance.length() - 3);
                // Stops without a location report keep GenDelay null, which getView shows as an
                // empty delay cell.
                if (stu != null) {
                    // The delay text is parsed by CommFunc.GetDelayInt and turned back into a
                    // string, so the row holds a plain integer such as "12".
                    int delay = CommFunc.GetDelayInt(stu.delay);
                    dju.GenDelay = Integer.toString(delay);
                }
                tempList.add(dju);
            }
            // Assigned before addUnknownStation runs, since that method inserts into this list.
            djList.DynamicJourneyUpdates = tempList;
            // The latest reported location may be off the stored route; insert it as an extra row
            if (tempLocList != null) {
                // The list must hold at least one report here, because its last entry is read.
                if (!dbTr.isLocPresentInRoute(tempLocList.get(tempLocList.size() - 1), CommFunc.getTrainNum(djList.Jid))) {
                    addUnknownStation();
                }
            }
        }
    }

    /**
     * Linear scan that returns the first report whose station code matches case-insensitively, or
     * null when there are no reports or none match. Codes are not trimmed here, unlike in
     * getIndexOfLastKnownLocation.
     */
    private Constants.ServerTrainUpdate GetLocationtausForStation(String code) {
        if (tempLocList != null) {
            for (int i = 0; i < tempLocList.size(); i++) {
                if (tempLocList.get(i).current_station_code.equalsIgnoreCase(code)) {
                    return tempLocList.get(i);
                }
            }
        }
        return null;
    }

    private void addUnknownStation() {
        int index = getIndexOfLastKnownLocation();
        // The helper returns at least 1 on a match and -1 otherwise, so this test only skips the
        // no-match case. The inserted row has no times or distance.
        if (index > 0) {
            Constants.DynamicJourneyUpdate dju = new Constants.DynamicJourneyUpdate();
            dju.StationCode = currStnCode;
            dju.StationName = currStnName;
            dju.GenDelay = currStnDelay;
            djList.DynamicJourneyUpdates.add(index, dju);
        }
    }

    private int getIndexOfLastKnownLocation() {
        // Starts at the second-to-last report, skipping the last one that was found off the route,
        // and walks back to the newest report that matches a route stop.
        for (int i = tempLocList.size() - 2; i >= 0; i--) {
            for (int j = 0; j < tempRoute.size(); j++) {
                if (tempLocList.get(i).current_station_code.trim().equalsIgnoreCase(tempRoute.get(j).station.code.trim())) {
                    // Returns the slot just after the matching stop. For reports A, B, X where B
                    // is route stop 4 and X is off route, the result is 5 and the extra row sits
                    // right after B.
                    return j + 1;
                }
            }
        }
        return -1;
    }
}
