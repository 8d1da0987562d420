/*
 * Fills a RecyclerView with navigation drawer rows, each showing an icon and a title. The
 * constructor takes the row titles as a list. onCreateViewHolder inflates one row layout, and
 * onBindViewHolder pairs the title at a position with the icon at the same index of a fixed
 * drawable array. Only the row at index 1 shows its extra counter view.
 */
package com.torlavik.omitraapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.screens.OMitra;

import java.util.Collections;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder>{
    LayoutInflater inflater;
    List data= Collections.emptyList();
    Context context;
    public static String TAG= NavigationDrawerAdapter.class.getName();
    private String[] TextValue;
    OMitra instance;
    int pos=0;

    int unreadCount=0;

    /**
     * Icons are matched to rows by index, so entry n belongs to the title at data position n.
     * There are 11 entries, so a data list longer than 11 makes binding fail with an index out of
     * range error.
     */
    private int[] mNavigationImages = new int[]{
            R.drawable.home,
            R.drawable.suggest,
            R.drawable.envelope,
            R.drawable.profile,
            R.drawable.askcomplain,
            R.drawable.foodgrid,
            R.drawable.dashboard,
            R.drawable.settings,
            R.drawable.blog,
           R.drawable.settings,
            R.drawable.envelope,

    };



    /**
     * data must not be null, because its toString is called at once and its size later drives
     * getItemCount.
     */
    public NavigationDrawerAdapter(Context context, List data) {
        this.context=context;
        inflater= LayoutInflater.from(context);
        this.data= data;
        System.out.println("Data in nav:"+ data.toString());

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v;

        v = inflater.inflate(R.layout.drawer_list_item_one, parent, false);
        MyViewHolder holder= new MyViewHolder(v);
        return holder;
    }

     @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
       // Hiding the counter first matters because row views are reused. A view that showed the
       // counter at position 1 would otherwise keep it visible when rebound to another position.
       holder.subtitle.setVisibility(View.GONE);

        holder.img.setImageResource(mNavigationImages[position]);
        holder.title.setTextColor(Color.parseColor("#252424"));
        // data is a raw List, so any element type works, and its toString gives the text shown.
        String value=data.get(position).toString();
        holder.title.setText(value);

           // only the second entry shows the unread counter
           if (position == 1)
           holder.subtitle.setVisibility(View.VISIBLE);


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView img;
        TextView subtitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            img= (ImageView) itemView.findViewById(R.id.navigation_img);
            title= (TextView) itemView.findViewById(R.id.navigation_tv);
            subtitle = (TextView) itemView.findViewById(R.id.unread_count_tv);
        }
    }
}
