/*
 * Shows a list of users with name and city in a RecyclerView and makes each row open that user's
 * profile. A tap on the signed-in user's own row does nothing. A registered user's tap is tracked
 * and requests the tapped user's dashboard through SVuserdashboard. A guest instead gets a
 * message, has the "Personal Info" screen selected and is sent to the OMitra activity. The
 * analytics tracker is taken from the application once in the constructor and used by every click.
 */
package com.torlavik.omitraapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SVuserdashboard;

import java.util.List;

public class LikeDisLikeAdapter extends RecyclerView.Adapter<LikeDisLikeAdapter.MyViewHolder> {
    Activity activity = null;
    /**
     * Public and read directly at bind and click time, so changes to it need a notify call to show
     * up. Its size is the item count.
     */
    public List<Constants.UserListLikeDislike> userList;
    Context context;
    Tracker t;


    public LikeDisLikeAdapter(Activity act, List<Constants.UserListLikeDislike> msg) {
        this.userList = msg;
        this.activity = act;
        t = ((OMitraApplication)act.getApplication()).getTracker(OMitraApplication.TrackerName.APP_TRACKER);
    }

    class MyViewHolder  extends RecyclerView.ViewHolder
    {
        TextView userName,cityName;
        LinearLayout userNameLL;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.usrName);
            userNameLL = (LinearLayout) itemView.findViewById(R.id.userNameLL);
            cityName = (TextView) itemView.findViewById(R.id.city);

        }
    }

    @Override
    public LikeDisLikeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Inflated against the parent without attaching, since RecyclerView adds the view itself.
        View view = (LayoutInflater.from(context)).inflate(R.layout.likedislikeuserlistitem, parent, false);
        LikeDisLikeAdapter.MyViewHolder holder = new LikeDisLikeAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(LikeDisLikeAdapter.MyViewHolder holder, final int position) {
        holder.userName.setText(userList.get(position).user_name);

        holder.cityName.setText(userList.get(position).city);
        // The listener captures the bind position and reads userList when clicked, so it uses
        // whatever entry sits at that index at click time.
        holder.userNameLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User ids are compared case-insensitively, so taps on one's own entry are
                // ignored.
                if(!(userList.get(position).uid.equalsIgnoreCase(CommFunc.getUID())))
                {
                    if(!CommFunc.IsGuestUser()) {
                        t.send(new HitBuilders.EventBuilder().setCategory("LIKE_LIST").setLabel("USER_PROFILE").build());
                        SVuserdashboard.UserDashRequest(activity, String.valueOf(userList.get(position).uid));
                    }
                    else{
                        CommFunc.showToastMsg("Guest user can't access, please update your profile");
                        // The screen name is stored first, and only then is the OMitra activity
                        // started.
                        CommFunc.setOMitraFrag("Personal Info");
                        t.send(new HitBuilders.EventBuilder().setCategory("LIKE_LIST").setLabel("PROFILE UPDATE").build());
                        Intent i = new Intent(activity, OMitra.class);
                        activity.startActivity(i);
                    }
                }
            }
        });

    }




    @Override
    public int getItemCount() {
        return userList.size();
    }

}
