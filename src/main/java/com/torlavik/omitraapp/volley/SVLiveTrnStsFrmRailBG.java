/*
 * Looks up a train's live running status from the Indian Railways enquiry service in the
 * background, starting from the station code it is given. It sends one form POST through OkHttp
 * and parses the HTML reply with CommFunc.parseTrainStatusFromRail. A network failure, a non-2xx
 * reply or an unparseable body falls back to SVLiveTrainStatus in "bg" mode. A parsed status is
 * wrapped, with the route stored locally for the train, into LiveTrainStatusResponse JSON. That
 * JSON is then either saved to preferences and passed to CommFunc.refreshLocation, or handed to
 * SVLiveTrnStsFrmRailServerBG for a second query from the previous station.
 */
package com.torlavik.omitraapp.volley;

import android.content.Context;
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

/****
 * Get live info from Rail server in background. If the train is at its source or previous station the result is stored,
 * otherwise, on the journey date, the status is requested again from the previous station
 */
public class SVLiveTrnStsFrmRailBG {
    private static final String TAG = SVLiveTrnStsFrmRailBG.class.getSimpleName();
    /**
     * Returns as soon as the call is enqueued, and all later work runs in OkHttp's callback
     * thread. Callers therefore get no return value and see results only through the stored
     * preference or the follow-up calls; sr is the station code sent as jStation.
     */
    public static void getLiveStsFrmRailServer(final String trainNum,final String jDate,String sr,final Context context){

        OkHttpClient client = new OkHttpClient();
         String src =sr;

        DateFormat DF = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String currentDateTimeString = DF.format(date).toString();
          // The weekday comes from today's date, not from jDate. getDayFromDate must return at
          // least three characters or the substring below throws.
          String day = CommFunc.getDayFromDate(currentDateTimeString);
        day = day.substring(0,3);
        // Both dates go through the same getDateLiveFormat conversion so they can be compared as
        // plain strings in the branch that decides on a second query.
        final String journeyDate = CommFunc.getDateLiveFormat(jDate);
        final String journeyDatemap = CommFunc.getDateLiveFormat(currentDateTimeString);

        Log.i(TAG,"Parameters for Live status "+trainNum+"day "+day+"journey date"+journeyDate+"journey date map "+journeyDatemap);


        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        // The body is built by concatenation with no URL encoding of the values. "%23" is the
        // percent-encoded '#', so jStation reaches the server as the station code followed by
        // "#false". arrDepFlag is fixed to "A".
        RequestBody body = RequestBody.create(mediaType, "trainNo=" + trainNum + "&arrDepFlag=A&jStation=" + src + "%23false&jDate=" + journeyDate + "&jDateMap=" + journeyDatemap + "&jDateDay=" + day);
        final Request request = new Request.Builder()
                .url("https://enquiry.indianrail.gov.in/mntes/q?opt=TrainRunning&subOpt=ShowRunC")
                .post(body)
                .addHeader("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
                .addHeader("accept-encoding", "deflate")
                .addHeader("accept-language", "en-US,en;q=0.5")
                .addHeader("connection", "keep-alive")
                .addHeader("cookie", "_ga=YOUR_GA_COOKIE; cqPKh4rwsO=YOUR_SESSION_COOKIE; _gat=1")
                .addHeader("host", "www.indianrail.gov.in")
                .addHeader("referer", "https://enquiry.indianrail.gov.in/mntes/q?opt=TrainRunning&subOpt=FindStationList")
                .addHeader("user-agent", "Mozilla/5.0 (X11; Ubuntu; Linux i686; rv:37.0) Gecko/20100101 Firefox/37.0")
                .addHeader("content-length", "99")
                .addHeader("content-type", "application/x-www-form-urlencoded")
                .addHeader("cache-control", "no-cache")
                .addHeader("postman-token", "70a04af6-98b0-d03f-df13-4574cd374abd")
                .build();
        Log.i(TAG, "request to rail server " + request);

        // The day variable was reassigned, so the anonymous callback can only capture it through
        // this effectively final copy.
        final String finalDay = day;
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {

                Log.i(TAG, "request to rail server failure  " + request);
                // A network failure hands the whole lookup to SVLiveTrainStatus in "bg" mode.
                SVLiveTrainStatus.getLiveTrainStatus(trainNum, jDate, context, "bg");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // The fallback runs before the throw, because throwing ends the callback and
                    // nothing after it would execute.
                    SVLiveTrainStatus.getLiveTrainStatus(trainNum, jDate, context, "bg");
                    System.out.println("response of live train exception" + response);
                    throw new IOException("Unexpected code " + response);
                }
                else {
                    Gson gson = new Gson();
                    String responsestr = response.body().string();
                    System.out.println("response of live train status" + responsestr);
                    Constants.ServerTrainUpdate trnsts = new Constants.ServerTrainUpdate();
                    Constants.LiveTrainStatusResponse lvtrn = new Constants.LiveTrainStatusResponse();
                    Constants.TrainRouteResponse trnRoute = new Constants.TrainRouteResponse();
                    DbTrainRoute dbRt = new DbTrainRoute();
                    // The route may be null when the train is not in the local database; that only
                    // leaves the route fields of lvtrn unset.
                    trnRoute = dbRt.Get(trainNum);
                    // The null, null, 0 arguments are the previous actual and scheduled departure
                    // and the distance. The second stage fills these with values taken from this
                    // reply.
                    trnsts = CommFunc.parseTrainStatusFromRail(responsestr,trainNum, jDate, null, null, 0);
                    if (trnsts == null) {
                        Log.i(TAG, "Some Error");
                        SVLiveTrainStatus.getLiveTrainStatus(trainNum, jDate, context, "bg");
                    } else {
                        if (trnRoute != null && trnRoute.train != null && trnRoute.train.route != null) {

                            // status_code "200" and the start and end codes are set only when a
                            // stored route exists. The start and end codes are the first and last
                            // entries of that route.
                            lvtrn.status_code = "200";

                            lvtrn.startingStationCode = trnRoute.train.route.get(0).station.code;
                            lvtrn.endingStationCode = trnRoute.train.route.get(trnRoute.train.route.size() - 1).station.code;
                            lvtrn.train_route = trnRoute;

                        }
                        lvtrn.train_update = trnsts;
                        String responseData = gson.toJson(lvtrn);
                        String trnStatusResp = gson.toJson(trnsts);

                        Log.i(TAG, "resonse in required format " + responseData);
                        // prevCode serves both as the comparison target below and as the jStation
                        // of any second query.
                        String prevCode = CommFunc.prevStnDetail(trnsts.current_station_code, trnsts.distance, trainNum, jDate);
                        Log.i(TAG, "Previous Station code  " + prevCode);
                        // Runs for every parsed reply, before the branch decides where the status
                        // goes.
                        SVLiveTrainStatus.getLiveTrainStatus(trainNum, jDate, context, "saveonserver");
                        // The reply is stored as-is when the current station code is the literal
                        // "Source" (any case) or equals prevCode.
                        if (trnsts.current_station_code.equalsIgnoreCase("Source")) {
                            CommPref.setLiveTrainResponsePref(responseData);
                            CommFunc.refreshLocation(trnStatusResp);
                        }

                        else if (trnsts.current_station_code.equalsIgnoreCase(prevCode)) {
                            CommPref.setLiveTrainResponsePref(responseData);
                            CommFunc.refreshLocation(trnStatusResp);

                        } else {


                            // A second query is made only when the formatted journey date equals
                            // today's date. For example, with jDate as today it sends prevCode,
                            // finalDay and this reply's actdp, schdp and distance. Any other date
                            // stores the current reply instead.
                            if (journeyDate.equalsIgnoreCase(journeyDatemap))
                                SVLiveTrnStsFrmRailServerBG.getLiveStsFrmRailServer(responseData,trainNum, jDate, prevCode, finalDay,trnsts.actdp,trnsts.schdp,trnsts.distance, context);
                            else {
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
