/*
 * A RecyclerView adapter that lists the trains for one route and shows a seat-availability badge
 * per travel class on each card. The constructor stores the train list, the date and the activity.
 * onBindViewHolder fills a card from its train record and builds a run-days string and a
 * '#'-joined class list. If seatMap has no entry for that train number, the card asks
 * SVSeatAvailabilityWithClass for availability; otherwise it colours the badges from the cached
 * entry. addItemInList parses a JSON response and stores its availability list in seatMap under
 * the train number, and nothing in this class triggers a rebind afterwards.
 */
package com.torlavik.omitraapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.ads.NativeAd;
import com.google.gson.Gson;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.volley.SVSeatAvailabilityWithClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps two pieces of state between calls: trainData, the rows in display order, and seatMap, the
 * availability results received so far. Every bind reads both.
 */
public class SeatAvailAdapter extends RecyclerView.Adapter<SeatAvailAdapter.MyViewHolder> {
    private static final String TAG = SeatAvailAdapter.class.getSimpleName();
    Context context;
    String src_stn_code = "", dest_stn_code = "";
    /**
     * Search date, passed unchanged to every availability request made from onBindViewHolder.
     */
    String date = "";
    /**
     * Train number taken from the most recent parsed response; each call to addItemInList
     * overwrites it.
     */
    String trainNo = "";
    /**
     * Cache keyed by train number. A missing key means no response has been stored for that train,
     * and binding the row then starts a request. A later response for the same train replaces the
     * earlier value.
     */
    HashMap<String, Constants.SeatList> seatMap = new HashMap<String, Constants.SeatList>();
    private Handler handler = new Handler();
    private Activity activity = null;
    ImageLoader imageLoader;
    Gson gson;
    List<Constants.TrainList> trainData;
    /**
     * Shared scratch field that onBindViewHolder overwrites, so after a bind it holds the entry of
     * the last train rendered from the cache.
     */
    Constants.SeatList availSeatList;
    Constants.AvailableSeat availseat;
    /**
     * Output section of the last parsed response, kept as a field so it outlives addItemInList.
     */
    Constants.seatAvailResult Toutput;
    /**
     * Last row view inflated by onCreateViewHolder; each new holder overwrites it.
     */
    View view;
    private NativeAd nativeAd;

    EditText input;
    private AlertDialog.Builder build;

    private LayoutInflater inflater;


    /**
     * The objects created for trainData and the seat fields are defaults. trainData is then
     * replaced by the caller's list, which is not copied, so a null list stays null and
     * getItemCount reports 0.
     */
    public SeatAvailAdapter(List<Constants.TrainList> availTrain, String date, String dest, String src, Activity act) {
        activity = act;
        trainData = new ArrayList<>();
        availSeatList = new Constants.SeatList();
        availseat = new Constants.AvailableSeat();
        Toutput = new Constants.seatAvailResult();
        trainData = availTrain;
        this.src_stn_code = src;
        this.dest_stn_code = dest;
        this.date = date;

        // Both a null list and an empty list show the same toast; a list with one or more trains
        // shows nothing.
        if (trainData != null) {
            if (trainData.size() == 0)
                CommFunc.showToastMsg("No train for this route");
        } else if (trainData == null) {
            CommFunc.showToastMsg("No train for this route");
        }

    }

    /**
     * Captures the context from the parent on each call and inflates one card, not attached to the
     * parent yet, as RecyclerView requires.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.seatavailibilitylistitem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Binds one train card. Every optional part is hidden first, then re-shown from the train's
     * flags, so a card never keeps state from an earlier bind. Badges are then taken from seatMap
     * if it has an entry for the train; if not, a request is sent.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Starts from a blank card: availability area, day boxes and class containers hidden, and
        // the progress bar shown until a cached result is rendered.
        holder.seatLayout.setVisibility(View.GONE);
        holder.mon.setVisibility(View.GONE);
        holder.tue.setVisibility(View.GONE);
        holder.wed.setVisibility(View.GONE);
        holder.thu.setVisibility(View.GONE);
        holder.fri.setVisibility(View.GONE);
        holder.sat.setVisibility(View.GONE);
        holder.sun.setVisibility(View.GONE);

        holder.slLL.setVisibility(View.GONE);
        holder.ac3LL.setVisibility(View.GONE);
        holder.ac2LL.setVisibility(View.GONE);
        holder.ac1LL.setVisibility(View.GONE);
        holder.ccLL.setVisibility(View.GONE);
        holder.s2LL.setVisibility(View.GONE);
        holder.fcLL.setVisibility(View.GONE);
        holder.e3LL.setVisibility(View.GONE);

        holder.pgBar.setVisibility(View.VISIBLE);
        // Gets one "Y" appended per running day, so only its length carries meaning. A train
        // running Monday, Wednesday and Friday gives "YYY", and which days they are is not kept.
        String runningDays = "";
        int totalClass = 0;
        // Header text is the name followed by the number in parentheses, as in "Name(12345)".
        holder.trainNumName.setText(trainData.get(position).train_name + "(" + trainData.get(position).train_no + ")");
        holder.srcDept.setText(trainData.get(position).dept_time);
        holder.destArr.setText(trainData.get(position).arr_time);
        holder.srcStnName.setText(trainData.get(position).origin);
        holder.destStnName.setText(trainData.get(position).destination);

        holder.total_time.setText(trainData.get(position).travel_time);

        // A day flag equal to "Y" in any case shows that day's box as white text on green; any
        // other value leaves it hidden from the reset above.
        if (trainData.get(position).MON.equalsIgnoreCase("Y")) {
            holder.mon.setVisibility(View.VISIBLE);
            holder.mon.setTextColor(Color.parseColor("#FFFFFF"));
            holder.mon.setBackgroundColor(Color.parseColor("#4b9e2e"));
            runningDays = runningDays.concat("Y");
        }
        if (trainData.get(position).TUE.equalsIgnoreCase("Y")) {
            holder.tue.setVisibility(View.VISIBLE);
            holder.tue.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tue.setBackgroundColor(Color.parseColor("#4b9e2e"));
            runningDays = runningDays.concat("Y");
        }
        if (trainData.get(position).WED.equalsIgnoreCase("Y")) {
            holder.wed.setVisibility(View.VISIBLE);
            holder.wed.setTextColor(Color.parseColor("#FFFFFF"));
            holder.wed.setBackgroundColor(Color.parseColor("#4b9e2e"));
            runningDays = runningDays.concat("Y");
        }
        if (trainData.get(position).THU.equalsIgnoreCase("Y")) {
            holder.thu.setVisibility(View.VISIBLE);
            holder.thu.setTextColor(Color.parseColor("#FFFFFF"));
            holder.thu.setBackgroundColor(Color.parseColor("#4b9e2e"));
            runningDays = runningDays.concat("Y");
        }
        if (trainData.get(position).FRI.equalsIgnoreCase("Y")) {
            holder.fri.setVisibility(View.VISIBLE);
            holder.fri.setTextColor(Color.parseColor("#FFFFFF"));
            holder.fri.setBackgroundColor(Color.parseColor("#4b9e2e"));
            runningDays = runningDays.concat("Y");
        }
        if (trainData.get(position).SAT.equalsIgnoreCase("Y")) {
            holder.sat.setVisibility(View.VISIBLE);
            holder.sat.setTextColor(Color.parseColor("#FFFFFF"));
            holder.sat.setBackgroundColor(Color.parseColor("#4b9e2e"));
            runningDays = runningDays.concat("Y");
        }
        if (trainData.get(position).SUN.equalsIgnoreCase("Y")) {
            holder.sun.setVisibility(View.VISIBLE);
            holder.sun.setTextColor(Color.parseColor("#FFFFFF"));
            holder.sun.setBackgroundColor(Color.parseColor("#4b9e2e"));
            runningDays = runningDays.concat("Y");
        }

        // Collects the codes of the classes the train offers, in the fixed order 1A, 2A, 3A, SL,
        // 2S, 3E, CC, FC, each followed by '#'. The matching container is shown for each one.
        String classType = "";
        if (trainData.get(position).A1.equalsIgnoreCase("Y")) {
            holder.ac1LL.setVisibility(View.VISIBLE);
            classType = classType.concat("1A" + "#");
            totalClass++;
        }
        if (trainData.get(position).A2.equalsIgnoreCase("Y")) {
            holder.ac2LL.setVisibility(View.VISIBLE);
            classType = classType.concat("2A" + "#");
            totalClass++;
        }
        if (trainData.get(position).A3.equalsIgnoreCase("Y")) {
            holder.ac3LL.setVisibility(View.VISIBLE);
            classType = classType.concat("3A" + "#");
            totalClass++;
        }
        // The LS flag maps to the "SL" code and the sleeper container.
        if (trainData.get(position).LS.equalsIgnoreCase("Y")) {
            holder.slLL.setVisibility(View.VISIBLE);
            classType = classType.concat("SL" + "#");
            totalClass++;
        }

        if (trainData.get(position).S2.equalsIgnoreCase("Y")) {
            holder.s2LL.setVisibility(View.VISIBLE);
            classType = classType.concat("2S" + "#");
            totalClass++;
        }

        if (trainData.get(position).E3.equalsIgnoreCase("Y")) {
            holder.e3LL.setVisibility(View.VISIBLE);
            classType = classType.concat("3E" + "#");
            totalClass++;
        }

        if (trainData.get(position).CC.equalsIgnoreCase("Y")) {
            holder.ccLL.setVisibility(View.VISIBLE);
            classType = classType.concat("CC" + "#");
            totalClass++;
        }
        // The CF flag maps to the "FC" code and the fc container.
        if (trainData.get(position).CF.equalsIgnoreCase("Y")) {
            holder.fcLL.setVisibility(View.VISIBLE);
            classType = classType.concat("FC" + "#");
            totalClass++;
        }

        // drop the trailing '#'
        if (!classType.isEmpty()) {
            // Example: flags A1 and LS give "1A#SL#", which becomes "1A#SL". When no flag is set
            // the string stays empty, and the isEmpty guard avoids substring(0, -1), which would
            // throw.
            classType = classType.substring(0, classType.length() - 1);
        }


        // The lookup uses train_no, so a response is only found if addItemInList stored it under
        // exactly the same string.
        if (seatMap.get(trainData.get(position).train_no) == null) {

            //progress bar work start

            Thread t = new Thread() {
                // Runs once, not in a loop: it waits 200 ms and then moves the bar forward one
                // step.
                @Override
                public void run() {
                    int jumpTime = 0;
                    try {
                        sleep(200);
                        jumpTime += 5;
                        Log.i(TAG, "in While");
                        holder.pgBar.incrementProgressBy(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            t.start();
            //Progreess bar work end

            Log.i(TAG, "In Additem List if Avs" + seatMap.get(trainData.get(position)));

            // Returns no data; the availability result reaches seatMap only when addItemInList is
            // called with the response. Until then the key stays absent, so each rebind of this
            // row sends another request.
            SVSeatAvailabilityWithClass.getSeatAvailibilitywithClass(trainData.get(position).origin_code, trainData.get(position).query_string, trainData.get(position).destination_code, (trainData.get(position)).train_no, runningDays, classType, date, activity);

        } else {
            // Cache hit: the result is already known, so the progress bar goes away.
            holder.pgBar.setVisibility(View.GONE);
            availSeatList = seatMap.get(trainData.get(position).train_no);
            if (availSeatList == null) {
                Log.i(TAG, "In Additem List if Avs" + availSeatList);
                holder.seatLayout.setVisibility(View.GONE);
            } else {
                Log.i(TAG, "In Additem List else Avs");
                holder.seatLayout.setVisibility(View.VISIBLE);
                // Every class badge follows the same rule. A null value hides the badge. "0" shows
                // it on the no-seat background. A value containing "WL" shows it on the waitlist
                // background. Anything else shows it on the available background. For example, "0"
                // is no-seat, "WL12" is waitlist and "45" is available. "0" is tested first, so a
                // value that is exactly "0" never reaches the WL test.
                if (availSeatList.A1 == null) {
                    holder.ac1.setVisibility(View.GONE);
                } else if (availSeatList.A1.equalsIgnoreCase("0")) {
                    holder.ac1.setVisibility(View.VISIBLE);
                    holder.ac1.setText(availSeatList.A1);
                    holder.ac1.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.ac1.setBackgroundResource(R.drawable.noseatroundtext);
                } else if (availSeatList.A1.contains("WL")) {
                    holder.ac1.setVisibility(View.VISIBLE);
                    holder.ac1.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.ac1.setBackgroundResource(R.drawable.wlroundtext);
                    holder.ac1.setText(availSeatList.A1);
                } else {
                    holder.ac1.setVisibility(View.VISIBLE);
                    holder.ac1.setText(availSeatList.A1);
                    holder.ac1.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.ac1.setBackgroundResource(R.drawable.availroundtext);
                }
                // The class containers were already shown or hidden from the train flags. This
                // badge only controls the value text inside its container, so it can be hidden
                // inside a visible container.
                if (availSeatList.A2 == null) {
                    holder.ac2.setVisibility(View.GONE);
                } else if (availSeatList.A2.equalsIgnoreCase("0")) {
                    holder.ac2.setVisibility(View.VISIBLE);
                    holder.ac2.setText(availSeatList.A2);
                    holder.ac2.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.ac2.setBackgroundResource(R.drawable.noseatroundtext);
                } else if (availSeatList.A2.contains("WL")) {
                    holder.ac2.setVisibility(View.VISIBLE);
                    holder.ac2.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.ac2.setBackgroundResource(R.drawable.wlroundtext);
                    holder.ac2.setText(availSeatList.A2);
                } else {
                    holder.ac2.setVisibility(View.VISIBLE);
                    holder.ac2.setText(availSeatList.A2);
                    holder.ac2.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.ac2.setBackgroundResource(R.drawable.availroundtext);
                }
                if (availSeatList.A3 == null) {
                    holder.ac3.setVisibility(View.GONE);
                } else if (availSeatList.A3.equalsIgnoreCase("0")) {
                    holder.ac3.setVisibility(View.VISIBLE);
                    holder.ac3.setText(availSeatList.A3);
                    holder.ac3.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.ac3.setBackgroundResource(R.drawable.noseatroundtext);
                } else if (availSeatList.A3.contains("WL")) {
                    holder.ac3.setVisibility(View.VISIBLE);
                    holder.ac3.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.ac3.setBackgroundResource(R.drawable.wlroundtext);
                    holder.ac3.setText(availSeatList.A3);
                } else {
                    holder.ac3.setVisibility(View.VISIBLE);
                    holder.ac3.setText(availSeatList.A3);
                    holder.ac3.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.ac3.setBackgroundResource(R.drawable.availroundtext);

                }
                // The LS value of the cached entry drives the slper badge.
                if (availSeatList.LS == null) {
                    holder.slper.setVisibility(View.GONE);
                } else if (availSeatList.LS.equalsIgnoreCase("0")) {
                    holder.slper.setVisibility(View.VISIBLE);
                    holder.slper.setText(availSeatList.LS);
                    holder.slper.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.slper.setBackgroundResource(R.drawable.noseatroundtext);
                } else if (availSeatList.LS.contains("WL")) {
                    holder.slper.setVisibility(View.VISIBLE);
                    holder.slper.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.slper.setBackgroundResource(R.drawable.wlroundtext);
                    holder.slper.setText(availSeatList.LS);
                } else {
                    holder.slper.setVisibility(View.VISIBLE);
                    holder.slper.setText(availSeatList.LS);
                    holder.slper.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.slper.setBackgroundResource(R.drawable.availroundtext);
                }
                if (availSeatList.S2 == null) {
                    holder.s2.setVisibility(View.GONE);
                } else if (availSeatList.S2.equalsIgnoreCase("0")) {
                    holder.s2.setVisibility(View.VISIBLE);
                    holder.s2.setText(availSeatList.S2);
                    holder.s2.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.s2.setBackgroundResource(R.drawable.noseatroundtext);
                } else if (availSeatList.S2.contains("WL")) {
                    holder.s2.setVisibility(View.VISIBLE);
                    holder.s2.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.s2.setBackgroundResource(R.drawable.wlroundtext);
                    holder.s2.setText(availSeatList.S2);
                } else {
                    holder.s2.setVisibility(View.VISIBLE);
                    holder.s2.setText(availSeatList.S2);
                    holder.s2.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.s2.setBackgroundResource(R.drawable.availroundtext);
                }
                if (availSeatList.E3 == null) {
                    holder.e3.setVisibility(View.GONE);
                } else if (availSeatList.E3.equalsIgnoreCase("0")) {
                    holder.e3.setVisibility(View.VISIBLE);
                    holder.e3.setText(availSeatList.E3);
                    holder.e3.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.e3.setBackgroundResource(R.drawable.noseatroundtext);
                } else if (availSeatList.E3.contains("WL")) {
                    holder.e3.setVisibility(View.VISIBLE);
                    holder.e3.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.e3.setBackgroundResource(R.drawable.wlroundtext);
                    holder.e3.setText(availSeatList.E3);
                } else {
                    holder.e3.setVisibility(View.VISIBLE);
                    holder.e3.setText(availSeatList.E3);
                    holder.e3.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.e3.setBackgroundResource(R.drawable.availroundtext);
                }
                // The CF value drives the fc badge, matching the FC code sent in the request.
                if (availSeatList.CF == null) {
                    holder.fc.setVisibility(View.GONE);
                } else if (availSeatList.CF.equalsIgnoreCase("0")) {
                    holder.fc.setVisibility(View.VISIBLE);
                    holder.fc.setText(availSeatList.CF);
                    holder.fc.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.fc.setBackgroundResource(R.drawable.noseatroundtext);
                } else if (availSeatList.CF.contains("WL")) {
                    holder.fc.setVisibility(View.VISIBLE);
                    holder.fc.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.fc.setBackgroundResource(R.drawable.wlroundtext);
                    holder.fc.setText(availSeatList.CF);
                } else {
                    holder.fc.setVisibility(View.VISIBLE);
                    holder.fc.setText(availSeatList.CF);
                    holder.fc.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.fc.setBackgroundResource(R.drawable.availroundtext);
                }
                // CC is checked last here, although in the class list CC comes before FC; the
                // order does not matter because each badge is independent.
                if (availSeatList.CC == null) {
                    holder.cc.setVisibility(View.GONE);
                } else if (availSeatList.CC.equalsIgnoreCase("0")) {
                    holder.cc.setVisibility(View.VISIBLE);
                    holder.cc.setText(availSeatList.CC);
                    holder.cc.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.cc.setBackgroundResource(R.drawable.noseatroundtext);
                } else if (availSeatList.CC.contains("WL")) {
                    holder.cc.setVisibility(View.VISIBLE);
                    holder.cc.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.cc.setBackgroundResource(R.drawable.wlroundtext);
                    holder.cc.setText(availSeatList.CC);
                } else {
                    holder.cc.setVisibility(View.VISIBLE);
                    holder.cc.setText(availSeatList.CC);
                    holder.cc.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.cc.setBackgroundResource(R.drawable.availroundtext);
                }
            }
        }

        // clicking a card opens the train's route
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up trainData at click time, so the train opened depends on the list
                // contents when the user taps, not when the row was bound.
                CommFunc.openTrainRoute(activity, trainData.get(position).train_no);
            }
        });

        // Stops RecyclerView from putting this holder into its pool for reuse. Each card therefore
        // stays tied to the train and position captured above, at the cost of inflating new
        // holders instead of reusing them.
        holder.setIsRecyclable(false);

    }


    /**
     * Entry point for an availability response given as JSON text. It parses the text into
     * AvailableSeat with a fresh local Gson and caches the output's availability list under the
     * response's train number. The field of the same name is not used here.
     */
    public void addItemInList(String availSeat) {
        Log.i(TAG, "In Additem List" + availSeat);
        Constants.AvailableSeat availseat = new Constants.AvailableSeat();
        Gson gson = new Gson();
        try {
            availseat = gson.fromJson(availSeat, Constants.AvailableSeat.class);
            // A null parse result returns without any message. A parse exception is logged, shows
            // a network-error toast and also returns, leaving seatMap unchanged in both cases.
            if (availseat == null) {
                return;
            }
        } catch (Exception e) {
            Log.d(TAG, " Parsed Info" + e);
            CommFunc.showToastMsg("Some network error, Please Try Again");
            return;
        }
        Log.i(TAG, "In Additem List if");
        // The output section is stored on the field before the check, so a response with no
        // availability list still replaces the previous Toutput.
        Toutput = availseat.output;
        // A response without an output section or an availability list leaves the cache untouched.
        if (Toutput != null && Toutput.new_availability_list != null) {
            // The key comes from the response itself, not from the row that made the request. The
            // entry is found again at bind time only if it equals that row's train_no.
            trainNo = Toutput.train_no;
            seatMap.put(trainNo, Toutput.new_availability_list);
            Log.i(TAG, "In Additem List" + "if" + (seatMap.get(trainNo)).A1 + (seatMap.get(trainNo)).A3);
        }
    }


    /**
     * Returns the position itself, so an id follows the slot and not the train when the list
     * changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Helper that is not part of RecyclerView.Adapter; it returns the raw train record at the
     * given index of trainData.
     */
    public Object getItem(int location) {
        return trainData.get(location);
    }

    @Override
    public int getItemCount() {
        // Treats a null train list as empty, which matches the constructor keeping a null list as
        // given.
        return trainData == null ? 0 : trainData.size();
    }

    /**
     * Looks up each card's widgets once. The views come in pairs: a container per class (the *LL
     * fields), shown by the train's flags, and an inner badge TextView that shows the availability
     * value.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mon, tue, wed, thu, fri, sat, sun;
        TextView total_time;
        TextView ac2, ac3, slper, cc, fc, s2, e3, ac1;
        TextView total_dist, trainNumName, srcDept, destArr, srcStnName, destStnName;
        CardView cardView;
        Button addTrip;
        ListView listView;
        LinearLayout seatLayout;
        LinearLayout pLayout;
        LinearLayout distLL;
        ProgressBar pgBar;

        LinearLayout slLL;
        LinearLayout ac1LL;
        LinearLayout ac2LL;
        LinearLayout ac3LL;
        LinearLayout fcLL;
        LinearLayout ccLL;
        LinearLayout e3LL;
        LinearLayout s2LL;

        /**
         * The widget ids in the layout differ from the field names, for example frstac for ac1,
         * scndac for ac2, thrdac for ac3 and sleeper for slper.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            trainNumName = (TextView) itemView.findViewById(R.id.trainname_number);
            srcDept = (TextView) itemView.findViewById(R.id.src_stn_time);
            destArr = (TextView) itemView.findViewById(R.id.dest_stn_time);
            srcStnName = (TextView) itemView.findViewById(R.id.src_stn_name);
            destStnName = (TextView) itemView.findViewById(R.id.dest_stn_name);

            mon = (TextView) itemView.findViewById(R.id.mon);
            tue = (TextView) itemView.findViewById(R.id.tue);
            wed = (TextView) itemView.findViewById(R.id.wed);
            thu = (TextView) itemView.findViewById(R.id.thu);
            fri = (TextView) itemView.findViewById(R.id.fri);
            sat = (TextView) itemView.findViewById(R.id.sat);
            sun = (TextView) itemView.findViewById(R.id.sun);
            total_time = (TextView) itemView.findViewById(R.id.total_time);

            ac2 = (TextView) itemView.findViewById(R.id.scndac);
            ac3 = (TextView) itemView.findViewById(R.id.thrdac);
            slper = (TextView) itemView.findViewById(R.id.sleeper);
            cc = (TextView) itemView.findViewById(R.id.CC);
            fc = (TextView) itemView.findViewById(R.id.FC);
            s2 = (TextView) itemView.findViewById(R.id.S2);
            e3 = (TextView) itemView.findViewById(R.id.E3);
            ac1 = (TextView) itemView.findViewById(R.id.frstac);
            // Wraps all class badges; onBindViewHolder shows it only when a cached availability
            // entry exists for the train.
            seatLayout = (LinearLayout) itemView.findViewById(R.id.seatLL);
            cardView = (CardView) itemView.findViewById(R.id.cardview);

            // Shown on every bind and hidden only when the row is rendered from seatMap.
            pgBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);

            // Containers per class, each toggled by a train flag in onBindViewHolder before any
            // availability is known.
            slLL = (LinearLayout) itemView.findViewById(R.id.slLL);
            ac1LL = (LinearLayout) itemView.findViewById(R.id.ac1LL);
            ac2LL = (LinearLayout) itemView.findViewById(R.id.ac2LL);
            ac3LL = (LinearLayout) itemView.findViewById(R.id.ac3LL);
            fcLL = (LinearLayout) itemView.findViewById(R.id.fcLL);
            ccLL = (LinearLayout) itemView.findViewById(R.id.ccLL);
            e3LL = (LinearLayout) itemView.findViewById(R.id.e3LL);
            s2LL = (LinearLayout) itemView.findViewById(R.id.s2LL);


        }
    }
}
