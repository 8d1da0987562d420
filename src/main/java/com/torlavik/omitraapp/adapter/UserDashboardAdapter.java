/*
 * Shows a list of plain strings, one text row each, in a RecyclerView. The caller's list is held
 * in a public field, so it can be changed from outside before the view is refreshed. The row count
 * is the list's size, so a list must be given before the RecyclerView asks for rows.
 */
package com.torlavik.omitraapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.torlavik.omitraapp.R;

import java.util.ArrayList;

public class UserDashboardAdapter extends RecyclerView.Adapter<UserDashboardAdapter.MyViewHolder> {
    private static final String TAG = UserMessageAdapter.class.getSimpleName();

    Context context;
    private LayoutInflater inflater;
    private Activity activity;
    public ArrayList<String> messageItems;
    ImageLoader imageLoader;
    int pos;

    public UserDashboardAdapter(Activity activity, ArrayList<String> messageItems) {
        this.activity = activity;
        this.messageItems = messageItems;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView name;

        public MyViewHolder(View convertView) {
            super(convertView);
            name = (TextView) convertView.findViewById(R.id.usertrip);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        View view = inflater.inflate(R.layout.dashboard_listitem, parent, false);

        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Text is set only when the list exists; otherwise the row keeps whatever the layout
        // holds.
        if (messageItems != null) {
            holder.name.setText(messageItems.get(position));
        }

    }


    /**
     * Every row reports id 0, so ids do not distinguish rows.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return messageItems.size();
    }


}
