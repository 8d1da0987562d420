/*
 * Handles Google Cloud Messaging intents that a wakeful broadcast receiver passes in, one at a
 * time on the IntentService worker thread. onHandleIntent reads the "msg_type" and "payload"
 * extras and sends the payload JSON to one handler per type. Each handler parses the JSON with
 * Gson, updates local database tables or CommPref settings, tells open screens to refresh through
 * permission-guarded broadcasts, and posts notifications through CommFunc. The live-location path
 * also relies on helpers that find the next station and its distance, and it may reschedule
 * arrival alarms. The trainName and in fields carry values between these methods within a single
 * intent.
 */
package com.torlavik.omitraapp.gcm;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.OMitraApplication;
import com.torlavik.omitraapp.contents.Preferences;
import com.torlavik.omitraapp.db.DBBCastMsg;
import com.torlavik.omitraapp.db.DBFoodOrderList;
import com.torlavik.omitraapp.db.DBUserMessages;
import com.torlavik.omitraapp.db.DbHelperPNRTable;
import com.torlavik.omitraapp.db.DbLocation;
import com.torlavik.omitraapp.db.DbPassengers;
import com.torlavik.omitraapp.db.DbTrainRoute;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.tabsswipe.ChatFragment;
import com.torlavik.omitraapp.tabsswipe.TabsSwipe;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.utils.ReservationType;
import com.torlavik.omitraapp.volley.SendRequests;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * When the service is finished, it calls {@code completeWakefulIntent()} to
 * release the wake lock.
 */
@SuppressLint("SimpleDateFormat")
public class GcmIntentService extends IntentService {

	/**
	 * sendNotification always posts under this one id, so each new notification from it replaces
	 * the one before instead of stacking.
	 */
	public static final int NOTIFICATION_ID = 1;
	private static final String TAG = GcmIntentService.class.getSimpleName();
	private NotificationManager mNotificationManager;
	/**
	 * Every handler that opens TabsSwipe assigns a new Intent here before it fills in extras, so
	 * nothing from an earlier message carries over.
	 */
	Intent in;
	/**
	 * GetNotificationMsg sets this from the saved live-train name.
	 * HandleLocationUpdateNotification reads it afterwards as the title of the second notification
	 * it posts for a tracked train.
	 */
	String trainName;
	NotificationCompat.Builder builder;
	Preferences mPreferences;

	/**
	 * Android creates the service through this no-argument constructor, and the name given to
	 * super names the worker thread.
	 */
	public GcmIntentService() {
		super("GcmIntentService");
		Log.i(TAG, "GcmIntentService  constructor ");
	}

	/**
	 * Runs on the IntentService worker thread, so the database and network calls in the handlers
	 * do not block the UI. Each intent is handled to completion before the next one starts.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		Log.d(TAG, "Received Intent: " + messageType);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			// Both strings are overwritten from the extras before they are read, so these initial
			// empty values are never used.
			String Notification_type = new String();
			String Notification_data = new String();

			// A send error is shown as a plain notification whose text is the whole extras bundle.
			// A deleted-messages notice does nothing beyond releasing the wake lock at the end.
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification("Send error: ", extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {

				// Only the data-message branch reads the two extras, and both must be present for
				// any handler to run.
				Notification_type = null;
				Notification_data = null;
				Notification_type = extras.getString("msg_type");
				Notification_data = extras.getString("payload");
				Log.i(TAG, "Notif Type: " + Notification_type);
				// This early return skips the release at the end of the method, so the wake lock
				// has to be released here first.
				if (Notification_type == null || Notification_data == null)

				{
					GcmBroadcastReceiver.completeWakefulIntent(intent);
					return;
				} else if (Notification_type.equalsIgnoreCase("NEW_USER")) {
					HandleNewMemberNotification(Notification_data);
				} else if (Notification_type.equalsIgnoreCase("NEW_BCAST_MSG")) {
					HandleNewMessageNotification(Notification_data);
				} else if (Notification_type.equalsIgnoreCase("NEW_USER_MSG")) {
					HandleNewPersonalMessageNotification(Notification_data);
				} else if (Notification_type.equalsIgnoreCase("PNR_UPDATE")) {
					HandlePnrUpdateNotification(Notification_data);
				} else if (Notification_type.equalsIgnoreCase("OMITRA_UPDATE")) {

					// OMITRA_UPDATE is the only type whose payload is not parsed: the raw payload
					// text becomes the notification body.
					String title = "OMitra ";
					String msg = extras.getString("payload");
					sendNotification(title, msg);
				} else if (Notification_type.equalsIgnoreCase("USER_DELETED")) {
					HandleDeleteUserNotification(Notification_data);
				} else if (Notification_type
						.equalsIgnoreCase("LIVE_TRAIN_LOCATION")) {
					HandleLocationUpdateNotification(Notification_data);
				} else if (Notification_type.equalsIgnoreCase("CUSTOM_MSG")) {
					HandleCustomMsg(Notification_data);
				} else if (Notification_type.equalsIgnoreCase("PUSH_WAKEUP")) {
					HandlePushWakeupAlarm(Notification_data);
				} else if (Notification_type
						.equalsIgnoreCase("FOOD_ORDER_UPDATES")) {
					HandlePushFoodOrderStatus(Notification_data);
				} else if (Notification_type.equalsIgnoreCase("APP_UPDATES")) {
					HandlePushAppUpdates(Notification_data);
				} else if (Notification_type
						.equalsIgnoreCase("ALL_SETTING_FLAG")) {
					HandleSttingFlagUpdates(Notification_data);
				} else if (Notification_type
						.equalsIgnoreCase("CHAT_MSG_NOTIFY")) { // chatmessage
					// notification
					HandleChatMsgNotification(Notification_data);
				} else {
					// An unknown type is only logged and has no other effect.
					Log.d(TAG,
							"Received: unexpected intent " + extras.toString());
				}
			}
		}
		// Releases the wake lock that GcmBroadcastReceiver acquired before it started this
		// service. Without this the device would stay awake after the message has been handled.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	@SuppressLint("NewApi")
	private void sendNotification(String title, String msg) {

		// Uses the platform Notification.Builder rather than the NotificationCompat builder field,
		// which is why the NewApi lint check is suppressed.
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification.Builder(getApplicationContext())
				.setContentTitle(title).setContentText(msg)
				.setSmallIcon(R.drawable.omitra_notification_icon).build();
		mNotificationManager.notify(NOTIFICATION_ID, n);
	}

	/**
	 * If the payload cannot be parsed, the method returns before anything is deleted or broadcast.
	 */
	@SuppressLint("NewApi")
	public void HandleDeleteUserNotification(String json_msg) {
		Constants.DeleteUserResponse deleteResponse = new Constants.DeleteUserResponse();
		Gson gson = new Gson();

		try {
			deleteResponse = gson.fromJson(json_msg,
					Constants.DeleteUserResponse.class);
		} catch (Exception e) {
			Log.d(TAG, " Exception in delete user parsing Passengers Info" + e);
			return;
		}

		// Removes the row matching both the journey id and the user id, then reloads the remaining
		// passengers for that journey.
		DbPassengers dbPassenger = new DbPassengers();
		dbPassenger.deletePassenger(deleteResponse.jid, deleteResponse.uid);
		OMitraApplication omtApp = ((OMitraApplication) getApplication());
		// The in-memory adapter is rebuilt only when the deleted user belongs to the journey
		// currently open, while the refresh broadcast below is sent in every case.
		if (omtApp.currJID.equalsIgnoreCase(deleteResponse.jid)) {
			omtApp.curPassengerListAdap.clear();
			omtApp.curPassengerListAdap.AddPassengerList(dbPassenger
					.GetPassengers(deleteResponse.jid));
		}

		// The second argument is a receiver permission, so only receivers holding
		// Constants.OWN_BROADCAST get the "updatePassengerList" intent.
		Intent updateList = new Intent("updatePassengerList");
		getApplicationContext().sendBroadcast(updateList, Constants.OWN_BROADCAST);
	}

	/**
	 * Adds or replaces the co-passengers named in the payload for one journey, refreshes the open
	 * passenger list, and notifies the user unless the first listed passenger is the local user.
	 */
	public void HandleNewMemberNotification(String json_msg) {
		Constants.PassengerResponse passengerResp = new Constants.PassengerResponse();
		System.out.println(TAG + "Coyatri :" + json_msg);
		Gson gson = new Gson();
		try {
			passengerResp = gson.fromJson(json_msg,
					Constants.PassengerResponse.class);
		} catch (Exception e) {
			Log.d(TAG,
					" Exception in HandleNewMemberNotification parsing Passengers Info"
							+ e);
			return;
		}

		if (!IsValidPNR(passengerResp.jid))
			return;

		Log.d(TAG, " Success HandleNewMemberNotification Parsed Count "
				+ passengerResp.passenger_count);
		OMitraApplication omtApp = ((OMitraApplication) getApplication());

		// Accumulates the return values of AddPassenger. When no call adds anything, the total
		// stays 0 and the method stops without broadcasting or notifying.
		int insertId = 0;
		DbPassengers dbPassenger = new DbPassengers();
		// The loop runs passenger_count times, so the count in the payload must not exceed the
		// size of the passengers list. A NullPointerException inside one pass skips only that
		// entry.
		for (int i = 0; i < passengerResp.passenger_count; i++) {
			try {
				if (!dbPassenger.isPassengerPresent(
						passengerResp.passengers.get(i), passengerResp.jid)) {
					Log.i(TAG, "coyatri not exist");
					insertId += dbPassenger.AddPassenger(passengerResp.jid,
							passengerResp.passengers.get(i));
				} else {
					// replace an existing entry unless it is the current user
					if (passengerResp.passengers.get(i).uid != Integer
							.parseInt(CommFunc.getUID())) {
						dbPassenger.deletePassenger(passengerResp.jid,
								passengerResp.passengers.get(i).uid + "");
						insertId += dbPassenger.AddPassenger(passengerResp.jid,
								passengerResp.passengers.get(i));
						Log.i(TAG, "coyatri exist");
					}
				}
			} catch (NullPointerException e) {

			}

		}
		// For example, if every listed passenger is already stored and is the local user, no
		// AddPassenger call runs, insertId stays 0, and nothing is shown.
		if (insertId == 0)
			return;
		Log.i(TAG, "Cur JID " + omtApp.currJID);
		// Only a journey matching the one currently open gets its adapter reloaded and the
		// "updatePassengerList" broadcast.
		if (omtApp.currJID.equalsIgnoreCase(passengerResp.jid)) {
			omtApp.curPassengerListAdap.clear();
			omtApp.curPassengerListAdap.AddPassengerList(dbPassenger
					.GetPassengers(passengerResp.jid));
			Intent updateList = new Intent("updatePassengerList");
			getApplicationContext().sendBroadcast(updateList, Constants.OWN_BROADCAST);
		}

		// The PNR list refresh goes out whatever journey the new members joined.
		CommFunc.SendBroadcastToPNRList();

		String title = new String();
		String msg = new String();
		// With two passengers the title reads "2 Co-Yatri joined", and the body is each name
		// followed by a space, for example "A B ".
		title = Integer.toString(passengerResp.passenger_count)
				+ " Co-Yatri joined";
		msg = "";
		for (int i = 0; i < passengerResp.passenger_count; i++) {
			msg = msg + passengerResp.passengers.get(i).name + " ";
		}
		// Compares the first passenger's numeric uid, as text, with the local uid, so the user who
		// joined is not notified about themself.
		if (!Integer.toString(passengerResp.passengers.get(0).uid).equals(
				CommFunc.getUID())) {
			in = new Intent(getApplicationContext(), TabsSwipe.class);
			DbHelperPNRTable dbPnr = new DbHelperPNRTable();
			String pnrResponse = dbPnr.getPnrStatusForJid(passengerResp.jid);
			in.putExtra("pnr_response", pnrResponse);
			in.putExtra("tab_screen", "COPASS");
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			in.putExtra("JID", passengerResp.jid);
			// Request code 0 with FLAG_UPDATE_CURRENT means that a matching PendingIntent which
			// already exists gets these extras written into it, rather than a separate one being
			// created.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					in, PendingIntent.FLAG_UPDATE_CURRENT);
			CommFunc.Notification(title, msg, "", contentIntent,
					passengerResp.imguri);
		}
	}

	/**
	 * Stores each broadcast message for a journey, forwards the raw JSON to the open journey
	 * screen, and notifies about the first message when another user sent it and the new-messages
	 * preference is on.
	 */
	public void HandleNewMessageNotification(String json_msg) {

		Log.i(TAG, "Receied msg" + json_msg);
		Constants.BCastMsgResponse msgrsponse = new Constants.BCastMsgResponse();
		Gson gson = new Gson();

		try {
			msgrsponse = gson.fromJson(json_msg,
					Constants.BCastMsgResponse.class);
		} catch (Exception e) {
			Log.d(TAG,
					" Exception in NewMessageNotification parsing:" + e);
			return;
		}

		if (!IsValidPNR(msgrsponse.jid))
			return;

		Log.d(TAG, " Success Parsed Count " + msgrsponse.msg_count);
		OMitraApplication omtApp = ((OMitraApplication) getApplication());

		DBBCastMsg dbCastMsg = new DBBCastMsg();

		// Sum of AddBCastMsg results. It stays 0 when nothing was stored, and the method then
		// returns before broadcasting or notifying.
		int insertId = 0;
		Log.e("HandleNewMsg", "msg_count " + msgrsponse.msg_count);
		String title = new String();
		String msg = new String();
		msg = "";
		for (int i = 0; i < msgrsponse.msg_count; i++) {
			insertId += dbCastMsg.AddBCastMsg(msgrsponse.jid,
					msgrsponse.BCastMsgs.get(i));
			Log.e("HandleNewMsg", "msg added ");
		}
		if (insertId == 0)
			return;

		Log.i(TAG, "Cur JID " + omtApp.currJID);
		Log.i(TAG, "Received Message JID " + msgrsponse.jid);
		// The "updateActivityList" broadcast carries the unparsed payload, so its receiver has to
		// parse the same JSON layout again.
		if (omtApp.currJID.equalsIgnoreCase(msgrsponse.jid)) {
			// send broadcast for activity
			Intent updateList = new Intent("updateActivityList");
			updateList.putExtra("jsonMsg", json_msg);
			getApplicationContext().sendBroadcast(updateList, Constants.OWN_BROADCAST);
		}

		CommFunc.SendBroadcastToPNRList();
		// Notification part here
		title = new String();
		// Only the first message in the batch is used for the notification. A null sender name
		// becomes "OMitra Guest" followed by the message tag.
		if (msgrsponse.BCastMsgs.get(0).name == null) {
			title = "OMitra Guest "
					+ msgrsponse.BCastMsgs.get(0).msg_tag;
		} else {
			title = msgrsponse.BCastMsgs.get(0).name + " "
					+ msgrsponse.BCastMsgs.get(0).msg_tag;
		}
		msg = msg + msgrsponse.BCastMsgs.get(0).custom_msg;

		// The uid is compared as a string here, unlike the integer comparison in the new-member
		// handler.
		if (!msgrsponse.BCastMsgs.get(0).uid.equals(CommFunc.getUID())) {
			in = new Intent(getApplicationContext(), TabsSwipe.class);
			DbHelperPNRTable dbPnr = new DbHelperPNRTable();
			String pnrResponse = dbPnr.getPnrStatusForJid(msgrsponse.jid);
			in.putExtra("pnr_response", pnrResponse);
			in.putExtra("tab_screen", "BCAST");
			in.putExtra("JID", msgrsponse.jid);
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Log.i("Intent service Message", "PNR-JID :" + pnrResponse + "");
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					in, PendingIntent.FLAG_UPDATE_CURRENT);
			mPreferences = new Preferences(this, this.getPackageName());
			// A value of 1 for the new-messages preference means notifications are shown, and any
			// other value suppresses them after all the storing and broadcasting has been done.
			if (CommPref.getNewMessagesPref() == 1)
				CommFunc.BCastNotification(title, msg, "", contentIntent);

		}

	}

	public boolean IsValidPNR(String jid) {
		return true;
	}

	/**
	 * Handles a direct message from another user: it stores the message, refreshes the open
	 * message list, switches the home fragment to the inbox, and notifies the user.
	 */
	public void HandleNewPersonalMessageNotification(String json_msg) {

		OMitraApplication application = ((OMitraApplication) getApplication());
		Constants.UserMsg usrM = new Constants.UserMsg();
		List<Constants.UserMsg> userMessages = new ArrayList<Constants.UserMsg>();

		Log.i(TAG, "user msg " + json_msg);
		Gson gson = new Gson();
		// The inbox flag is reset before parsing, so it is cleared even when the payload turns out
		// to be invalid.
		CommPref.SetInboxFlag(0);
		try {
			usrM = gson.fromJson(json_msg, Constants.UserMsg.class);
		} catch (Exception e) {
			Log.d(TAG,
					" Exception in HandleNewMessageNotification parsing Message Info"
							+ e);
			return;
		}
		// Messages the local user sent come back through this channel and are dropped here.
		if (usrM.sender_uid.equals(CommFunc.getUID()))
			return;
		Log.e("HandleNewMsg", "user msg parsed");
		DBUserMessages dbUsm = new DBUserMessages();
		// The receive time is the device's own clock at arrival, not a time taken from the
		// payload.
		usrM.receive_time = CommFunc.currentTime();
		// A message without a sender name is neither stored nor broadcast, and further down it
		// also produces no notification.
		if (usrM.sender_name != null) {
			dbUsm.AddUserMsg(usrM);

			Intent updateList = new Intent("updateUserMessageList");
			updateList.putExtra("userMessage", json_msg);
			getApplicationContext().sendBroadcast(updateList, Constants.OWN_BROADCAST);

		}
		Log.e("HandleNewMsg", "msg added ");

		String modeInbox = "inbox";

		// Sets the inbox as the fragment the OMitra screen shows next.
		CommFunc.setOMitraFrag(modeInbox);
		String title = new String();
		String msg = new String();
		title = usrM.sender_name + " messaged you";
		msg = usrM.msg;
		// The extras name, uid and fbid identify the conversation partner for the screen opened on
		// tap.
		Intent intent = new Intent(getApplicationContext(), ChatFragment.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle extra = new Bundle();
		extra.putString("name", usrM.sender_name);
		extra.putString("uid", "" + usrM.sender_uid);
		extra.putString("fbid", "" + usrM.sender_fbid);
		intent.putExtras(extra);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Notifies only when the new-messages preference is 1 and a sender name is present.
		if (CommPref.getNewMessagesPref() == 1) {
			if (usrM.sender_name != null)
				CommFunc.UserMsgNotification(title, msg, "", contentIntent);
		}
	}

	/**
	 * Stores an updated PNR status and, when the server marks it as changed, notifies the user
	 * with the route, the date of journey and the seat status.
	 */
	public void HandlePnrUpdateNotification(String pnrUpdate) {
		System.out.println(TAG + "Coyatri :" + pnrUpdate);
		Log.i("Full json", "" + pnrUpdate);
		Gson gson = new Gson();
		Constants.PNRStatusResponse pnrStatus;
		try {
			pnrStatus = gson.fromJson(pnrUpdate,
					Constants.PNRStatusResponse.class);
		} catch (Exception e) {
			Log.d(TAG, " PNR Parse failed " + e);
			return;
		}
		// Any status code other than "200" ends handling without storing anything.
		if (pnrStatus.status_code.equalsIgnoreCase("200")) {
			if (pnrStatus.pnr_status != null) {
				DbHelperPNRTable dbPnr = new DbHelperPNRTable();
				// The raw payload is stored only when it differs from the stored response for that
				// PNR, so a repeated push does not rewrite the row. The PNR list is refreshed
				// either way.
				if (!dbPnr.getPnrStatus(pnrStatus.pnr_status.pnr)
						.equalsIgnoreCase(pnrUpdate))
					dbPnr.addPnr(pnrStatus.pnr_status.pnr, pnrUpdate);
				CommFunc.SendBroadcastToPNRList();
			}
			// The status message is trimmed and compared without regard to case, so "
			// pnr_status_updated " also triggers the notification.
			if (pnrStatus.status_msg != null
					&& pnrStatus.status_msg.toString().trim()
							.equalsIgnoreCase("PNR_STATUS_UPDATED")) {
				in = new Intent(getApplicationContext(), TabsSwipe.class);
				String title = "PNR Status Changed";
				// The body takes the form "boarding code - destination code / date of journey /
				// seat status", for example "AAA - BBB / <doj> / <seat status>".
				String msg = new String(pnrStatus.pnr_status.boarding_point.code
						+ " - "
						+ pnrStatus.pnr_status.reservation_upto.code
						+ " / "
						+ pnrStatus.pnr_status.doj
						+ " / "
						+ CommFunc.getSeatStatus(pnrStatus.pnr_status));
				// The journey id is looked up from the PNR so that a tap opens the PNR_DETAILS tab
				// of the matching journey.
				DbHelperPNRTable dbPnr = new DbHelperPNRTable();
				String jid = dbPnr.getJidFromPnr(pnrStatus.pnr_status.pnr);
				in.putExtra("pnr_response", pnrUpdate);
				in.putExtra("tab_screen", "PNR_DETAILS");
				in.putExtra("JID", jid);
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
						in, PendingIntent.FLAG_UPDATE_CURRENT);
				CommFunc.Notification(title, msg, "", contentIntent,
						pnrStatus.imguri);
			}
		} else
			return;
	}

	/**
	 * Posts a group chat notification when the payload names a group and a category.
	 */
	public void HandleChatMsgNotification(String customMsg) {
		Constants.ChatmsgNotifications custNotify = new Constants.ChatmsgNotifications();
		System.out.println("chat notifiction data " + customMsg);
		Gson gson = new Gson();
		try {
			custNotify = gson.fromJson(customMsg,
					Constants.ChatmsgNotifications.class);
		} catch (Exception e) {
			Log.e(TAG, " Custom notification parsing failed " + e);
			return;
		}
		// Gson returns null for empty input, which is why custNotify itself is checked along with
		// the three required fields.
		if (custNotify != null && custNotify.group_id != null
				&& custNotify.groupname != null && custNotify.category != null) {
			CommFunc.ChatMsgNotification(custNotify.title, custNotify.sub,
					custNotify.msg, custNotify.group_id, custNotify.groupname,
					custNotify.category);
		} else
			Log.e(TAG, "in else of chat msg type notification");
	}

	/**
	 * Shows a server-defined notification, with a picture when an image URI is given, and
	 * acknowledges platform messages to the server.
	 */
	public void HandleCustomMsg(String customMsg) {

		Constants.CustomNotifications custNotify = new Constants.CustomNotifications();
		System.out.println("" + customMsg);
		Gson gson = new Gson();
		try {
			custNotify = gson.fromJson(customMsg,
					Constants.CustomNotifications.class);
		} catch (Exception e) {
			Log.e(TAG, " Custom notification parsing failed " + e);
			return;
		}
		// The match is case-sensitive, so only subjects containing "Platform" with a capital P are
		// acknowledged as PLATFORM pushes.
		if (custNotify.sub.contains("Platform")) {
			SendRequests.sendAcknowledge(custNotify.msg, "PUSH", "PLATFORM");
		}
		// A null or empty image URI selects the text-only notification. The two CommFunc calls
		// take pnr and imguri in different positions.
		if (custNotify.imguri == null
				|| custNotify.imguri.equalsIgnoreCase(""))
			CommFunc.CustomNotification(custNotify.title, custNotify.sub,
					custNotify.msg, custNotify.uri, custNotify.pnr, null);
		else
			CommFunc.CustomPicNotification(custNotify.title, custNotify.sub,
					custNotify.msg, custNotify.uri, custNotify.imguri,
					custNotify.pnr);
	}

	/**
	 * Turns a live train location push into a notification with the current station, the delay,
	 * the next station and the distance. A tracked train and a PNR journey differ in where the
	 * route data comes from and which screen a tap opens.
	 */
	public void HandleLocationUpdateNotification(String LocationUpdate) {
		System.out.println(TAG + "in gcm service");

		int delay;
		String msg = "";
		String delay_msg = "";
		String title = "";
		String next = " ";
		String Finaldist = "";
		boolean bJourneyCompleted = false;
		if (LocationUpdate == null)
			return;
		ReservationType rt = new ReservationType();
		// CommFunc.refreshLocation decides whether this payload is handled at all, and a false
		// result ends the method before parsing.
		if (!CommFunc.refreshLocation(LocationUpdate))
			return;

		Constants.ServerTrainUpdate LocationStatus = new Constants.ServerTrainUpdate();
		Gson gson = new Gson();
		try {
			LocationStatus = gson.fromJson(LocationUpdate,
					Constants.ServerTrainUpdate.class);
		} catch (Exception e) {
			Log.e(TAG, " PNR Parse failed " + e);
			return;
		}
		title = "Live Train Updates";
		// The delay is a string of whole minutes. A negative value means the train is early, so
		// the field must parse as an int or the method throws.
		delay = Integer.parseInt(LocationStatus.delay);
		try {
			msg = new String(LocationStatus.current_station_name);
		} catch (NullPointerException e) {
		}
		Log.e(TAG, "Delay  " + delay);
		// For example, "45" gives " late by  45 mins", "135" gives " late by  2 hr 15 mins", and
		// "-10" has its sign removed to give " early on 10 mins".
		if (delay == 0)
			delay_msg = " on right time ";
		if (delay > 0) {

			String deleymsg = "" + LocationStatus.delay;
			Log.i(TAG, "" + deleymsg);
			// Exactly 60 is not split into hours, so it reads "60 mins".
			if (delay > 60) {
				int hh = delay / 60;
				int mm = delay % 60;
				deleymsg = hh + " hr " + mm;
			}
			delay_msg = " late by  " + deleymsg + " mins";
		}
		if (delay < 0)
			delay_msg = " early on "
					+ LocationStatus.delay.substring(1,
							LocationStatus.delay.length()) + " mins";
		Constants.PNRStatusResponse pnrStatus = new Constants.PNRStatusResponse();
		String jid = LocationStatus.jid;
		Intent inCustom;
		int distance;
		String nextStationName;
		// A live-tracked train opens the OMitra map fragment and takes its next station from the
		// saved live status. Otherwise the stored PNR response supplies the train, the boarding
		// point and the destination.
		if (CommFunc.IsLiveTrainTracked(jid)) {
			inCustom = new Intent(getApplicationContext(), OMitra.class);
			CommFunc.setOMitraFrag("LiveTrainTrackMap");
			nextStationName = GetNotificationMsg(LocationStatus, jid);
			distance = GetDistance(LocationStatus.distance,
					LocationStatus.train_no, nextStationName);
		} else {
			DbHelperPNRTable dbPnr = new DbHelperPNRTable();
			String pnr_response = dbPnr.getPnrStatusForJid(jid);

			gson = new Gson();
			try {
				pnrStatus = gson.fromJson(pnr_response,
						Constants.PNRStatusResponse.class);
				if (pnrStatus == null) {
					return;
				}
			} catch (Exception e) {
				Log.d(TAG, " PNR Parse failed " + e);
				return;
			}

			DbLocation dbl = new DbLocation();
			// When this returns true for the destination code, bJourneyCompleted suppresses every
			// notification further down.
			bJourneyCompleted = dbl.IsLocationPresentCount(pnrStatus.jid,
					pnrStatus.pnr_status.reservation_upto.code.trim());
			title = GetTrainUpdateTitle(pnrStatus.pnr_status.train_name);
			nextStationName = GetNotificationMsgPNRTrack(LocationStatus,
					pnrStatus, jid);

			distance = GetDistance(LocationStatus.distance,
					LocationStatus.train_no, nextStationName);
			inCustom = new Intent(getApplicationContext(), TabsSwipe.class);
			inCustom.putExtra("location_response", LocationUpdate);
			inCustom.putExtra("pnr_response", pnr_response);
			inCustom.putExtra("tab_screen", "PNR_DETAILS");
			inCustom.putExtra("JID", jid);
			// Arrival alarms are reconsidered only for delays over 30 minutes, and only on the PNR
			// path.
			if (delay > 30)
				UpdateTrainArrivalAlarm(pnr_response,
						LocationStatus.current_station_code, delay);
		}

		String dist = Integer.toString(distance);
		// Nothing is posted unless the live-train preference is 1. The intent flags and the
		// PendingIntent are built only inside this block.
		if (1 == CommPref.getLiveTrainUpdatePref() && !bJourneyCompleted) {
			if (nextStationName != null)
				next = " Next - " + nextStationName + " , around";

			if (dist != null)
				Finaldist = dist + " km away";

			inCustom.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					inCustom, PendingIntent.FLAG_UPDATE_CURRENT);

			CommFunc.LiveTrainNotification(title, msg, delay_msg, next,
					Finaldist, "", contentIntent);

			// A tracked train gets a second notification, titled with the trainName that
			// GetNotificationMsg set earlier in the same call.
			if (CommFunc.IsLiveTrainTracked(jid)) {
				CommFunc.LiveTrainNotification(trainName, msg, delay_msg, next,
						Finaldist, "", contentIntent);
			}
		}
	}

	/**
	 * Shows a wake-up push right away, then repeats it with a server acknowledgement, and a siren
	 * when the alarm flag is 1, if the push time falls on today's date within the window checked
	 * below.
	 */
	public void HandlePushWakeupAlarm(String json_msg) {
		if (json_msg == null)
			return;
		Log.i(TAG, "" + json_msg);
		System.out.println(TAG + "" + json_msg);
		String title = "Wake Up Alarm";

		Gson gson = new Gson();
		Constants.PushWakeup wakeup;

		try {
			wakeup = gson.fromJson(json_msg, Constants.PushWakeup.class);
			Log.e(TAG, " PushWakup parsed ");
		} catch (Exception e) {
			Log.e(TAG, " PushWakup parse failed " + e);
			return;
		}

		// show push alarms immediately
		CommFunc.WakeupPushNotification(wakeup.msg, title, wakeup.imguri);

		// The current time is formatted in the same "yyyy-MM-dd HH:mm" layout that wakeup.time
		// must follow, because fixed substrings are read from both strings: characters 0–10 for
		// the date, 11–13 for the hour and 14–16 for the minutes.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		String currdate = simpleDateFormat.format(cal.getTime());
		Log.i(TAG, " Current date : " + currdate);

		Log.i(TAG, " Push  date : " + wakeup.time);

		// The date parts must match exactly, so a push from the previous day never fires.
		if (wakeup.time != null
				&& currdate.substring(0, 10).equalsIgnoreCase(
						wakeup.time.substring(0, 10))) {
			int hh1;
			int hh2;

			int hhdiff;
			int mm2;
			int mm1;
			int mindiff;
			Log.i(TAG, "" + currdate.substring(11, 13));
			hh1 = Integer.parseInt(currdate.substring(11, 13));
			hh2 = Integer.parseInt(wakeup.time.substring(11, 13));
			hhdiff = hh1 - hh2;
			// Only the same hour, or the hour just after the push hour, is considered. Any other
			// hour difference falls through to the log line.
			if (hhdiff >= 0 && hhdiff <= 1) {
				if (hhdiff == 1) {
					mm1 = Integer.parseInt(currdate.substring(14, 16));
					mm2 = Integer.parseInt(wakeup.time.substring(14, 16));
					// Across the hour. For example, now 07:05 against push 06:55 gives 10 and
					// fires, while 07:10 against 06:05 gives 65 and does not.
					mindiff = 60 + mm1 - mm2;
					if (mindiff < 15) {
						SendRequests.sendAcknowledge(wakeup.msg, "PUSH",
								"WAKEUP");
						CommFunc.WakeupPushNotification(wakeup.msg, title,
								wakeup.imguri);
						if (CommPref.getAlarmFlag() == 1)
							CommFunc.onAlarmSiran();
						Log.i(TAG, "" + mindiff);
					} else
						Log.i(TAG, "" + mindiff);

				} else {
					// Same hour: for example, now 07:20 against a push at 07:10 gives 10, which is
					// under 15, so the push fires.
					mm1 = Integer.parseInt(currdate.substring(14, 16));
					mm2 = Integer.parseInt(wakeup.time.substring(14, 16));
					mindiff = mm1 - mm2;
					if (mindiff < 15) {
						SendRequests.sendAcknowledge(wakeup.msg, "PUSH",
								"WAKEUP");
						CommFunc.WakeupPushNotification(wakeup.msg, title,
								wakeup.imguri);
						if (CommPref.getAlarmFlag() == 1)
							CommFunc.onAlarmSiran();
						Log.i(TAG, "" + mindiff);
					}

				}
			}

			else
				Log.i(TAG, "Nothng");
		}
	}

	/**
	 * Records a food order's new status in the local order table and tells the user.
	 */
	public void HandlePushFoodOrderStatus(String json_msg) {

		Gson gson = new Gson();
		Constants.FoodOrderStatus Orderstatus;
		try {
			Orderstatus = gson.fromJson(json_msg,
					Constants.FoodOrderStatus.class);
		} catch (Exception e) {
			Log.e(TAG, " Parsing failed " + e);
			return;
		}
		DBFoodOrderList updateStatus = new DBFoodOrderList();
		updateStatus.UpdateFoodOrderStatus(Orderstatus.order_id,
				Orderstatus.order_status);
		// For order 42 with status "DELIVERED", the notification subject reads "Your food order 42
		// has been " and the message reads "DELIVERED".
		CommFunc.CustomNotification(
				" ",
				"Your food order " + Orderstatus.order_id + " has been ",
				Orderstatus.order_status + "", Orderstatus.uri, null, null);

	}

	/**
	 * Prompts the user to update only when the pushed version number is higher than the one stored
	 * in preferences.
	 */
	public void HandlePushAppUpdates(String json_msg) {

		Gson gson = new Gson();
		Constants.AppUpdates appUpdates;
		try {
			appUpdates = gson.fromJson(json_msg, Constants.AppUpdates.class);
			if (appUpdates == null)
				return;
		} catch (Exception e) {
			Log.e(TAG, " Parsing failed " + e);
			return;
		}
		Log.e(TAG, " current version " + CommPref.getAppVersionPref());
		Log.e(TAG, " updated version " + appUpdates.app_version);
		if (appUpdates != null) {
			// The comparison is strict, so a push carrying the installed version number produces
			// nothing.
			if (appUpdates.app_version > CommPref.getAppVersionPref())
				CommFunc.AppUpdateNotification("", "Update OMitra App",
						appUpdates.msg, appUpdates.imguri);
		}
	}

	/**
	 * Applies each setting flag present in the payload and leaves absent ones unchanged. Each flag
	 * is handled independently, so one push can change several settings.
	 */
	public void HandleSttingFlagUpdates(String json_msg) {

		Gson gson = new Gson();
		Constants.SettingFlag settingFlag;
		Log.i(TAG, " setting gcm data" + json_msg);
		try {
			settingFlag = gson.fromJson(json_msg, Constants.SettingFlag.class);
			if (settingFlag == null)
				return;
		} catch (Exception e) {
			Log.e(TAG, " Parsing failed " + e);
			return;
		}

		// The ads, wake-up alarm and live-notification flags are acknowledged to the server, and
		// the route flag is stored without an acknowledgement.
		if (settingFlag.adFlag != null) {
			CommPref.setAdVisibility(settingFlag.adFlag);
			SendRequests.sendSettingFlagAck(settingFlag.adFlag, "ADS");
		}
		if (settingFlag.routeFlag != null) {
			CommPref.setPnrStatusFetchFlag(settingFlag.routeFlag);

		}
		// The wake-up and live-notification flags must be integer strings, since Integer.parseInt
		// throws on anything else.
		if (settingFlag.wakeupFlag != null) {
			CommPref.setAlarmFlag(Integer.parseInt(settingFlag.wakeupFlag));
			SendRequests.sendSettingFlagAck(settingFlag.wakeupFlag,
					"WAKEUP_ALARM");
		}
		if (settingFlag.liveNotificationFlag != null) {
			CommPref.setLiveTrainUpdatePref(Integer
					.parseInt(settingFlag.liveNotificationFlag));
			SendRequests.sendSettingFlagAck(settingFlag.liveNotificationFlag,
					"LIVE_NOTIFICATION");
		}
		// A subject and message are shown only when no route flag came in the same push.
		if (settingFlag.subject != null && settingFlag.msg != null) {
			if (settingFlag.routeFlag == null)
				CommFunc.CustomNotification("", settingFlag.subject,
						settingFlag.msg, null, null, null);
		}
	}

	/**
	 * Works out the next station name for a live-tracked train from the live status saved in
	 * preferences. As a side effect it sets trainName and may change the current station code of
	 * the location it is given.
	 */
	public String GetNotificationMsg(Constants.ServerTrainUpdate LocationStatus,
			String jid) {
		Constants.LiveTrainStatusResponse liveStatus = new Constants.LiveTrainStatusResponse();
		String liveStationResp = CommPref.getLiveTrainResponsePref();
		// A saved response of 10 characters or fewer is treated as absent, and an empty string is
		// returned.
		if (liveStationResp == null || !(liveStationResp.length() > 10))
			return "";

		Gson gson = new Gson();
		try {
			liveStatus = gson.fromJson(liveStationResp,
					Constants.LiveTrainStatusResponse.class);
		} catch (Exception e) {
			return "";
		}
		String nextStationName = "";
		// Sets the shared title that HandleLocationUpdateNotification uses for its second
		// notification.
		trainName = GetTrainUpdateTitle(liveStatus.train_route.train.name);
		DbLocation dbl = new DbLocation();

		boolean unkwnStn = false;
		DbTrainRoute dbtr = new DbTrainRoute();
		if (LocationStatus != null
				&& !dbtr.isLocPresentInRoute(LocationStatus,
						liveStatus.train_route.train.number)) {
			// fall back to the latest earlier location that lies on the route
			List<Constants.ServerTrainUpdate> tempLoc = dbl.GetAllLocations(jid);
			// The search starts at the second-newest stored location, so the newest entry is
			// skipped. The first earlier location found on the route replaces the current station
			// code in the caller's object.
			for (int i = tempLoc.size() - 2; i >= 0; i--) {
				if (dbtr.isLocPresentInRoute(tempLoc.get(i),
						liveStatus.train_route.train.number)) {
					LocationStatus.current_station_code = tempLoc.get(i).current_station_code;
					unkwnStn = true;
					break;
				}
			}
		}
		// unkwnStn tells getJourneyUpdate whether the station code is one substituted from
		// history. A null update leaves the result as an empty string.
		Constants.JourneyUpdate update = dbtr.getJourneyUpdate(
				liveStatus.train_route.train.number,
				LocationStatus.current_station_code,
				liveStatus.startingStationCode.trim(),
				liveStatus.endingStationCode.trim(), unkwnStn,
				LocationStatus.distance);

		if (update != null)
			nextStationName = update.next_st.trim();

		return nextStationName;
	}

	/**
	 * Builds the live-update title from a train name, shortening long names so the title stays
	 * short.
	 */
	private String GetTrainUpdateTitle(String name) {
		String title;
		// Names of up to 12 characters are kept whole, and longer ones are cut to their first 11.
		// For example, a 13-character name keeps only its first 11 characters before " Live Train
		// Updates".
		if (name.length() <= 12)
			title = name + " Live Train Updates";
		else
			title = name.substring(0, 11) + " Live Train Updates";

		return title;
	}

	public static int GetDistance() {

		int distance = 0;
		Constants.PNRStatusResponse pnrStatus = new Constants.PNRStatusResponse();
		Constants.JourneyUpdate update = new Constants.JourneyUpdate();
		Constants.ServerTrainUpdate LocationStatus = new Constants.ServerTrainUpdate();
		ReservationType rt = new ReservationType();
		DbTrainRoute dbtr = new DbTrainRoute();

		if (LocationStatus.distance != -1 && LocationStatus.distance != 0) {

			int currStaDis = LocationStatus.distance;
			Log.i("", "" + currStaDis);

			int nextStnDis = rt.GetDistace(pnrStatus.pnr_status.train_num,
					update.next_st_code);

			if (nextStnDis != -1)
				distance = nextStnDis - currStaDis;
		}
		Log.i("Get Distance", "Train Number" + pnrStatus.pnr_status.train_num);
		Log.i("", "" + update.next_st_code);
		return distance;
	}

	/**
	 * Works out the next station in the same way as GetNotificationMsg, using the train number and
	 * the boarding and destination codes from a stored PNR response.
	 */
	private String GetNotificationMsgPNRTrack(Constants.ServerTrainUpdate LocationStatus,
			Constants.PNRStatusResponse pnrStatus, String jid) {

		DbLocation dbl = new DbLocation();
		boolean unkwnStn = false;
		DbTrainRoute dbtr = new DbTrainRoute();
		if (LocationStatus != null
				&& !dbtr.isLocPresentInRoute(LocationStatus,
						pnrStatus.pnr_status.train_num)) {
			List<Constants.ServerTrainUpdate> tempLoc = dbl.GetAllLocations(jid);
			for (int i = tempLoc.size() - 2; i >= 0; i--) {
				if (dbtr.isLocPresentInRoute(tempLoc.get(i),
						pnrStatus.pnr_status.train_num)) {
					LocationStatus.current_station_code = tempLoc.get(i).current_station_code;
					unkwnStn = true;
					break;
				}
			}
		}
		Constants.JourneyUpdate update = dbtr.getJourneyUpdate(
				pnrStatus.pnr_status.train_num,
				LocationStatus.current_station_code,
				pnrStatus.pnr_status.boarding_point.code.trim(),
				pnrStatus.pnr_status.reservation_upto.code.trim(), unkwnStn,
				LocationStatus.distance);
		// Returns null rather than an empty string when no next station is known. The caller then
		// leaves out the "Next -" text.
		String nxtStn = null;
		if (update != null && update.next_st != null)
			nxtStn = update.next_st.trim();
		return nxtStn;

	}

	/**
	 * Returns the distance in km from the train's current position to the named next station, or 0
	 * when the route, the position or the station distance is unknown.
	 */
	public static int GetDistance(int currStaDis, String trainno,
			String Nextstation) {

		DbTrainRoute dbtr = new DbTrainRoute();
		Constants.TrainRouteResponse trainRouteResp = new Constants.TrainRouteResponse();
		trainRouteResp = dbtr.Get(trainno);

		int nextStnDis;
		String nextStacode = null;
		int distance = 0;

		if (trainRouteResp != null) {

			List<Constants.TrainRoute> trainRouteData = trainRouteResp.train.route;
			// The loop does not stop at the first match, so if two stations share a name the last
			// one's code is used. A null name matches nothing and leaves the code null.
			for (int i = 0; i < trainRouteData.size(); i++) {

				if (trainRouteData.get(i).station.name
						.equalsIgnoreCase(Nextstation))
					nextStacode = trainRouteData.get(i).station.code;
			}
			Log.i("", "Code" + nextStacode);

			ReservationType rt = new ReservationType();

			Log.i("", "" + currStaDis);

			// A current distance of -1 or 0 counts as unknown. Otherwise, for example, a next
			// station at 250 km with the train at 230 km gives 20.
			if (currStaDis != -1 && currStaDis != 0) {

				nextStnDis = rt.GetDistace(trainno, nextStacode);

				Log.i("", "" + trainno);
				Log.i("", "" + nextStnDis);

				if (nextStnDis != -1)
					distance = nextStnDis - currStaDis;
			}

		}
		return distance;
	}

	/**
	 * Reschedules the arrival alarms for a delayed PNR journey when the train has reached the stop
	 * just before the destination.
	 */
	private void UpdateTrainArrivalAlarm(String pnr_response,
			String currStationCode, int delay) {

		ReservationType rt = new ReservationType();

		Constants.PNRStatusResponse pnrStatus = new Constants.PNRStatusResponse();
		Gson gson = new Gson();
		try {
			pnrStatus = gson.fromJson(pnr_response,
					Constants.PNRStatusResponse.class);
			if (pnrStatus == null) {
				return;
			}
		} catch (Exception e) {
			Log.d(TAG, " PNR Parse failed " + e);
			return;
		}

		DbTrainRoute dbt = new DbTrainRoute();
		Constants.TrainRouteResponse trainRouteResp = dbt
				.Get(pnrStatus.pnr_status.train_num);

		if (trainRouteResp == null) {
			return;
		}
		Constants.TrainDetails details = trainRouteResp.train;

		List<Constants.TrainRoute> trainRouteData = details.route;

		// Spaces are removed from the destination code so that it matches the route's station
		// codes.
		Constants.TrainRoute route = rt.GetStationInfo(
				pnrStatus.pnr_status.reservation_upto.code.trim().replaceAll(
						"\\s+", ""), trainRouteData);

		if (route == null) {
			return;
		}
		// only when the train is at the station just before the destination
		if (!currStationCode.equalsIgnoreCase(trainRouteData.get(
				(Integer.parseInt(route.no) - 2)).station.code.trim())) {
			return;
		}
		// dayCount is the arrival day minus the boarding day from the route. For example, day "2"
		// minus day "1" gives 1, which ConvertDatetoAlarmTime uses to move the alarm onto the
		// right date.
		int dayCount = 0;
		Long pnrNumJouTimeArr = null;
		int seconds = 60;
		int millisecondstotime = 1000;
		String dateArr;

		// The delay in minutes becomes milliseconds. For example, 45 gives 45 × 60 × 1000 =
		// 2,700,000.
		Long delayInMilliseconds = Long.parseLong(String.valueOf(delay * seconds
				* millisecondstotime));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long timeInMillisecondsArr = 0;
		long currentTime = System.currentTimeMillis();
		Constants.TrainRoute deptStation = rt.GetBoardingDeparture(pnr_response);
		Constants.TrainRoute arvlStation = rt.GetArrivalTime(pnr_response);
		// Without route times for both the boarding and arrival stations, the arrival is taken as
		// midnight on the date of journey, and dayCount stays 0.
		if (deptStation != null && arvlStation != null) {
			dayCount = Integer.parseInt(arvlStation.day)
					- Integer.parseInt(deptStation.day);
			dateArr = pnrStatus.pnr_status.doj + " "
					+ arvlStation.arrival_time;

		} else {
			dateArr = pnrStatus.pnr_status.doj + " 00:00";
		}
		try {
			// The date of journey must be in yyyy-MM-dd form to match the pattern. On a parse
			// failure timeInMillisecondsArr stays 0, and the delay is not added.
			timeInMillisecondsArr = sdf.parse(dateArr).getTime();
			timeInMillisecondsArr += delayInMilliseconds;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The alarms are set only when the delayed arrival, on its day, is still in the future.
		if (currentTime < CommFunc.ConvertDatetoAlarmTime(dayCount,
				Long.toString(timeInMillisecondsArr), 0, 0))
			pnrNumJouTimeArr = timeInMillisecondsArr;

		// Both alarms are skipped when the delayed arrival is not still ahead.
		if (pnrNumJouTimeArr == null)
			return;
		// before 30 mins from arrival
		CommFunc.setTrainAlarmArvl(CommFunc.ConvertDatetoAlarmTime(
				dayCount, Long.toString(pnrNumJouTimeArr), 0, 30),
				pnrStatus.pnr_status.pnr);
		// after 30 mins from arrival
		CommFunc.setTrainAlarmArvlAfter(CommFunc.ConvertDatetoAlarmTime(
				dayCount, Long.toString(pnrNumJouTimeArr), 0, -30),
				pnrStatus.pnr_status.pnr);
	}

}
