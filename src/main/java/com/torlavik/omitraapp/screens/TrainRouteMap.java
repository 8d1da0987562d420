/*
 * Shows the stored route of one train as a list of stops. The train number comes from the
 * "train_number" intent extra and is looked up through DbTrainRoute. The result fills a header
 * with the number and name, and a SimpleAdapter shows one list row per stop. When the lookup
 * returns null, the header and the list stay empty.
 */
package com.torlavik.omitraapp.screens;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.db.DbTrainRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrainRouteMap extends Activity{
	private static final String TAG =  TrainRouteMap.class.getSimpleName();
    ListView lv;
    ArrayList<HashMap<String, String>> routeList;
    TextView mTrainDet;
	TextView mName;
	
	private ActionBar actionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_route);

		// The title goes through Html.fromHtml so that the font tag colours it white.
		setTitle(Html.fromHtml("<font color='#ffffff'>OMitra</font>"));
		actionBar = getActionBar();
		
		Tracker t = ((OMitraApplication)getApplication()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.AppViewBuilder().build());
        t.setScreenName(TAG);
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		
       lv = (ListView)findViewById(R.id.list);
       mTrainDet = (TextView)findViewById(R.id.textStationName);
       mName = (TextView)findViewById(R.id.textStation);
       
				
       routeList = new ArrayList<HashMap<String, String>>();
       
       String train_number = getIntent().getStringExtra("train_number");
       DbTrainRoute dbTrainRoute = new DbTrainRoute();
       Constants.TrainRouteResponse trainRouteResp = dbTrainRoute.Get(train_number);


		if(trainRouteResp!=null) {

			// Header text is the train number, a space, then the name.
			String trainName = trainRouteResp.train.number +" "+trainRouteResp.train.name;

			mTrainDet.setText(trainName);


			List<Constants.TrainRoute> trainRouteData = trainRouteResp.train.route;

			String url = new String();

			// Builds one map per stop in route order; its keys must match the from-array given to
			// SimpleAdapter below.
			for (int i = 0; i < trainRouteData.size(); i++) {

				HashMap<String, String> route = new HashMap<String, String>();

				// Example: name "First Town" and code "ABC" give "First Town\n(ABC)" on two lines.
				String name = (trainRouteData.get(i).station.name) +
						"\n" + "(" + (trainRouteData.get(i).station.code) + ")";

				route.put("name", name);
				// All whitespace is stripped from distance and stop time, so " 12 km " becomes
				// "12km".
				route.put("distance", (trainRouteData.get(i).distance.trim().replaceAll("\\s+","")));
				route.put("arvl_time", (trainRouteData.get(i).arrival_time));
				route.put("dept_time", (trainRouteData.get(i).departure_time));
				route.put("stop_time", (trainRouteData.get(i).stop_time.trim().replaceAll("\\s+","")));
				routeList.add(route);

			}

			// Keys bind to views by position: name to textStation, distance to textDist, arrival
			// to textArr, departure to textDep and stop time to textStop.
			ListAdapter adapter = new SimpleAdapter(this, routeList,
					R.layout.train_route_list_item, new String[]{"name",
					"distance", "arvl_time", "dept_time", "stop_time"},
					new int[]{R.id.textStation, R.id.textDist,
							R.id.textArr, R.id.textDep, R.id.textStop});

			lv.setAdapter(adapter);

		}
    }


}
