/*
 * A RecyclerView adapter that lists food items offered at train stations and lets the user build
 * one order from them. onBindViewHolder fills each row according to the restaurant status and
 * attaches click handlers for reviews, details, adding a unit and removing a unit. Per-item
 * quantities live in the item_quant map, keyed by fid. A running unit count and a total price are
 * kept in adapter fields, and each change goes to CommFunc and CommPref and to two summary
 * TextViews in the host activity. The first unit added, when CommFunc reports an empty order,
 * fixes the station and restaurant in CommPref. Later adds are accepted only for that same station
 * and restaurant.
 */
package com.torlavik.omitraapp.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.torlavik.omitraapp.R;
import com.torlavik.omitraapp.contents.Constants;
import com.torlavik.omitraapp.contents.RoundedImageView;
import com.torlavik.omitraapp.utils.CommFunc;
import com.torlavik.omitraapp.utils.CommPref;
import com.torlavik.omitraapp.volley.SingleVolley;

import java.util.HashMap;
import java.util.List;

/**
 * One instance serves every row, so the quantity map, the totals and the current review popup are
 * shared across all rows, not kept per row.
 */
public class FoodAvailabilityAdapter  extends RecyclerView.Adapter<FoodAvailabilityAdapter.MyViewHolder> {

    /**
     * Backing list of rows; its size is copied into num_items at construction, and getItemCount
     * reports that copy rather than the live size.
     */
    List<Constants.FoodItem> foodAvailList;
    public static String TAG = Constants.FoodAvailability.class.getSimpleName();
    /**
     * Filled in by onCreateViewHolder from the parent, so it stays null until the first row view
     * is created.
     */
    Context context;
    int num_items;
    Activity activity;
    /**
     * Holds the most recently opened review popup; the dismiss listeners read this field, so
     * opening another popup makes them act on the new one.
     */
    private PopupWindow mpopup;
    /**
     * Review container inside the current popup; setReviewDetails appends rows to it, so it must
     * be assigned before setMyLayout runs.
     */
    LinearLayout reviewitemholder;
    /**
     * Set by the rating click handler and then read by setMyLayout, which takes no arguments.
     */
    List<Constants.FoodReview> reviewList;
    ImageLoader imageLoader;
    /**
     * Scratch value used only inside the add handler while computing the new quantity.
     */
    int itemQuantity;
    EditText input;

    /**
     * The count and total cover the whole order across all items, not a single row; for example,
     * adding a rate "120" item twice and a rate "80" item once gives count 3 and total 320.
     */
    int foodItemCount = 0;
    int total_price= 0;
    int min_order_price = 0;

    /**
     * Raw map from fid to an Integer unit count; a missing key means zero, and values are read
     * back through hashCode(), which for an Integer equals its int value.
     */
    HashMap item_quant = new HashMap();

    /**
     * Needs a non-empty list, because it reads element 0 for the log line and would throw
     * IndexOutOfBoundsException on an empty one.
     */
    public FoodAvailabilityAdapter(Activity activity, List<Constants.FoodItem> foodList) {
        foodAvailList = foodList;
        Log.i(TAG, "Food List " + foodAvailList.get(0));
        num_items = foodList.size();
        this.activity = activity;

    }



    /**
     * Removes one unit of the item at position: CommFunc is told first, then the count drops by
     * one and the trimmed rate is subtracted, with the new total saved as a string in CommPref;
     * callers only invoke this when the row's quantity is non-zero.
     */
    private void  DelFoodItemInOder(int position){

        CommFunc.delfoodItemOrder(foodAvailList.get(position));

        foodItemCount--;
        // A rate that is not an integer after trimming throws NumberFormatException here; for
        // example, total 320 with rate " 80 " becomes 240.
        total_price -=Integer.parseInt(foodAvailList.get(position).rate.trim());
        CommPref.setFoodTotalCost(Integer.toString(total_price));

        // Both summary views are looked up in the activity layout on each change, not in the row,
        // so that layout must contain no_ofitems and total.
        TextView itemNum =  ((TextView)activity.findViewById(R.id.no_ofitems));
        itemNum.setText("Item * "+foodItemCount);

        TextView total_pr =  ((TextView)activity.findViewById(R.id.total));
        // Prefixes the Indian rupee sign, so 240 shows as ₹240.
        total_pr.setText("\u20B9" + total_price);



    }

    /**
     * Adds one unit: the mirror of DelFoodItemInOder, updating CommFunc, the count, the total,
     * CommPref and the two summary views in the same order.
     */
    private void AddFoodItemInOder(int position){
        CommFunc.AddfoodItemOrder(foodAvailList.get(position));

        foodItemCount++;
        total_price +=Integer.parseInt(foodAvailList.get(position).rate.trim());

        CommPref.setFoodTotalCost(Integer.toString(total_price));


        TextView itemNum =  ((TextView)activity.findViewById(R.id.no_ofitems));
        itemNum.setText("Item * "+foodItemCount);

        TextView total_pr =  ((TextView)activity.findViewById(R.id.total));
        total_pr.setText("\u20B9" + total_price);


    }



    /**
     * Caches the parent's context and inflates recycler_item with attachToRoot false, because
     * RecyclerView attaches the row itself.
     */
    @Override
    public FoodAvailabilityAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i("constructor","called");
        context = parent.getContext();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.recycler_item, parent, false);

        FoodAvailabilityAdapter.MyViewHolder viewHolder = new FoodAvailabilityAdapter.MyViewHolder(view);
        return viewHolder;
    }

    @TargetApi(21)
    @Override
    public void onBindViewHolder(final FoodAvailabilityAdapter.MyViewHolder holder, final int position) {
        final Constants.FoodItem item = foodAvailList.get(position);

        // The image loader is fetched once from the SingleVolley singleton and reused for every
        // later bind.
        if(imageLoader == null){
            imageLoader = SingleVolley.getInstance().getImageLoader();
        }
        // The status is matched ignoring case: OPEN shows the full row; CLOSED hides the food and
        // add/remove panels, greys the text and shows the status; any other value gets the same
        // hidden, greyed layout plus a log line.
        if (foodAvailList.get(position).restu_status.equalsIgnoreCase("OPEN")) {

            //Restaurant is open, show the food details

                holder.foodnameprice.setVisibility(View.VISIBLE);
                holder.addremrl.setVisibility(View.VISIBLE);
                holder.vendor.setVisibility(View.VISIBLE);
                holder.reststatus.setVisibility(View.GONE);

                holder.vendorimg.setImageUrl(foodAvailList.get(position).vendor_logo, imageLoader);
                holder.sname.setText(foodAvailList.get(position).s_name);
                holder.shopname.setText(foodAvailList.get(position).restu_name);

                holder.thali.setText(foodAvailList.get(position).f_title);

            // The shown quantity comes from the adapter map keyed by fid, so a recycled row still
            // displays the right count when it is bound again.
            if(item_quant.get(foodAvailList.get(position).fid) == null){
                holder.textView.setText("0");
            }else{
                holder.textView.setText("" + item_quant.get(foodAvailList.get(position).fid).hashCode());
            }

            // Only a food_type equal to "veg" (ignoring case) gets the veg icon; every other value
            // gets the vegnonveg drawable.
            if(foodAvailList.get(position).food_type.equalsIgnoreCase("veg")){
                holder.veg_img.setImageResource(R.drawable.veg);
            }else {
                holder.veg_img.setImageResource(R.drawable.vegnonveg);
            }

                holder.ratingBar.setRating(foodAvailList.get(position).restaurant_avg_rating);

                holder.price.setText("\u20B9" + foodAvailList.get(position).rate);
                holder.time.setText(foodAvailList.get(position).arrival_tm);

            //food is not available

        } else if(foodAvailList.get(position).restu_status.equalsIgnoreCase("CLOSED")) {

            holder.foodnameprice.setVisibility(View.GONE);
            holder.addremrl.setVisibility(View.GONE);

            holder.sname.setTextColor(activity.getResources().getColor(R.color.gray));
            holder.time.setTextColor(activity.getResources().getColor(R.color.gray));
            holder.reststatus.setTextColor(activity.getResources().getColor(R.color.gray));


            holder.sname.setText(foodAvailList.get(position).s_name);
                holder.time.setText(foodAvailList.get(position).arrival_tm);
                holder.vendor.setVisibility(View.GONE);
                holder.reststatus.setVisibility(View.VISIBLE);

                holder.reststatus.setText(foodAvailList.get(position).restu_status);

            //food is not available
        } else {

            holder.foodnameprice.setVisibility(View.GONE);
            holder.addremrl.setVisibility(View.GONE);

            holder.sname.setTextColor(activity.getResources().getColor(R.color.gray));
            holder.time.setTextColor(activity.getResources().getColor(R.color.gray));



            holder.sname.setText(foodAvailList.get(position).s_name);
            holder.time.setText(foodAvailList.get(position).arrival_tm);
            holder.reststatus.setTextColor(activity.getResources().getColor(R.color.gray));
            holder.reststatus.setVisibility(View.VISIBLE);
            holder.vendor.setVisibility(View.GONE);

            holder.reststatus.setText(foodAvailList.get(position).restu_status);

            Log.i("FD adapter", "NO_SERVICE");
        }

            // Listeners are replaced on every bind, and each one captures the position it was
            // bound with.
            holder.ratingLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    reviewList= foodAvailList.get(position).reviews;
                    // A null or empty review list only shows a "No Reviews" toast; a popup is
                    // built only when at least one review exists.
                    if(reviewList!=null&&reviewList.size()!=0) {
                        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View popUpView;
                        popUpView = inflater.inflate(R.layout.review_layout, null);
                        popUpView.bringToFront();
                        reviewitemholder = (LinearLayout)popUpView.findViewById(R.id.reviewholder);
                        TextView reviewheadin=(TextView)popUpView.findViewById(R.id.reviewhead);

                        // The popup spans the full width and wraps its height; the background
                        // drawable set below, together with setOutsideTouchable, lets a touch
                        // outside the popup close it.
                        mpopup = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        mpopup.setContentView(popUpView);
                        mpopup.setBackgroundDrawable(new BitmapDrawable());
                        mpopup.setOutsideTouchable(true);
                        mpopup.setFocusable(true);
                        mpopup.setAnimationStyle(android.R.style.Animation_Dialog);
                        mpopup.showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 0);
                        // A tap on the review list area, the header or the popup root each
                        // dismisses the popup.
                        reviewitemholder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view){
                                mpopup.dismiss();
                                mpopup.update();
                            }
                        });
                        reviewheadin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mpopup.dismiss();
                                mpopup.update();
                            }
                        });
                        popUpView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mpopup.dismiss();
                                mpopup.update();
                            }
                        });
                        // Runs after reviewitemholder has been pointed at this popup's container,
                        // so the review rows land in the visible popup.
                        setMyLayout();
                    }
                    else {
                        CommFunc.showToastMsg("No Reviews");
                        Log.i(TAG,""+reviewList);
                    }
                }
            });

            // The card button and the details button open the same dialog: the item title in a
            // coloured font, then a two-row list with fdetail and the minimum order amount.
            holder.detailbtnCV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyCustomTheme);
                    input = new EditText(activity);

                    builder.setTitle(Html.fromHtml("<font color='#d3215d'>" + foodAvailList.get(position).f_title + "</font>"));

                    LayoutInflater inflater = (LayoutInflater)activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE) ;
                    View vi = inflater.inflate(R.layout.emergency, null, false);
                    builder.setView(vi);
                    ListView lv = (ListView) vi.findViewById(R.id.listView);
                    final String[] names = new String[]{
                            foodAvailList.get(position).fdetail,
                            "Minimum Order Amount - "+foodAvailList.get(position).min_order,
                    };
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names);
                    lv.setAdapter(adapter);
                    // show() both builds and displays the dialog; the returned instance is
                    // captured so that a tap on any list row can dismiss it.
                    final AlertDialog  dialog = builder.show();
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        // This position parameter shadows the row position; it is not used, and
                        // any row tap just closes the dialog.
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            dialog.dismiss();
                        }
                    });


                }
            });

        holder.details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyCustomTheme);
                input = new EditText(activity);

                builder.setTitle(Html.fromHtml("<font color='#d3215d'>" + foodAvailList.get(position).f_title + "</font>"));

                LayoutInflater inflater = (LayoutInflater)activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE) ;
                View vi = inflater.inflate(R.layout.emergency, null, false);
                builder.setView(vi);
                ListView lv = (ListView) vi.findViewById(R.id.listView);
                final String[] names = new String[]{
                        foodAvailList.get(position).fdetail,
                        "Minimum Order Amount - "+foodAvailList.get(position).min_order,
                };
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names);
                lv.setAdapter(adapter);
                final AlertDialog  dialog = builder.show();
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                    }
                });


            }
        });

            holder.addnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // first item of the order fixes station and restaurant
                    if(CommFunc.GetfoodItemOrderCount() == 0){
                        // The station is stored as name_time and the restaurant as name_vendor;
                        // the check below compares only the text before the first underscore, so
                        // "Agra" with time "10:30" is stored as "Agra_10:30" and compared as
                        // "Agra".
                        CommPref.setBookingStation(foodAvailList.get(position).s_name +"_"+ foodAvailList.get(position).arrival_tm);
                        CommPref.setFoodOrderS_code(foodAvailList.get(position).s_code);

                        CommPref.setBookingRestra(foodAvailList.get(position).restu_name +"_"+ foodAvailList.get(position).vendor);
                        CommPref.setBookingRestraId(foodAvailList.get(position).rid);
                        Log.i("food adapter", "" + foodAvailList.get(position).min_order);
                        CommPref.setMinOrderAmount(foodAvailList.get(position).min_order);
                    }

                    // Both the restaurant name and the station name must match the stored ones,
                    // ignoring case; otherwise a toast is shown and neither the quantity nor the
                    // totals change.
                    if(foodAvailList.get(position).restu_name.equalsIgnoreCase(CommPref.getBookingRestra().substring(0, CommPref.getBookingRestra().indexOf("_")))
                            && foodAvailList.get(position).s_name.equalsIgnoreCase(CommPref.getBookingStation().substring(0, CommPref.getBookingStation().indexOf("_")))) {

                        // The quantity is read (missing counts as 0), incremented, stored back as
                        // an Integer and shown, and then AddFoodItemInOder updates the order-wide
                        // count and total.
                        if(item_quant.get(foodAvailList.get(position).fid) == null){
                            itemQuantity = 0;
                        }else{
                             itemQuantity = item_quant.get(foodAvailList.get(position).fid).hashCode();
                        }
                        itemQuantity++;
                        item_quant.put(foodAvailList.get(position).fid, itemQuantity);

                        holder.textView.setText("" + item_quant.get(foodAvailList.get(position).fid).hashCode());


                        AddFoodItemInOder(position);

                    }else{
                        CommFunc.showToastMsg("Select food at same station and resturent");
                    }

                    Log.i("position", "" + position);
                }
            });

            holder.deselect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int k = 0;
                    // Removal goes ahead only when the stored quantity is non-zero, so tapping at
                    // zero does nothing and the count cannot go below zero through this handler.
                    if(item_quant.get(foodAvailList.get(position).fid) != null) {
                        k = item_quant.get(foodAvailList.get(position).fid).hashCode();
                        Log.i("podition",""+item_quant.get(foodAvailList.get(position).fid).hashCode());
                    }
                    if(k != 0) {
                        DelFoodItemInOder(position);
                        k--;
                        item_quant.put(foodAvailList.get(position).fid, k);

                        holder.textView.setText("" + k);
                    }
                }
            });
        }

    /**
     * Appends one review row per entry of reviewList, in list order, by passing its comment,
     * rating, time and first name to setReviewDetails; the caller has already filtered out a null
     * list.
     */
    private  void setMyLayout(){


            if (reviewList != null) {
                for (int i = 0; i < reviewList.size(); i++) {
                    reviewList.get(i);
                    Log.i("Food", "" + reviewList.get(i).comment);
                    String comment1 = reviewList.get(i).comment;
                    String rating = reviewList.get(i).rating;
                    String ctime = reviewList.get(i).created_time;
                    String fname = reviewList.get(i).first_name;
                    setReviewDetails(comment1, rating, ctime, fname);
                }
            } else {
                Log.i("Food", "" + reviewList);
            }

    }

        /**
         * Inflates one reviewitem row, fills its rating, message, time and name, and appends it to
         * the current popup's container; a rating string that is not a number makes
         * Float.parseFloat throw.
         */
        private  void setReviewDetails(String comment, String rating,String ctime,String fname){

            View view=activity.getLayoutInflater().inflate(R.layout.reviewitem, null);
            RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rate);
            ratingBar.setRating(Float.parseFloat(rating));

            TextView commentuser=(TextView)view.findViewById(R.id.reviwmsg);
            commentuser.setText(comment);

            TextView ctimetv =(TextView)view.findViewById(R.id.ctime);
            ctimetv.setText(ctime);

            TextView uname=(TextView)view.findViewById(R.id.username);
            uname.setText(fname);

            reviewitemholder.addView(view);
    }



    /**
     * Returns the size captured in the constructor, not the current size of foodAvailList.
     */
    @Override
    public int getItemCount() {
        return num_items;
    }

    /**
     * Looks up the row's child views once, when the holder is created, so that each bind only sets
     * their values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView sname;
        TextView time;
        TextView thali;
        TextView price;
        TextView shopname;
        ImageView addnow;
        ImageView deselect;
        Button details, cancle, rate;
        Button order;
        TextView textView;
        TextView reststatus;
        RoundedImageView vendorimg;
        LinearLayout addremrl;
        RatingBar ratingBar;
        ImageView veg_img;
        RelativeLayout vendor;
        LinearLayout foodnameprice;
        TextView miniorder;
        LinearLayout ratingLL;
        CardView detailbtnCV;

        public MyViewHolder(View itemView) {
            super(itemView);
            Log.i("class","object created");
            sname = (TextView) itemView.findViewById(R.id.recycler_station_name);
            time = (TextView) itemView.findViewById(R.id.recycler_time);
            thali = (TextView) itemView.findViewById(R.id.recycler_food_type);
            shopname = (TextView) itemView.findViewById(R.id.recycler_shop_name);
            price = (TextView) itemView.findViewById(R.id.recycler_price);
            addnow = (ImageView) itemView.findViewById(R.id.recycler_book);
            details = (Button) itemView.findViewById(R.id.recycler_detail);
            order = (Button)itemView.findViewById(R.id.odr_check);
            textView =(TextView) itemView.findViewById(R.id.quantity);
            reststatus = (TextView)itemView.findViewById(R.id.status);
            deselect = (ImageView) itemView.findViewById(R.id.unselected);
            vendorimg = (RoundedImageView) itemView.findViewById(R.id.vendorimg);
            addremrl = (LinearLayout)itemView.findViewById(R.id.add_delrl);
            vendor = (RelativeLayout)itemView.findViewById(R.id.vendor);
            foodnameprice = (LinearLayout)itemView.findViewById(R.id.thalinamell);
            ratingLL =(LinearLayout)itemView.findViewById(R.id.ratinll);
            veg_img = (ImageView)itemView.findViewById(R.id.vegnonveg);
            cancle = (Button)itemView.findViewById(R.id.cancle);
            ratingBar =(RatingBar)itemView.findViewById(R.id.pop_ratingbar);
            // Starts every row at a rating of 4; onBindViewHolder overwrites it only in the OPEN
            // branch.
            ratingBar.setRating(4f);
            detailbtnCV = (CardView) itemView.findViewById(R.id.card_view_btn);

        }
    }

}
