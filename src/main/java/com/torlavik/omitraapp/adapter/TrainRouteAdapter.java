/*
 * Shows a train's route in a RecyclerView, one row per stop, from a list of route entries handed
 * in by the caller. The adapter does no parsing. Each bind reads the station name and code,
 * distance, arrival, departure and stop time from the entry at that position. Item count and ids
 * come straight from the list size and positions.
 */
package com.torlavik.omitraapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;

import java.util.ArrayList;
import java.util.List;

public class TrainRouteAdapter extends RecyclerView.Adapter<TrainRouteAdapter.MyViewHolder> {
    List<Constants.TrainRoute> trainRouteData = new ArrayList<>();
    private static final String TAG = TrainRouteAdapter.class.getSimpleName();
    Gson gson;
    View view;
    Context context;
    private NativeAd nativeAd;
    Tracker t;
    Activity activity = null;

    public TrainRouteAdapter(List<Constants.TrainRoute> trainRouteData, Activity activity) {
        // The caller's list is used directly, not copied; a null list is allowed and yields zero
        // rows.
        this.trainRouteData = trainRouteData;
        Log.i(TAG, "in train route adapter" + this.trainRouteData);
        this.activity = activity;
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, distance, arvl_time, dept_time, stop_time;
        public MyViewHolder(View convertView) {
            super(convertView);
            name = (TextView) convertView.findViewById(R.id.textStation);
            distance = (TextView) convertView.findViewById(R.id.textDist);
            arvl_time = (TextView) convertView.findViewById(R.id.textArr);
            dept_time = (TextView) convertView.findViewById(R.id.textDep);
            stop_time = (TextView) convertView.findViewById(R.id.textStop);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = mInflater.inflate(R.layout.train_route_list_item, parent, false);

        MyViewHolder holder = new MyViewHolder(view);


        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A station named Central with code CTL shows as "Central (CTL)"; each entry needs a
        // non-null station object or this line throws.
        holder.name.setText(trainRouteData.get(position).station.name + " (" + trainRouteData.get(position).station.code + ")");
        holder.distance.setText(trainRouteData.get(position).distance);
        holder.arvl_time.setText(trainRouteData.get(position).arrival_time);
        holder.dept_time.setText(trainRouteData.get(position).departure_time);
        holder.stop_time.setText(trainRouteData.get(position).stop_time);
        Log.i(TAG, "in train route stop time " + trainRouteData.get(position).stop_time);
        // Holders are not recycled, so each row keeps its own view and no text is carried across
        // positions.
        holder.setIsRecyclable(false);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int location) {
        return trainRouteData.get(location);
    }

    @Override
    public int getItemCount() {

        // A null list counts as zero rows, so the adapter can be attached before route data
        // exists; the size is also logged on every call.
        int trainRouteCount;
        if (trainRouteData == null)
            trainRouteCount = 0;
        else {
            Log.i(TAG, "size of route list" + trainRouteData.size());
            trainRouteCount = trainRouteData.size();
        }
        return trainRouteCount;
    }

}
