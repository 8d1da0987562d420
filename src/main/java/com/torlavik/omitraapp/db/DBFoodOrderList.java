/*
 * Keeps food orders in FOOD_ORDER_TABLE, keyed by the BOOKING_ID value, with the order details
 * stored as a Gson JSON string. Rows are added with a status and a formatted creation time,
 * changed by status updates, removed by booking id, and listed newest first. Each method opens and
 * closes the shared DBOpener around its own work.
 */
package com.torlavik.omitraapp.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.torlavik.omitraapp.contents.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DBFoodOrderList {
    /**
     * Used only to serialize order details to JSON. One instance serves every call made on this
     * object.
     */
    Gson gson = new Gson();
    private static final String TAG = DBFoodOrderList.class.getSimpleName();
    DBOpener dbOpener = DBOpener.getDB();
    /*
     * this function will add new food orders to FOOD ORDER TABLE
	 * always returns 1
	 */
    public int AddFoodOrder(String Bid, Constants.Dborderdetails orderDetailObj, String status) {
        // The whole details object becomes one JSON string in ORDER_DETAIL. getFoodOrderDetail
        // hands that string back as stored, without parsing it.
        String orderDetails = gson.toJson(orderDetailObj);
        SQLiteDatabase db = dbOpener.openWritableDB();
        String currentDateandTime="";
        // The pattern gives day, abbreviated month and 24-hour time, with no year or seconds, in
        // the default locale. The same string is written to both TIME_STAMP and LAST_UPDATED.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM HH:mm");
        currentDateandTime = sdf.format(new Date());
        ContentValues values = new ContentValues();
        values.put("BOOKING_ID", Bid);
        values.put("ORDER_DETAIL", orderDetails);
        values.put("TIME_STAMP", currentDateandTime);
        values.put("STATUS", status);
        values.put("LAST_UPDATED", currentDateandTime);
        // The result of insert is not checked, which is why the method returns 1 whatever insert
        // did.
        db.insert("FOOD_ORDER_TABLE", null, values);
        dbOpener.closeDB();
        return 1;
    }

    /*
     * Update order status to FOOD ORDER TABLE
     */
    public void UpdateFoodOrderStatus(String Bid, String Status) {
        SQLiteDatabase db = dbOpener.openWritableDB();
        ContentValues status = new ContentValues();
        status.put("STATUS", Status);
        // Every row with this BOOKING_ID gets the new status, and only the STATUS column is
        // written.
        db.update("FOOD_ORDER_TABLE", status, "BOOKING_ID = ?", new String[]{String.valueOf(Bid)});
        Log.i(TAG, "Updating table");
        dbOpener.closeDB();
    }

    /*
     * delete order from FOOD ORDER TABLE
     */
    public void deleteFoodOrder(String BID) {
        SQLiteDatabase db = dbOpener.openWritableDB();
        // BID must be decimal integer text, or parseInt throws NumberFormatException. The parsed
        // number is written into the SQL as digits.
        String query = "DELETE FROM FOOD_ORDER_TABLE WHERE BOOKING_ID = " + Integer.parseInt(BID);
        db.execSQL(query);
        dbOpener.closeDB();
    }

    /*
     * getfoodorderdetails from food order table
     */
    public List<Constants.Dbfoodata> getFoodOrderDetail() {
        SQLiteDatabase db = dbOpener.openWritableDB();
        List<Constants.Dbfoodata> orderList = new ArrayList<Constants.Dbfoodata>();
        // SEQ_NO is autoincrement and grows with each insert, so sorting it descending lists the
        // most recently added order first.
        Cursor cursor = db.rawQuery("SELECT * FROM FOOD_ORDER_TABLE ORDER BY SEQ_NO DESC", null);
        if (cursor == null) {
            cursor = db.rawQuery("SELECT * FROM FOOD_ORDER_TABLE WHERE BOOKING_ID LIKE ''0''", null);
        }
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Constants.Dbfoodata foodorderLst = new Constants.Dbfoodata();
            // The four fields are copied as text. BOOKING_ID and SEQ_NO are not copied into the
            // result.
            foodorderLst.b_status = cursor.getString(cursor.getColumnIndex("STATUS"));
            foodorderLst.lastupdate = cursor.getString(cursor.getColumnIndex("LAST_UPDATED"));
            foodorderLst.createdtime = cursor.getString(cursor.getColumnIndex("TIME_STAMP"));
            foodorderLst.foodinfo = cursor.getString(cursor.getColumnIndex("ORDER_DETAIL"));
            orderList.add(foodorderLst);
            cursor.moveToNext();
        }
        cursor.close();
        dbOpener.closeDB();
        return orderList;
    }
}
