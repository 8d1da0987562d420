/*
 * Queries the rail enquiry web form for one train's running status at a given station and, if the
 * reply is usable, stores it with the cached route and refreshes the location. It sends a
 * form-encoded POST through OkHttp with the journey date and today's date, both converted by
 * CommFunc.getDateLiveFormat. In the async callback it parses the returned page with
 * CommFunc.parseTrainStatusFromRail, passing in the previous reading's actual time, scheduled time
 * and distance. A non-empty route cached in DbTrainRoute is required; without one, or when parsing
 * returns null, only a toast is shown. Callbacks run on an OkHttp worker thread, so the failure
 * and parse-error toasts are posted to the main looper.
 */
package com.torlavik.omitraapp.volley;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.db.DbTrainRoute;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SVLiveStatusRailServer {

    private static final String TAG = SVLiveStatusRailServer.class.getSimpleName();



    /**
     * src is sent as jStation, and day1 must have at least three characters because only its first
     * three go into jDateDay. curactdp, curschdp and dist come from an earlier parse and are
     * handed to the parser unchanged.
     */
    public static void getLiveStsFrmRailServer(final String responseData, final String trainNum, final String jDate,String src,String day1,final String curactdp,final String curschdp,final int dist){
        OkHttpClient client = new OkHttpClient();

        // Converts the journey date into the form's date format; the conversion itself is done by
        // CommFunc.
        String journeyDate = CommFunc.getDateLiveFormat(jDate);
        DateFormat DF= new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        // Today's date as yyyy-MM-dd, converted the same way and sent as jDateMap.
        String currentDateTimeString = DF.format(date).toString();
        final String journeyDatemap = CommFunc.getDateLiveFormat(currentDateTimeString);
        String day = day1;
        // substring(0,3) throws if day1 is shorter than three characters; for example, "Monday"
        // becomes "Mon".
        day = day.substring(0,3);
        Log.i(TAG,"Parameters for Live status "+ trainNum +"day " + day + "journey date" + journeyDate);
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        // Values are joined by plain concatenation without URL encoding, so they must already be
        // form-safe; "%23false" is the percent-encoded "#false" appended to the station.
        RequestBody body = RequestBody.create(mediaType, "trainNo="+trainNum+"&arrDepFlag=A&jStation="+src+"%23false&jDate="+journeyDate+"&jDateMap="+journeyDatemap+"&jDateDay="+day);
        // Browser-style headers are sent with the form post, with the referer set to the station
        // list page of the same service.
        Request request = new Request.Builder()
                .url("https://enquiry.indianrail.gov.in/mntes/q?opt=TrainRunning&subOpt=ShowRunC")
                .post(body)
                .addHeader("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
                .addHeader("accept-encoding", "deflate")
                .addHeader("accept-language", "en-US,en;q=0.5")
                .addHeader("connection", "keep-alive")
                .addHeader("cookie", "_ga=<GA_CLIENT_ID>; cqPKh4rwsO=<SESSION_TOKEN>; _gat=1")
                .addHeader("host", "www.indianrail.gov.in")
                .addHeader("referer", "https://enquiry.indianrail.gov.in/mntes/q?opt=TrainRunning&subOpt=FindStationList")
                .addHeader("user-agent", "Mozilla/5.0 (X11; Ubuntu; Linux i686; rv:37.0) Gecko/20100101 Firefox/37.0")
                .addHeader("content-length", "99")
                .addHeader("content-type", "application/x-www-form-urlencoded")
                .addHeader("cache-control", "no-cache")
                .addHeader("postman-token", "70a04af6-98b0-d03f-df13-4574cd374abd")
                .build();
        Log.i(TAG,"request to rail server "+request);
        // enqueue returns at once; both callbacks run later on an OkHttp worker thread, not the UI
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, IOException e) {
                Log.i(TAG,"request to rail server "+request);
                CommFunc.StopProgressBar();
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    public void run() {
                        CommFunc.showToastMsg("Network Error please try after some time !");
                    }
                });

            }

            @Override
            public void onResponse(Response response) throws IOException {
                CommFunc.StopProgressBar();
                // A non-2xx status throws after the toast, which ends the callback, so none of the
                // code below runs.
                if (!response.isSuccessful()) {
                    CommFunc.showToastMsg("Network Error please try after some time !");
                    System.out.println("response of live train exception" + response);

                    throw new IOException("Unexpected code " + response);

                }

                // body().string() consumes the whole body, so it can be read only once.
                final String responsestr = response.body().string();
                System.out.println("response of live train status server" + responsestr);
                Gson gson = new Gson();

                Constants.ServerTrainUpdate trnUpd = new Constants.ServerTrainUpdate();
                Constants.LiveTrainStatusResponse lvtrn =  new Constants.LiveTrainStatusResponse();
                Constants.TrainRouteResponse trnResp = new Constants.TrainRouteResponse();
                DbTrainRoute dbRt = new DbTrainRoute();
                // Route that SVLiveTrainStatus stored for this train number when the app server
                // returned one; null if none was stored.
                Constants.TrainRouteResponse trnRoute = dbRt.Get(trainNum);

                // Returns null when the page cannot be turned into a status.
                final Constants.ServerTrainUpdate parsedResponse = CommFunc.parseTrainStatusFromRail(responsestr, trainNum, jDate,curactdp,curschdp,dist);
                if(parsedResponse == null){
                    Log.i(TAG,"Some Error" );
                    CommFunc.StopProgressBar();
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        public void run() {
                            CommFunc.showToastMsg("Network Error please try after some time !");
                        }
                    });
                }
                else if (trnRoute != null && trnRoute.train != null && trnRoute.train.route != null && !trnRoute.train.route.isEmpty()) {
                    lvtrn.status_code = "200";
                    lvtrn.startingStationCode = trnRoute.train.route.get(0).station.code;
                    // For example, a 12-stop route reads indexes 0 and 11.
                    lvtrn.endingStationCode = trnRoute.train.route.get(trnRoute.train.route.size() - 1).station.code;
                    lvtrn.train_route = trnRoute;

                    lvtrn.train_update = parsedResponse;
                    // Wrapped in the same LiveTrainStatusResponse shape the app server returns, so
                    // it can go into the same preference SVLiveTrainStatus writes.
                    String responseData = gson.toJson(lvtrn);
                    String trnStatusResp = gson.toJson(parsedResponse);
                    if(parsedResponse == null){
                        Log.i(TAG,"Some Error" );
                    }
                    else{
                        Log.i(TAG,"resonse in required format from rail server " + trnStatusResp);
                        // The full wrapped response goes into preferences, while refreshLocation
                        // gets only the serialised train update.
                        CommPref.setLiveTrainResponsePref(responseData);
                        CommFunc.refreshLocation(trnStatusResp);
                    }

                }else {
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        public void run() {
                            CommFunc.showToastMsg("Network Error please try after some time !");
                        }
                    });
                }




            }


        });
    }
}
