package com.torlavik.omitraapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.List;

/**
 * Shows one-to-one chat messages. The sides are the reverse of ActivityListAdapter: here !isMe
 * gets in_message_bg and right alignment, and isMe gets outbg and left alignment.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {
 Context context;
    Activity activity = null;
    public List<Constants.ChatMessage> chatmsg;

    /**
     * msg must not be null, since it is read for logging before being stored. The list is kept by
     * reference, so the caller's later changes appear after a notify.
     */
    public ChatAdapter(Activity act, List<Constants.ChatMessage> msg) {
        for( int i =0;i<msg.size();i++){
            Log.i("Chat Fragment",""+msg.get(i).message);
            Log.i("Chat Fragment",""+msg.get(i).dateTime);
        }
        this.chatmsg = msg;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_item_chat_message, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        setAlignment(holder, chatmsg.get(position).isMe);
        holder.msgText.setText(chatmsg.get(position).message);
        // Reset to GONE on every bind because holders are recycled; a VISIBLE tick from an earlier
        // row would otherwise stay. The flag is one shared preference, so every row shows the tick
        // or none do.
        holder.rightTick.setVisibility(View.GONE) ;
        if(CommPref.getSentTickFlag()==1){
            holder.rightTick.setVisibility(View.VISIBLE);
        }
         // Only a 19-character value goes through getDateTimeFormat. Any other length is shown
         // exactly as stored.
         if(chatmsg.get(position).dateTime.length()!=19) {
             holder.msginfo.setText(chatmsg.get(position).dateTime);
         }else {
             holder.msginfo.setText(CommFunc.getDateTimeFormat(chatmsg.get(position).dateTime));
         }

    }

    @SuppressLint("ResourceAsColor")
    private void setAlignment(MyViewHolder holder, boolean isMe) {
        if (!isMe) {
            holder.contentLL.setBackgroundResource(R.drawable.in_message_bg);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentwithbg.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.contentwithbg.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.contentLL.getLayoutParams();
            // Clears a rule that a recycled view may still carry from an earlier bind.
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.contentLL.setLayoutParams(lp);
            layoutParams = (LinearLayout.LayoutParams) holder.msgText.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.msgText.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) holder.msginfo.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.msginfo.setLayoutParams(layoutParams);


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

        }

    }

    @Override
    public int getItemCount() {
        return chatmsg.size();
    }
    /**
     * Caches the views of list_item_chat_message so binding does not repeat the lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView msginfo;
        TextView msgText;
        LinearLayout contentLL;
        LinearLayout contentwithbg;
        ImageView rightTick;

        public MyViewHolder(View itemView) {
            super(itemView);
            contentLL = (LinearLayout) itemView.findViewById(R.id.content);
            contentwithbg = (LinearLayout) itemView.findViewById(R.id.contentWithBackground);
            msginfo = (TextView) itemView.findViewById(R.id.txtInfo);
            msgText = (TextView) itemView.findViewById(R.id.txtMessage);
            rightTick = (ImageView)itemView.findViewById(R.id.senttick);
        }
    }
}
