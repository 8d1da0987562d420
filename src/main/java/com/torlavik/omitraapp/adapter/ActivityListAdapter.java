package com.torlavik.omitraapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.tabsswipe.ChatFragment;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVChatRoomMsgRefresh;
import com.torlavik.omitraapp.volley.SendRequests;

import java.util.List;

/**
 * Lists chat room messages: the user's own messages are drawn right-aligned, everyone else's
 * left-aligned. Polling for new messages starts inside the constructor.
 */
public class ActivityListAdapter extends RecyclerView.Adapter<ActivityListAdapter.MyViewHolder> {
    /**
     * The log tag is built from ChatRoomMsgAdapter's name, so this adapter's logs show up under
     * that tag.
     */
    private static final String TAG = ChatRoomMsgAdapter.class.getSimpleName();

    Context context;
    Activity activity = null;
    public List<Constants.ChatRoomMsgResult> chatmsg;
    public String groupIdChatroom;

    public ActivityListAdapter(Activity act, List<Constants.ChatRoomMsgResult> msg,String groupId1) {
        this.chatmsg = msg;
        groupIdChatroom = groupId1;
        this.activity = act;
        // The refresh timer starts as soon as the adapter is created, whether or not it is
        // attached to a RecyclerView yet.
        msgRefresher();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_room_msg_list_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (chatmsg != null) {
            // A message counts as the user's own when its uid equals the stored UID, ignoring
            // case. The same test picks the "Me" label below.
            setAlignment(holder, (chatmsg.get(position).uid.equalsIgnoreCase(CommPref.getUIDPref())));
            holder.msgText.setText(chatmsg.get(position).msg);
            holder.msginfo.setText(CommFunc.getDateTimeFormat(chatmsg.get(position).created_datetime));
            // The int is turned into a String first, because TextView.setText(int) would read it
            // as a resource id.
            holder.likeCount.setText("" + chatmsg.get(position).like_count);
            // A reused holder may have been disabled by a like on the message it showed before.
            holder.likeLL.setEnabled(true);
            if(chatmsg.get(position).uid.equalsIgnoreCase(CommPref.getUIDPref())){
                holder.fnameSender.setText("Me");
                holder.fnameSender.setTextColor(Color.WHITE);
            }else{
                holder.fnameSender.setTextColor(Color.BLUE);
                holder.fnameSender.setText(chatmsg.get(position).first_name);
            }


            holder.contentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a one-to-one chat only for messages from another user whose uid is not
                    // "0". Tapping your own message does nothing.
                    if(!(chatmsg.get(position).uid.equalsIgnoreCase(CommPref.getUIDPref()))&&(!chatmsg.get(position).uid.equalsIgnoreCase("0"))) {
                        Intent intent = new Intent(context, ChatFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("name", chatmsg.get(position).first_name);
                        bundle.putString("uid", "" + chatmsg.get(position).uid);
                        // "" + null puts the four-character string "null" into the bundle, not a
                        // null extra.
                        bundle.putString("fbid", "" + null);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });
            holder.likeLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the displayed text goes up by one. like_count in the list keeps its old
                    // value, so a later rebind shows the stored count.
                    int likecount = chatmsg.get(position).like_count;
                    likecount= likecount+1;
                    holder.likeCount.setText(""+likecount);
                    // Disabled after one tap, so this view cannot send a second like.
                    holder.likeLL.setEnabled(false);
                    SendRequests.sendUserMsgLikeDislike(chatmsg.get(position).msg_id,"1")     ;
                }
            });
        }
    }

    @SuppressLint("ResourceAsColor")
    private void setAlignment(MyViewHolder holder, boolean isMe) {
        if (isMe) {
            holder.contentLL.setBackgroundResource(R.drawable.in_message_bg);
            // These casts depend on the item layout's parents: a LinearLayout for the text views
            // and a RelativeLayout for contentLL. Any other parent type throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentwithbg.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.contentwithbg.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.contentLL.getLayoutParams();
            // Holders are recycled, so the rule from an earlier bind may still be set. Clearing it
            // keeps LEFT and RIGHT from both applying.
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.contentLL.setLayoutParams(lp);
            layoutParams = (LinearLayout.LayoutParams) holder.msgText.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.msgText.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) holder.msginfo.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.msginfo.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) holder.fnameSender.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.fnameSender.setLayoutParams(layoutParams);
        } else {
            holder.contentLL.setBackgroundResource(R.drawable.outbg);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentwithbg.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.contentwithbg.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.contentLL.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.contentLL.setLayoutParams(lp);
            layoutParams = (LinearLayout.LayoutParams) holder.msgText.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.msgText.setLayoutParams(layoutParams);
            layoutParams = (LinearLayout.LayoutParams) holder.msginfo.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.msginfo.setLayoutParams(layoutParams);
            layoutParams = (LinearLayout.LayoutParams) holder.fnameSender.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.fnameSender.setLayoutParams(layoutParams);
        }

    }

    /**
     * Appends without notifying the adapter. The caller has to notify for the row to appear.
     */
    public void addItemInList(Constants.ChatRoomMsgResult msgbyMe) {
        chatmsg.add(msgbyMe);
    }

    /**
     * Returns how many entries have msgId, with 0 when there are none. It also removes every entry
     * whose msg_id is "1". Example: ids [5, 1, 7, 1, 5] with msgId "5" returns 2 and leaves [5, 7,
     * 5]. If msgId is "1", those entries are counted rather than removed.
     */
    public int isMsgInList(String msgId) {
        int count = 0;
        for (int i = 0; i < chatmsg.size(); i++) {
            if (msgId.equalsIgnoreCase(chatmsg.get(i).msg_id)) {
                count = count + 1;
            } else if(chatmsg.get(i).msg_id.equalsIgnoreCase("1")){
                chatmsg.remove(chatmsg.get(i));
                // stay on this index, the next item has shifted into it
                i--;
            }
        }
        return count;
    }

    /**
     * The list must not be empty; an empty list throws IndexOutOfBoundsException.
     */
    public String getMsgId() {
        return chatmsg.get(getItemCount()-1).msg_id;
    }

    @Override
    public int getItemCount() {
        return chatmsg.size();
    }

    /**
     * Caches the views of chat_room_msg_list_item so binding does not repeat the lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView msginfo;
        TextView msgText;
        TextView likeCount;
        TextView fnameSender;
        LinearLayout contentLL;
        LinearLayout contentwithbg;
        LinearLayout likeLL;

        public MyViewHolder(View itemView) {
            super(itemView);
            contentLL = (LinearLayout) itemView.findViewById(R.id.content);
            contentwithbg = (LinearLayout) itemView.findViewById(R.id.contentWithBackground);
            likeLL = (LinearLayout) itemView.findViewById(R.id.likeLL);
            msginfo = (TextView) itemView.findViewById(R.id.txtInfo);
            likeCount = (TextView) itemView.findViewById(R.id.likeTV);
            msgText = (TextView) itemView.findViewById(R.id.txtMessage);
            fnameSender =(TextView)   itemView.findViewById(R.id.fnameSender);
        }

    }

    public void msgRefresher(){
        // Runs for 600000 ms (10 min) and ticks every 10000 ms (10 s), so at most about 60 refresh
        // requests. onFinish is empty, so polling stops after ten minutes.
        CountDownTimer count = new CountDownTimer(600000,10000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skipped while the list is empty or the last message has no id. Otherwise the
                // last message's id is passed to the refresh call.
                if( (chatmsg!=null )&& !chatmsg.isEmpty() && (chatmsg.get(chatmsg.size()-1).msg_id!=null)) {
                    Log.i(TAG,"msg id for refresh"+chatmsg.get(chatmsg.size() - 1).msg_id);
                    SVChatRoomMsgRefresh.getAllChatRoomMsg(activity, groupIdChatroom, chatmsg.get(chatmsg.size() - 1).msg_id);
                }
            }
            @Override
            public void onFinish() {

            }
        };
        count.start();
    }
}
