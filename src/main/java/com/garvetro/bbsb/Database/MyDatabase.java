/*
 * Stores location records in an SQLite table, with latitude, longitude and time kept as text and
 * an AUTOINCREMENT id giving each row a rising key. saveData appends a record only when its
 * latitude is non-empty, delete clears the table, and getDataCount counts rows. Each of the three
 * readers scans the whole table into CurrentLocation objects. getData returns them reversed so the
 * last row read comes first, getDataAscending keeps read order, and getTopEntry returns only the
 * last row read.
 */
package com.garvetro.bbsb.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvetro.bbsb.model.CurrentLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyDatabase extends SQLiteOpenHelper {
    /**
     * Table name used by onCreate; the constructor, delete and every query repeat the literal, so
     * they must match.
     */
    String databaseName = "dbData";
    Context context;

    public MyDatabase(Context context) {
        super(context, "dbData", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String createTable = "Create table " + databaseName +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT, dataLat TEXT, dataLng TEXT, dataTime TEXT)";

        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void saveData(CurrentLocation currentLocation) {

        // A record with an empty latitude string is skipped without notice; the ? placeholders
        // bind the three values as parameters rather than splicing them into the SQL.
        if (!currentLocation.getLat().isEmpty()) {
            final String SQL_INSERT = "Insert into dbData(dataLat, dataLng, dataTime) values (?,?,?)";
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL(SQL_INSERT, new Object[]{currentLocation.getLat(), currentLocation.getLng(), currentLocation.getTime()});
        }

    }

    public void delete() {

        SQLiteDatabase db = this.getWritableDatabase();

        // A null where clause removes every row.
        db.delete("dbData", null, null);

    }

    public int getDataCount() {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "Select * from dbData";

        Cursor c = db.rawQuery(selectQuery, null);
        int count = c.getCount();
        c.close();

        return count;
    }

    public List<CurrentLocation> getData() {

        List<CurrentLocation> data = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "Select * from dbData";

        Cursor c = db.rawQuery(selectQuery, null);
        while (c.moveToNext()) {
            CurrentLocation currentLocation = new CurrentLocation();
            // Index 0 is id, so indexes 1, 2 and 3 read dataLat, dataLng and dataTime.
            currentLocation.setLat(c.getString(1));
            currentLocation.setLng(c.getString(2));
            currentLocation.setTime(c.getString(3));

            data.add(currentLocation);
        }
        c.close();

        // For rows read as A, B, C the caller gets C, B, A, which puts the newest insert first
        // when the cursor follows id order.
        Collections.reverse(data);
        return data;
    }

    public CurrentLocation getTopEntry() {

        List<CurrentLocation> data = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "Select * from dbData";

        Cursor cursor = db.rawQuery(selectQuery, null);
        while (cursor.moveToNext()) {
            CurrentLocation currentLocation = new CurrentLocation();
            currentLocation.setLat(cursor.getString(1));
            currentLocation.setLng(cursor.getString(2));
            currentLocation.setTime(cursor.getString(3));

            data.add(currentLocation);
        }
        cursor.close();

        // Same scan as getData, but only the last row read is kept; an empty table gives index -1
        // and throws IndexOutOfBoundsException.
        return data.get(data.size() - 1);
    }

    public List<CurrentLocation> getDataAscending()
    {
        List<CurrentLocation> data = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "Select * from dbData";

        Cursor c = db.rawQuery(selectQuery, null);
        while (c.moveToNext()) {
            CurrentLocation currentLocation = new CurrentLocation();
            currentLocation.setLat(c.getString(1));
            currentLocation.setLng(c.getString(2));
            currentLocation.setTime(c.getString(3));

            data.add(currentLocation);
        }
        c.close();

        return data;
    }
}
