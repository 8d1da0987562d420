/*
 * Shows a chat room's messages in a RecyclerView, with the current user's messages aligned right
 * and everyone else's aligned left, and polls the server for newer messages in the group. The
 * message list belongs to the caller and is shared by reference: addItemInList appends to it,
 * isMsgInList rewrites placeholder entries in it, and the poller reads its last id on each tick. A
 * message added locally carries msg_id "1" until the server's copy replaces it, and the poller
 * skips that placeholder when choosing the id to poll from. Taps on another user's message open
 * that user's dashboard or send a like, while guest users are sent to the profile screen instead.
 * The analytics tracker used by the click handlers is assigned in onCreateViewHolder, which runs
 * before any holder is bound.
 */
package com.torlavik.omitraapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants.ChatRoomMsgResult;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SVChatRoomMsgRefresh;
import com.torlavik.omitraapp.volley.SVLikeDisLikeUserList;
import com.torlavik.omitraapp.volley.SVuserdashboard;
import com.torlavik.omitraapp.volley.SendRequests;

import java.util.List;

public class ChatRoomMsgAdapter extends RecyclerView.Adapter<ChatRoomMsgAdapter.MyViewHolder>{

    private static final String TAG = ChatRoomMsgAdapter.class.getSimpleName() ;
    /**
     * The constructor stores the caller's list itself, so edits made here or by the caller change
     * what is shown; neither list method here notifies the RecyclerView.
     */
    public List<ChatRoomMsgResult> chatmsg;
    /**
     * Group id sent with every poll request.
     */
    public String groupIdChatroom ;
    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first row is
     * created.
     */
    Context context = null;
    Activity activity = null;
    /**
     * Assigned in onCreateViewHolder and used by every click handler below.
     */
    Tracker t;
    /**
     * Created in msgRefresher; stopped either by onDetachedFromRecyclerView or by onTick once the
     * activity is finishing.
     */
    CountDownTimer timer;


    /**
     * Holds the views of one chat row so that findViewById runs once per row rather than on every
     * bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout contentLL,contentwithbg,likeLL;
        public TextView msginfo;
        public TextView msgText,likeCount;
        public TextView fnameSender;
        public ImageView likeIV;

        public MyViewHolder(View view) {
            super(view);
            contentLL = (LinearLayout) view.findViewById(R.id.content);
            contentwithbg = (LinearLayout) view.findViewById(R.id.contentWithBackground);
            likeLL = (LinearLayout) view.findViewById(R.id.likeLL);
            msginfo = (TextView) view.findViewById(R.id.txtInfo);
            likeCount = (TextView) view.findViewById(R.id.likeTV);
            likeIV = (ImageView) view.findViewById(R.id.likeIV);
            msgText = (TextView) view.findViewById(R.id.txtMessage);
            fnameSender = (TextView) view.findViewById(R.id.fnameSender);
        }
    }

    /**
     * Starts the polling timer as soon as the adapter is built, so every new adapter instance runs
     * its own ten-minute poll until the list is given another adapter.
     */
    public ChatRoomMsgAdapter(Activity act, List<ChatRoomMsgResult> msg, String groupId) {
        this.chatmsg = msg;
        this.groupIdChatroom = groupId;
        this.activity = act;
        msgRefresher();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        this.context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.chat_room_msg_list_item, parent, false);
        MyViewHolder holder=new MyViewHolder(v);
        // Fetches the same app tracker again each time a row is created.
        t = OMitraApplication.getAppObj().getTracker(OMitraApplication.TrackerName.APP_TRACKER);
        return holder;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        if(chatmsg!=null) {
            final ChatRoomMsgResult currentMsg = chatmsg.get(position);
            // The sender test compares uid against the stored user id, ignoring case; the same
            // test picks the "Me" label below.
            setAlignment(holder, currentMsg.uid.equalsIgnoreCase(CommPref.getUIDPref()));
            holder.msgText.setText(chatmsg.get(position).msg);
            holder.msginfo.setText(CommFunc.getDateTimeFormat(chatmsg.get(position).created_datetime));
            // The count is turned into a String on purpose, because setText(int) would treat the
            // number as a resource id.
            holder.likeCount.setText("" + chatmsg.get(position).like_count);
            if (currentMsg.uid.equalsIgnoreCase(CommPref.getUIDPref())) {
                holder.fnameSender.setText("Me");
                holder.fnameSender.setTextColor(Color.BLACK);
            } else {
                holder.fnameSender.setTextColor(Color.BLACK);
                holder.fnameSender.setText(chatmsg.get(position).first_name);
            }
            // These handlers look up the message through the bound position at click time, not
            // through the object held in currentMsg.
            holder.contentLL.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // No action is taken for the user's own messages or for messages whose uid
                        // is "0".
                        if (!chatmsg.get(position).uid.equalsIgnoreCase(CommPref.getUIDPref())&&!chatmsg.get(position).uid.equalsIgnoreCase("0")) {
                            if (!CommFunc.IsGuestUser()) {
                                t.send(new HitBuilders.EventBuilder()
                                        .setCategory("CHATMSG_LIST").setLabel("USER_PROFILE")
                                        .build());
                                SVuserdashboard.UserDashRequest(activity, chatmsg.get(position).uid);
                            } else {
                                CommFunc.showToastMsg("Guest user can't access, please update your profile");
                                // The fragment to show is set before OMitra is started, so the
                                // profile screen opens on "Personal Info".
                                CommFunc.setOMitraFrag("Personal Info");
                                t.send(new HitBuilders.EventBuilder()
                                        .setCategory("CHATMSG_LIST").setLabel("PROFILE UPDATE")
                                        .build());
                                Intent i = new Intent(activity, OMitra.class);
                                activity.startActivity(i);
                            }
                        }
                    }
            });
            holder.likeIV.setOnClickListener(new View.OnClickListener(){
                @Override

                public void onClick(View v) {
                    if (!chatmsg.get(position).uid.equalsIgnoreCase(CommPref.getUIDPref())&&!chatmsg.get(position).uid.equalsIgnoreCase("0")) {
                        if (!CommFunc.IsGuestUser()) {
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory("CHATMSG_LIST").setLabel("CHATMSG_LIKED")
                                    .build());
                            // Only the shown text goes up by one (4 becomes 5); like_count in the
                            // model is left as it was, so a rebind shows the stored count again.
                            int likecount = chatmsg.get(position).like_count;
                            likecount++;
                            holder.likeCount.setText(""+likecount);
                            holder.likeLL.setEnabled(false);
                            // Sends the like to the server with the type "1", the same type later
                            // used to fetch the list of likers.
                            SendRequests.sendUserMsgLikeDislike(chatmsg.get(position).msg_id, "1");
                        } else {
                            CommFunc.showToastMsg("Guest user can't access, please update your profile");
                            CommFunc.setOMitraFrag("Personal Info");
                            t.send(new HitBuilders.EventBuilder()
                                    .setCategory("CHATMSG_LIST").setLabel("PROFILE UPDATE")
                                    .build());
                            Intent i = new Intent(activity, OMitra.class);
                            activity.startActivity(i);
                        }
                    }
                }
            });
            // Unlike the other two handlers, this one has no sender or guest check, so any row's
            // liker list can be opened.
            holder.likeCount.setOnClickListener(new View.OnClickListener(){
                @Override

                public void onClick(View v) {
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("CHATMSG_LikeMsgCount").setLabel("CHATMSG_LikeMsgCountClicked")
                            .build());
                    SVLikeDisLikeUserList.getLikeDislikeUsrList(chatmsg.get(position).msg_id, activity, "1");
                }
            });
        }
    }

    /**
     * Both branches set every property, because recycled rows keep the gravity, rules and
     * background of the message they showed last. Passing 0 to addRule clears the opposite
     * parent-alignment rule, so the two rules never end up set together.
     */
    @SuppressLint("ResourceAsColor")
    private void setAlignment(MyViewHolder holder, boolean isMe) {
        if(isMe) {
            holder.contentLL.setBackgroundResource(R.drawable.in_message_bg);
            // The existing params object is changed in place and then set again so that the view
            // lays itself out anew.
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) holder.contentwithbg.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.contentwithbg.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                    holder.contentLL.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.contentLL.setLayoutParams(lp);

            layoutParams = (LinearLayout.LayoutParams) holder.msgText.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.msgText.setLayoutParams(layoutParams);

            layoutParams =
                    (LinearLayout.LayoutParams) holder.msginfo.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.msginfo.setLayoutParams(layoutParams);

            layoutParams =
                    (LinearLayout.LayoutParams) holder.fnameSender.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.fnameSender.setLayoutParams(layoutParams);

        } else {
            holder.contentLL.setBackgroundResource(R.drawable.outbg);
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) holder.contentwithbg.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.contentwithbg.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                    holder.contentLL.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.contentLL.setLayoutParams(lp);

            layoutParams = (LinearLayout.LayoutParams) holder.msgText.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.msgText.setLayoutParams(layoutParams);

            layoutParams =
                    (LinearLayout.LayoutParams) holder.msginfo.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.msginfo.setLayoutParams(layoutParams);

            layoutParams =
                    (LinearLayout.LayoutParams) holder.fnameSender.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.fnameSender.setLayoutParams(layoutParams);

        }
    }

    /**
     * Appends without notifying, so the caller has to tell the RecyclerView about the inserted
     * row.
     */
    public void addItemInList(ChatRoomMsgResult msgbyMe){
        Log.i(TAG, "msg for ad in adapter class list" + msgbyMe.msg);
        chatmsg.add(msgbyMe);
    }

    /**
     * Returns the number of entries matching msgId, plus the number of locally added entries (id
     * "1") overwritten from msgbyMe. Zero means the message is neither present nor pending.
     * Every entry needs a non-null msg_id.
     */
    public int isMsgInList(String msgId,ChatRoomMsgResult msgbyMe){
        int count = 0;
                // Example: ids [10, 11, "1"] with msgId "12" give no match, but the placeholder is
                // overwritten with msgbyMe's fields, so the method returns 1.
                for(int i=0;i<chatmsg.size();i++){
                    if(msgId.equalsIgnoreCase(chatmsg.get(i).msg_id))
                        count++;
                    // a locally added message (id "1") is replaced by the server's copy
                    if(chatmsg.get(i).msg_id.equalsIgnoreCase("1")){
                        chatmsg.get(i).msg_id = msgbyMe.msg_id;
                        chatmsg.get(i).uid = msgbyMe.uid;
                        chatmsg.get(i).created_datetime = msgbyMe.created_datetime;
                        chatmsg.get(i).msg = msgbyMe.msg;
                        chatmsg.get(i).first_name = msgbyMe.first_name;
                        chatmsg.get(i).like_count = msgbyMe.like_count;
                        count++;
                    }
                }
                return count;
    }

    /**
     * Returns the newest message's id; it needs a non-empty list, because on an empty one get(-1)
     * throws.
     */
    public String getMsgId(){
        return chatmsg.get(this.getItemCount()-1).msg_id;
    }

    @Override
    public int getItemCount() {
        return chatmsg.size();
    }

    /**
     * A list given a new adapter ends this one's polling.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Stops the poll started in the constructor.
        timer.cancel();
    }

    public void msgRefresher() {
        // polls for new messages every 10 seconds for 10 minutes
        timer = new CountDownTimer(600000, 10000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Polling ends for good once the activity is finishing or is being recreated
                // for a new configuration, so the timer lets go of it.
                if (activity.isFinishing() || activity.isChangingConfigurations()) {
                    cancel();
                    return;
                }
                // No request is made while the list is empty or the newest id is null. After ten
                // minutes onFinish does nothing, so polling stops.
                if (chatmsg != null && !chatmsg.isEmpty()) {
                    if (chatmsg.get(chatmsg.size() - 1).msg_id != null) {
                        String msgidRefresh = chatmsg.get(chatmsg.size() - 1).msg_id;
                        // When the newest entry is the placeholder, the poll starts from the
                        // message before it, because "1" is not a server id. Example: ids [40, 41,
                        // "1"] poll from 41; a list holding only the placeholder still sends "1".
                        if (msgidRefresh.equalsIgnoreCase("1") && chatmsg.size() >= 2) {
                            msgidRefresh = chatmsg.get(chatmsg.size() - 2).msg_id;
                        }
                        // Sends the request with the activity, the group and the id of the newest
                        // message known.
                        SVChatRoomMsgRefresh.getAllChatRoomMsg(activity, groupIdChatroom, msgidRefresh);
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }
}
