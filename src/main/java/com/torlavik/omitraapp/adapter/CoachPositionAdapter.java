/*
 * Shows coach positions as numbered rows in a list view and draws in bold blue the row whose text
 * equals the given coach number, ignoring case. Building the adapter also sends a screen-view hit
 * to analytics.
 */
package com.torlavik.omitraapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.OMitraApplication;

import java.util.List;

@SuppressLint({ "ResourceAsColor", "InflateParams" })
public class CoachPositionAdapter extends BaseAdapter {
	// Also used as the analytics screen name.
	public static String TAG = CoachPositionAdapter.class.getName();
	private Activity activity;
	private LayoutInflater inflater;
	String coach_no;
	
	private List<String> coach_position;

	public CoachPositionAdapter(Activity activity, List<String> coach_position, String coach_no) {
		this.activity = activity;
		this.coach_no = coach_no;
		this.coach_position = coach_position;

		Tracker t = ((OMitraApplication) this.activity.getApplication())
				.getTracker(OMitraApplication.TrackerName.APP_TRACKER);
		t.send(new HitBuilders.AppViewBuilder().build());
		t.setScreenName(TAG);
	}

	@Override
	public int getCount() {
		return coach_position.size();
	}

	@Override
	public Object getItem(int location) {
		return coach_position.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Each row's position doubles as its id, which hasStableIds reports as stable.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {

		// The inflater is fetched on the first call and kept for the calls after it.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.coach_position_list_item, null);

		TextView sNo = (TextView) convertView.findViewById(R.id.Sno);
		TextView coach = (TextView) convertView.findViewById(R.id.coach);
			// Typeface and color are reset on every call, because a recycled row may still carry
			// the bold blue of a highlighted row.
			sNo.setTypeface(Typeface.DEFAULT);
			sNo.setTextColor(activity.getResources().getColor(R.color.name));
			coach.setTypeface(Typeface.DEFAULT);
			coach.setTextColor(activity.getResources().getColor(R.color.name));
			// Numbers start at one: position 0 shows "1".
			sNo.setText(String.valueOf(position + 1));
			coach.setText(coach_position.get(position));
		
		// highlight the user's own coach
		if(coach_no.equalsIgnoreCase(coach_position.get(position)))
		{
			sNo.setTextColor(Color.BLUE);
			coach.setTextColor(Color.BLUE);
			sNo.setTypeface(null, Typeface.BOLD);
			coach.setTypeface(null, Typeface.BOLD);
		}
		return convertView;
	}
}
