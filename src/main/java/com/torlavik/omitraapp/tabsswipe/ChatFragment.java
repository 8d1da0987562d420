/*
 * An activity that shows a one-to-one chat with the user whose uid arrives in the launching
 * intent. onCreate reads the extras and styles the action bar, then initControls fills the shared
 * message list in CommFunc from DBUserMessages. If nothing is stored and a parcel extra is set,
 * initControls sends an opening message instead. Every change goes through displayMessage, which
 * appends to that shared list and calls loadMessageHistory to rebuild the adapter from
 * CommFunc.Getallmsg. Two receivers, live only between onResume and onPause, refresh the view on
 * incoming messages and on send acknowledgements.
 */
package com.torlavik.omitraapp.tabsswipe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.adapter.ChatAdapter;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.db.DBUserMessages;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends ActionBarActivity {
	Activity	activity;
	private RecyclerView 			messagesContainer;
	RecyclerView.LayoutManager 	mLayoutManager;
	private EditText 				messageET;
	private ImageButton 			sendBtn;
	String      name;
	String 		usrid;
	String 		fbid;
	TextView 	other;
	LinearLayout headingLL;
	LinearLayout chatRoomType;
	ProgressBar	pgbar;
	
	static int i = 0;
	
	public  	List<Constants.UserMsg> messageItems;
	
	DBUserMessages dbUm;	
	String userDetail;
	
	private ChatAdapter adapter;
	
	ImageLoader imageLoader;
	/**
	 * Receives a new-message broadcast, takes the "userMessage" extra as JSON and passes it to
	 * displayMessage as incoming, where it is parsed and filtered by sender.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // Get extra data included in the Intent
	        String message = intent.getStringExtra("userMessage");
	        Log.i ("Chat Fragment", "" + message);
	        
	        displayMessage (message, "incoming");
	        
	    }
	};
	
	/**
	 * Holds the messages stored for usrid; recieverid is the uid that outgoing messages go to and
	 * starts out equal to usrid.
	 */
	List<Constants.UserMsg> currMsgs;
	String recieverid;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		
		messageItems = new ArrayList<Constants.UserMsg>();
		activity = this;
		
		messagesContainer = (RecyclerView) findViewById(R.id.messagesContainer);
		messageET = (EditText) findViewById(R.id.messageEdit);
		sendBtn = (ImageButton) findViewById(R.id.chatSendButton);
		chatRoomType = (LinearLayout)findViewById(R.id.optionLL);
		pgbar = (ProgressBar) findViewById(R.id.pbHeaderProgress);
        other = (TextView) findViewById(R.id.othermsg);;
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.container);
                
        // The launching intent must carry extras; name, uid and fbid are read from them, while
        // parcel is optional and only used when no history exists.
        Bundle extras = getIntent().getExtras();
		name = extras.getString("name");  
        usrid = extras.getString ("uid");
        fbid = extras.getString("fbid");
		parcelScreen = extras.getString("parcel");
        
		recieverid = usrid;

        other.setVisibility(View.GONE);
       
        getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);  
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		// The back arrow is tinted white with SRC_ATOP, so the colour replaces its pixels but
		// keeps its shape.
		Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
		upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
	getSupportActionBar().setHomeAsUpIndicator(upArrow);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar)));
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>"+ name +" </font>"));
        

        
        pgbar.setVisibility(View.GONE);
		chatRoomType.setVisibility(View.GONE);
		messageET.setHint("Type a Message");
		

		initControls();
	}


	/**
	 * Loads stored history, or sends an opening message when there is none, then draws the list
	 * and wires the send button; it relies on usrid and parcelScreen being set in onCreate first.
	 */
	private void initControls() {
		       
       dbUm = new DBUserMessages();
       currMsgs = dbUm.GetUserMsgByUid(usrid);

       // Called before any Addmsgbyself below, which appends each stored message to the list that
       // Getallmsg later returns.
       CommFunc.SetMsgbyself();

       if (currMsgs.size() != 0) { 
		for (int i=0; i<currMsgs.size(); i++)  {
            // When the chat partner's uid equals this device's own uid, the receiver is taken from
            // the messages one after another, so the last message's receiver_uid wins; with three
            // messages, recieverid ends as the third one's receiver_uid.
            if (usrid.equalsIgnoreCase(CommFunc.getUID() )) {
                    recieverid =  currMsgs.get(i).receiver_uid;
            } 
            Log.i ("ChatFragment", "sender"+ currMsgs.get(i).sender_uid);
			Log.i ("ChatFragment", "uid"+ CommPref.getUIDPref() );
			Log.i ("ChatFragment", "uid"+ usrid );
			Log.i ("ChatFragment", "reciever"+ currMsgs.get(i).receiver_uid);
			Log.i ("ChatFragment part", "reciever"+ currMsgs.get(i).msg);

            Constants.ChatMessage obj1 = new Constants.ChatMessage();
			// A stored message counts as the user's own (isMe true) when its sender_uid matches
			// the uid saved in CommPref, compared ignoring case; every other message is marked as
			// not own.
			if (currMsgs.get(i).sender_uid.equalsIgnoreCase(CommPref.getUIDPref())) {
				Log.i ("ChatFragmentif", "reciever"+ currMsgs.get(i).msg);
				Log.i ("ChatFragmentif", "sent time"+ currMsgs.get(i).sent_time);
			       obj1.isMe = true;
			       obj1.dateTime = currMsgs.get(i).sent_time;
			       obj1.message = currMsgs.get(i).msg;
			       CommFunc.Addmsgbyself (obj1);	    
						

			} else {
               obj1.isMe = false;
  
				 obj1.dateTime = currMsgs.get(i).sent_time;
				Log.i ("ChatFragmentelse", "sent time"+ currMsgs.get(i).sent_time);
				Log.i ("ChatFragmentelse part", "reciever"+ currMsgs.get(i).msg);

		       obj1.message = currMsgs.get(i).msg;
		       CommFunc.Addmsgbyself (obj1);	    

			}
              
		} 

       } else  {

		   // Runs only with no stored history. "SenderList" and "ReceiverList" each pick a fixed
		   // text; the message is shown locally first, the sent tick flag is reset to 0, and then
		   // it is sent to recieverid.
		   if (parcelScreen != null)  {
			   String msg ="";
			   if (parcelScreen.equalsIgnoreCase("SenderList"))
				   msg = "Hi i am interested to carry your parcel";
			   else if (parcelScreen.equalsIgnoreCase("ReceiverList"))
				   msg = "Hi i am interested to send parcel";

			   displayMessage (msg, "outgoing");
			   CommPref.setSentTickFlag(0);
			   CommFunc.sendUsrMsg(msg, recieverid);
		   }
	   }
		loadMessageHistory(); 
 		
		sendBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String messageText = messageET.getText().toString();
				// Empty input is ignored. The field is cleared before the text is shown and sent,
				// so a second tap does not resend it.
				if (TextUtils.isEmpty(messageText)) {
					return;
				}
                messageET.setText("");
				 displayMessage (messageText, "outgoing");
				CommPref.setSentTickFlag(0);
				CommFunc.sendUsrMsg (messageText, recieverid);
                
                
				
			}
		});			
			
	}

	String parcelScreen;
	
	/**
	 * check "outgoing" (any case) means message is plain text written here; any other value means
	 * message is JSON for a Constants.UserMsg received from the broadcast.
	 */
	public void displayMessage (String message, String check) {
		Gson gson = new Gson();
		Constants.UserMsg usrM = new Constants.UserMsg();
		Constants.ChatMessage obj = new Constants.ChatMessage();
		if (!check.equalsIgnoreCase("outgoing")) {
			try {
	    		// If the JSON cannot be parsed, the message is logged and dropped, and the list is
	    		// left unchanged.
	    		usrM = gson.fromJson(message, Constants.UserMsg.class);
			} catch (Exception e) {
				Log.d ("", " Exception in HandleNewMessageNotification parsing Message Info"+ e);
				return;
			}


				obj.isMe = false;
				// Incoming messages are stamped with the local receipt time from
				// CommFunc.currentTime, not the sender's time.
				obj.dateTime = CommFunc.currentTime();
				obj.message = usrM.msg;
			// Only messages whose sender_uid matches this chat's usrid are added, so broadcasts
			// meant for other conversations are ignored.
			if (usrM.sender_uid.equalsIgnoreCase(usrid)) {
				CommFunc.Addmsgbyself (obj);	
				loadMessageHistory();
			}			
            
		}
		else {
				obj.isMe = true;
				obj.dateTime = CommFunc.currentTime();
				obj.message = message;
			    CommFunc.Addmsgbyself(obj);
		     loadMessageHistory();
		}
	}

	/**
	 * Each call builds a new layout manager and a new ChatAdapter over CommFunc.Getallmsg and
	 * replaces the old ones, so the view always shows the whole shared list.
	 */
	private void loadMessageHistory(){

        mLayoutManager = new LinearLayoutManager(this); 
		messagesContainer.setLayoutManager(mLayoutManager);
        
        adapter = new ChatAdapter(ChatFragment.this, CommFunc.Getallmsg());
              
        // The scroll happens only when there is at least one item; with 5 items it scrolls to
        // position 4.
        if (adapter.getItemCount() < 1)
			 ;
        else 
        	scrollMyListViewToBottom();
        	
        adapter.notifyDataSetChanged();
        messagesContainer.setAdapter(adapter);       	
		
	}
	
	private void scrollMyListViewToBottom() {
        // The scroll is posted so that it runs after the new adapter has been set.
        messagesContainer.post(new Runnable() {
            @Override
            public void run() {
            	messagesContainer.smoothScrollToPosition(adapter.getItemCount() - 1);             	
            }
        });
    }      
    
    /**
     * Reloads the list when a send acknowledgement ("SentAck") arrives, so tick state updated
     * elsewhere becomes visible.
     */
    private BroadcastReceiver mAckMsgSentReciever = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // Get extra data included in the Intent
	        String message = intent.getStringExtra("SentAck");
	       
	        Log.i ("Chat Fragment Sent Ack", "" + message);
	        
	        loadMessageHistory();
	        
	    }
	};
	
    @Override
   public void onResume() {
       super.onResume();
     // Both receivers are registered on the application context and guarded by
     // Constants.OWN_BROADCAST, so only senders holding that permission reach them; onPause must
     // unregister the same two objects.
     activity.getApplicationContext().registerReceiver(mMessageReceiver,
           new IntentFilter("updateUserMessageList"), Constants.OWN_BROADCAST, null);
       activity.getApplicationContext().registerReceiver(mAckMsgSentReciever,
               new IntentFilter("updateMsgAck"), Constants.OWN_BROADCAST, null);
   }
    @Override   
    public void onPause() {
    	super.onPause();
    	 activity.getApplicationContext().unregisterReceiver(mMessageReceiver);
    	 activity.getApplicationContext().unregisterReceiver(mAckMsgSentReciever);
    }
}
