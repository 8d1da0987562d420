/*
 * Gets a train's running status from the rail enquiry form first and falls back to the app server.
 * Any network failure, non-2xx status or unparsable page calls
 * SVLiveTrainStatus.getLiveTrainStatus with an empty type, which lets the server reply drive the
 * display. A parsed reply is wrapped in the server's LiveTrainStatusResponse shape, using the
 * route cached in DbTrainRoute. A tracking request of type "saveonserver" is then sent, whose
 * successful reply is parsed but not shown. The reading is shown at once unless the current
 * station is neither "Source" nor the station CommFunc.prevStnDetail returns. In that case, if the
 * journey date is today, SVLiveStatusRailServer queries again at that station.
 */
package com.torlavik.omitraapp.volley;

import android.content.Context;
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

public class SVLiveTrnStsFrmRail {

    private static final String TAG = SVLiveTrnStsFrmRail.class.getSimpleName();



    /**
     * jDate is the train's start date and supplies the day of the week; sr is sent as the station.
     * con is used only for the fallback call.
     */
    public static void getLiveStsFrmRailServer(final String trainNum, final String jDate,String sr,Context con){
        OkHttpClient client = new OkHttpClient();
        DateFormat DF= new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String currentDateTimeString = DF.format(date).toString();
        String day = CommFunc.getDayFromDate(jDate);
        String src = sr;
        // substring(0,3) throws if the day string is shorter than three characters.
        day = day.substring(0,3);
        String journeyDate = CommFunc.getDateLiveFormat(jDate);
        // A final copy, so the callback can pass the short day on to SVLiveStatusRailServer.
        final String day1 = day;
        // Today's date in the form's format; it is compared with journeyDate later to decide
        // whether a second query is made.
        String journeyDatemap = CommFunc.getDateLiveFormat(currentDateTimeString);
        Log.i(TAG,"Parameters for Live status "+ trainNum +"day " + day + "journey date" + journeyDate +"journey date map "+ journeyDatemap);
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        // Values are concatenated without URL encoding, so they must already be form-safe.
        RequestBody body = RequestBody.create(mediaType, "trainNo="+trainNum+"&arrDepFlag=A&jStation="+src+"%23false&jDate="+journeyDate+"&jDateMap="+journeyDatemap+"&jDateDay="+day);
        Request request = new Request.Builder()
                .url("https://enquiry.indianrail.gov.in/mntes/q?opt=TrainRunning&subOpt=ShowRunC")
                .post(body)
                .addHeader("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
                .addHeader("accept-encoding", "deflate")
                .addHeader("accept-language", "en-US,en;q=0.5")
                .addHeader("connection", "keep-alive")
                .addHeader("cookie", "_ga=<GA_CLIENT_ID>; cqPKh4rwsO=<SESSION_TOKEN>; _gat=1")
                .addHeader("host", "enquiry.indianrail.gov.in")
                .addHeader("referer", "https://enquiry.indianrail.gov.in/mntes/q?opt=TrainRunning&subOpt=FindStationList")
                .addHeader("user-agent", "Mozilla/5.0 (X11; Ubuntu; Linux i686; rv:37.0) Gecko/20100101 Firefox/37.0")
                .addHeader("content-length", "99")
                .addHeader("content-type", "application/x-www-form-urlencoded")
                .addHeader("cache-control", "no-cache")
                .addHeader("postman-token", "70a04af6-98b0-d03f-df13-4574cd374abd")
                .build();
        Log.i(TAG,"request to rail server "+request);
        // Both callbacks run on an OkHttp worker thread, not the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, IOException e) {
                Log.i(TAG,"request to rail server "+request);
                // Fall back to the app server when the rail enquiry fails
                SVLiveTrainStatus.getLiveTrainStatus(trainNum,jDate,con,"");
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    public void run() {

                    }
                });

            }

            @Override
            public void onResponse(Response response) throws IOException {

                if (!response.isSuccessful()) {
                    System.out.println("response of live train exception" + response);
                    // The fallback is queued before the throw, so the server request still goes
                    // out even though the callback ends with the exception.
                    SVLiveTrainStatus.getLiveTrainStatus(trainNum,jDate,con,"");
                    throw new IOException("Unexpected code " + response);

                }
                Gson gson = new Gson();
                // The body can be read only once, so it is kept in this string.
                final String responsestr = response.body().string();
                System.out.println("response of live train status" + responsestr);
                Constants.ServerTrainUpdate trnUpd = new Constants.ServerTrainUpdate();
                Constants.LiveTrainStatusResponse lvtrn =  new Constants.LiveTrainStatusResponse();
                Constants.TrainRouteResponse trnResp = new Constants.TrainRouteResponse();
                DbTrainRoute dbRt = new DbTrainRoute();
                // Null when the app server has never returned a route for this train.
                Constants.TrainRouteResponse trnRoute = dbRt.Get(trainNum);
                Log.i(TAG,"train route in live status" + trnRoute);

                // No earlier reading exists on this first query, so null, null and 0 are passed
                // for the previous times and distance.
                Constants.ServerTrainUpdate parsedResponse = CommFunc.parseTrainStatusFromRail(responsestr, trainNum, jDate,null,null,0);
                if(parsedResponse == null){
                    Log.i(TAG,"Some Error" );
                    SVLiveTrainStatus.getLiveTrainStatus(trainNum,jDate,con,"");
                }
                else{

                    // Without a cached route, lvtrn carries only train_update and no status_code.
                    if(trnRoute != null){
                        lvtrn.status_code = "200";
                        lvtrn.startingStationCode = trnRoute.train.route.get(0).station.code;
                        // The first and last stops give the start and end codes; for example, 12
                        // stops read indexes 0 and 11.
                        lvtrn.endingStationCode = trnRoute.train.route.get(trnRoute.train.route.size()-1).station.code;
                        lvtrn.train_route = trnRoute;
                    }

                    lvtrn.train_update = parsedResponse;
                    String responseData = gson.toJson(lvtrn);
                    String trnStatusResp = gson.toJson(parsedResponse);

                    Log.i(TAG,"resonse in required format from rail" + responseData);
                    // prevStnDetail works from the current station and distance; its code becomes
                    // the station for any second query.
                    String prevCode = CommFunc.prevStnDetail(parsedResponse.current_station_code,parsedResponse.distance,trainNum,jDate);

                    Log.i(TAG,"Previous Station code  " + prevCode);

                    // Sent on every successful parse, before the display choice; its reply
                    // overwrites SVLiveTrainStatus.liveStatus but is not shown.
                    SVLiveTrainStatus.getLiveTrainStatus(trainNum,jDate,con,"saveonserver");
                    // A current station of "Source" is shown straight away, with no second query.
                    if (parsedResponse.current_station_code.equalsIgnoreCase("Source"))
                    {
                        CommFunc.StopProgressBar();
                        CommPref.setLiveTrainResponsePref(responseData);
                        CommFunc.refreshLocation(trnStatusResp);

                    }else{
                        // When the current station already equals prevCode, this reading is used
                        // as is.
                        if(parsedResponse.current_station_code.equalsIgnoreCase(prevCode)){
                            CommFunc.StopProgressBar();
                            CommPref.setLiveTrainResponsePref(responseData);
                            CommFunc.refreshLocation(trnStatusResp);
                        }
                        else{

                            // A second query is made only when the start date is today;
                            // SVLiveStatusRailServer then stops the progress bar and either stores
                            // and shows its own reading or shows a toast.
                            if(journeyDate.equalsIgnoreCase(journeyDatemap))
                            SVLiveStatusRailServer.getLiveStsFrmRailServer(responseData, trainNum, jDate,prevCode,day1,parsedResponse.actdp,parsedResponse.schdp,parsedResponse.distance);
                            else{
                                // For any other start date, this first reading is stored and
                                // shown.
                                CommFunc.StopProgressBar();
                                CommPref.setLiveTrainResponsePref(responseData);
                                CommFunc.refreshLocation(trnStatusResp);
                            }

                        }

                    }



                }




            }


        });
    }
}
