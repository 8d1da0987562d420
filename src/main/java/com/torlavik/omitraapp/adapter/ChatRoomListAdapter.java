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

import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.screens.ChatRoomMsg;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.List;

/**
 * Lists chat rooms with their message counts. Tapping a room opens ChatRoomMsg for that group.
 */
public class ChatRoomListAdapter extends RecyclerView.Adapter<ChatRoomListAdapter.MyViewHolder> {
    Context context;
    Activity activity = null;
    String roomcategory;
    public List<Constants.ChatRoomListResult> chatRoomList;

    public ChatRoomListAdapter(Activity act, List<Constants.ChatRoomListResult> ChatroomList, String roomcate) {
        this.activity = act;
        roomcategory = roomcate;
        this.chatRoomList = ChatroomList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chatroomlistitem, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.grpName.setText(chatRoomList.get(position).name);
        // msg_count goes to setText exactly as stored.
        holder.msgCount.setText(chatRoomList.get(position).msg_count);
        holder.groupListLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group id goes into preferences as well as the intent extra, so it can be
                // read without the intent.
                CommPref.setGroupIdChatroom(chatRoomList.get(position).group_id);
                Intent i = new Intent(activity, ChatRoomMsg.class);
                // Reads the position captured at bind time for the extras.
                i.putExtra("GroupId", chatRoomList.get(position).group_id);
                i.putExtra("GroupName", chatRoomList.get(position).name);
                // The category given to this adapter is passed on unchanged.
                i.putExtra("category",roomcategory);
                activity.startActivity(i);
                // Finishes the room list, so Back from the room does not return to it.
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return chatRoomList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView grpName;
        TextView msgCount;
        LinearLayout groupListLL;

        public MyViewHolder(View itemView) {
            super(itemView);
            grpName = (TextView) itemView.findViewById(R.id.groupname);
            msgCount = (TextView) itemView.findViewById(R.id.totalmsgcount);
            groupListLL = (LinearLayout) itemView.findViewById(R.id.groupListLL);

        }
    }


}
