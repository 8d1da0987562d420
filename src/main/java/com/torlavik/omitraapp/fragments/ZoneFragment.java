/*
 * Lists railway zones and their complaint contact numbers for one department. Although it sits in
 * the fragments package, the class is an Activity. onCreate reads the department type from the
 * launching intent's "Type" extra and reports a screen view to analytics. It then fills a fixed
 * table of sixteen zones and sets the header texts from CommFunc.getDepartment(type). Finally it
 * hands the table and the type to ZoneListAdapter for the ListView. The table must be filled
 * before the adapter is created, because the array slots start out null. Each zone record holds a
 * name, three cities it covers, and four phone numbers for security, cleanliness, food and
 * overcharging. In all sixteen entries the overcharging number is the same as the security number.
 */
package com.torlavik.omitraapp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.ZoneListAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.utils.CommFunc;

/**
 * Holds the zone table and list view for the life of the activity; activity is this instance, kept
 * as a field so it can be passed to the adapter.
 */
public class ZoneFragment  extends Activity{
    private static final String TAG = ZoneFragment.class.getSimpleName();
    /**
     * Sixteen slots, one per zone; initZoneDetails creates and fills every index from 0 to 15.
     */
    Constants.ZoneDetails rlyZone[] = new Constants.ZoneDetails[16];
    Activity activity;
    ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same type string drives both the department label and the adapter, so the header and
        // the list describe one department.
        String type = getIntent().getStringExtra("Type");
        activity = this;
        setContentView(R.layout.zone_layout);
  		/*
		 * Used for Google Analytics Tracker
		 */
        Tracker t = ((OMitraApplication) getApplicationContext()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(TAG);
        // Must run before the adapter is built at the end of this method; otherwise the adapter
        // would receive null entries.
        initZoneDetails();
        TextView zones =(TextView)findViewById(R.id.text);
        TextView category = (TextView)findViewById(R.id.textTag);
        TextView defaultText = (TextView)findViewById(R.id.defaulttext);
        zones.setText("Select your Zone");
        category.setText(CommFunc.getDepartment(type)+" Department");
        System.out.println("categoy"+category.getText());
        defaultText.setText("These are the numbers of Zonal Head of "+CommFunc.getDepartment(type)+" Deparment");
        listView = (ListView)findViewById(R.id.list);
        listView.setAdapter(new ZoneListAdapter(activity,rlyZone ,type ));
    }

    /**
     * Fills the fixed zone table in place; calling it again replaces every entry with fresh
     * objects holding the same values.
     */
    void initZoneDetails(){
        // Creates an empty record in every slot first, because the assignments below write fields
        // and would fail on a null slot.
        for(int i=0;i!=rlyZone.length;i++){

            rlyZone[i] = new Constants.ZoneDetails();
        }

        // Each block sets the six fields of one zone, and zoneDetails lists three cities that the
        // zone serves.
        rlyZone[0].zoneName = "Central Railway";
        rlyZone[0].zoneDetails = " Mumbai, Nagpur, Pune";
        rlyZone[0].securityNo = "09987640650";
        rlyZone[0].cleanNo = "09987640200";
        rlyZone[0].foodNo = "09987640500";
        rlyZone[0].overcharging ="09987640650";

        rlyZone[1].zoneName = "Eastern Railways";
        rlyZone[1].zoneDetails = "Kolkata, Hawaraha, Malda";
        rlyZone[1].securityNo = "09002020700";
        rlyZone[1].cleanNo = "09002020950";
        rlyZone[1].foodNo = "09002020500";
        rlyZone[1].overcharging = "09002020700";

        rlyZone[2].zoneName = "East Central Railways";
        rlyZone[2].zoneDetails = "Hajipur, Danapur, Sonpur";
        rlyZone[2].securityNo = "09771425700";
        rlyZone[2].cleanNo = "09771425950";
        rlyZone[2].foodNo = "09771425500";
        rlyZone[2].overcharging = "09771425700";

        rlyZone[3].zoneName = "East Coast Railways";
        rlyZone[3].zoneDetails = "Bhubaneswar, Khurda Road, Visakhapatnam";
        rlyZone[3].securityNo = "08455885700";
        rlyZone[3].cleanNo = "08455885950";
        rlyZone[3].foodNo = "08455885500";
        rlyZone[3].overcharging = "08455885700";

        rlyZone[4].zoneName = "Northern Railways";
        rlyZone[4].zoneDetails = "New Delhi, Moradabad, Ambala";
        rlyZone[4].securityNo = "09717630700";
        rlyZone[4].cleanNo = "09717630950";
        rlyZone[4].foodNo = "09717630500";
        rlyZone[4].overcharging = "09717630700";

        rlyZone[5].zoneName = "North Central  Railways";
        rlyZone[5].zoneDetails = "Allahabad, Jhansi, Agra";
        rlyZone[5].securityNo = "09794835700";
        rlyZone[5].cleanNo = "09794835950";
        rlyZone[5].foodNo = "09794835500";
        rlyZone[5].overcharging = "09794835700";

        rlyZone[6].zoneName = "North Eastern  Railways";
        rlyZone[6].zoneDetails = "Gorakhpur, Lucknow, Varanasi";
        rlyZone[6].securityNo = "09794840700";
        rlyZone[6].cleanNo = "09794840950";
        rlyZone[6].foodNo = "09794840700";
        rlyZone[6].overcharging = "09794840700";

        rlyZone[7].zoneName = "North Western  Railways";
        rlyZone[7].zoneDetails = "Jaipur, Ajmer, Jodhpur";
        rlyZone[7].securityNo = "09001195700";
        rlyZone[7].cleanNo = "09001195950";
        rlyZone[7].foodNo = "09001195500";
        rlyZone[7].overcharging = "09001195700";

        rlyZone[8].zoneName = "Northeast Frontier  Railways";
        rlyZone[8].zoneDetails = "Guwahati, Alipurduar, Katihar";
        rlyZone[8].securityNo = "09957550700";
        rlyZone[8].cleanNo = "09957550950";
        rlyZone[8].foodNo = "09957550500";
        rlyZone[8].overcharging = "09957550700";

        rlyZone[9].zoneName = "Southern Railways";
        rlyZone[9].zoneDetails = "Chennai, Madurai, Thiruvanathapuram";
        rlyZone[9].securityNo = "09003160700";
        rlyZone[9].cleanNo = "09003160950";
        rlyZone[9].foodNo = "09003160500";
        rlyZone[9].overcharging = "09003160700";

        rlyZone[10].zoneName = "South Central Railways";
        rlyZone[10].zoneDetails = "Secunderabad, Hyderabad, Guntaka";
        rlyZone[10].securityNo = "09701370700";
        rlyZone[10].cleanNo = "09701370950";
        rlyZone[10].foodNo = "09701370500";
        rlyZone[10].overcharging = "09701370700";

        rlyZone[11].zoneName = "South East Central Railways";
        rlyZone[11].zoneDetails = "Bilaspur, Raipur, Nagpur";
        rlyZone[11].securityNo = "09752475700";
        rlyZone[11].cleanNo = "09752475950";
        rlyZone[11].foodNo = "9752475500";
        rlyZone[11].overcharging = "09752475700";

        rlyZone[12].zoneName = "South Eastern Railways";
        rlyZone[12].zoneDetails = "Adra, Kharagpur, Ranchi";
        rlyZone[12].securityNo = "09002080700";
        rlyZone[12].cleanNo = "09002080950";
        rlyZone[12].foodNo = "09002080500";
        rlyZone[12].overcharging = "09002080700";

        rlyZone[13].zoneName = "South Western  Railways";
        rlyZone[13].zoneDetails = "Hubli, Bangalore, Mysore";
        rlyZone[13].securityNo = "09731665700";
        rlyZone[13].cleanNo = "09731665950";
        rlyZone[13].foodNo = "09731665500";
        rlyZone[13].overcharging = "09731665700";

        rlyZone[14].zoneName = "Western  Railways";
        rlyZone[14].zoneDetails = "Mumbai, Rajkot, Vadodara";
        rlyZone[14].securityNo = "09004490700";
        rlyZone[14].cleanNo = "09004490950";
        rlyZone[14].foodNo = "0 9004490500";
        rlyZone[14].overcharging = "09004490700";

        // Last slot, index 15, so the assignments cover the whole sixteen-entry array passed to
        // the adapter.
        rlyZone[15].zoneName = "West Central Railways";
        rlyZone[15].zoneDetails = "Jabalpur, Bhopal, Kota";
        rlyZone[15].securityNo = "09752415700";
        rlyZone[15].cleanNo = "09752415950";
        rlyZone[15].foodNo = "09752415500";
        rlyZone[15].overcharging = "09752415700";

    }
}
