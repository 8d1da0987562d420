/*
 * Checks which screen the start lands on for a new and for a stored user. Also checks that rows
 * written by a version-2 database survive when the app opens that file.
 */
package com.torlavik.omitraapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.torlavik.omitraapp.db.DBBCastMsg;
import com.torlavik.omitraapp.db.DBUserMessages;
import com.torlavik.omitraapp.db.DLLStatements;
import com.torlavik.omitraapp.db.DbPassengers;
import com.torlavik.omitraapp.screens.ImageSlider;
import com.torlavik.omitraapp.screens.OMitra;
import com.torlavik.omitraapp.utils.CommPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: Splash routes a new user to the sign-up slides and a known user to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void newUserOpensImageSlider() {
        assertEquals(ImageSlider.class, new Host().launch(1500).getClass());
    }

    @Test
    public void storedUserOpensOMitra() {
        Host host = new Host();
        // A stored uid with verification done is enough to skip sign-up.
        CommPref.setUIDPref("41");
        CommPref.setVerificationDonePref(1);
        assertEquals(OMitra.class, host.launch(2500).getClass());
    }

    @Test
    public void startKeepsTheRowsOfAVersion2Database() {
        Application app = RuntimeEnvironment.getApplication();
        // Removes any existing file so the one built below is the only one.
        app.deleteDatabase("omitra.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("omitra.db"), null);
        // its passengers have no ALL_DATA yet
        old.execSQL("CREATE TABLE PASSENGERS_TABLE(SEQ_NO integer primary key autoincrement,J_ID TEXT not null,"
                + "TIME_STAMP TEXT not null,UID INT not null,FBID TEXT,NAME TEXT,GENDER TEXT,COACH_TYPE TEXT,COACH_NO TEXT,"
                + "SEAT_NO TEXT,FRIEND_LEVEL INT,FROM_STATION TEXT,TO_STATION TEXT,CITY TEXT,PROFESSION TEXT,"
                + "RESERVATION_CLASS TEXT,ENTRY_TIME TEXT)");
        // The seat, station and friend level columns are filled so the passenger row is complete
        // apart from ALL_DATA.
        old.execSQL("INSERT INTO PASSENGERS_TABLE(J_ID,TIME_STAMP,UID,NAME,SEAT_NO,FRIEND_LEVEL,FROM_STATION,TO_STATION)"
                + " VALUES('2030-03-0512951','05 Mar 10:00',77,'Ravi','12',1,'MMCT','NDLS')");
        old.execSQL(DLLStatements.BCastMessagesTable.DATABASE_CREATE);
        old.execSQL("INSERT INTO TABLE_BCAST_MSG(MSG_ID,UID,NAME,JID) VALUES(5,'77','Ravi','2030-03-0512951')");
        old.execSQL(DLLStatements.UserMessagesTable.DATABASE_CREATE);
        old.execSQL("INSERT INTO USER_MESSAGES(SENDER_NAME,SENDER_UID,RECEIVER_UID,MSG_ID,MSG) VALUES('Ravi','77','41','9','Hi')");
        // Marked version 2, so the app's helpers treat the file as old and upgrade it when they
        // open it.
        old.setVersion(2);
        old.close();

        // Host is created after the old file is closed, so the app finds the version-2 file. Each
        // read below must still find its row.
        new Host();
        assertEquals("MMCT", new DbPassengers().getPassengerDetail("77").from_station);
        assertEquals(1, new DBBCastMsg().getCount("2030-03-0512951"));
        assertEquals(1, new DBUserMessages().GetUserMsgCount());
    }
}
