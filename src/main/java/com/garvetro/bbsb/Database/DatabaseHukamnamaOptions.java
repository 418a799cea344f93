/*
 * Keeps display options (an entry key, an English option code, a Punjabi option code and a text
 * size) in a one-table SQLite database managed through SQLiteOpenHelper. saveData inserts a row,
 * updateValues rewrites the rows whose entry is 1, and getDataCount reports how many rows exist.
 * Each getter scans every row and returns one column of the last row read, so at least one row
 * must be saved first.
 */
package com.garvetro.bbsb.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHukamnamaOptions extends SQLiteOpenHelper {
    /**
     * Table name used by onCreate; the constructor and every query string repeat the same literal,
     * so they must all change together.
     */
    String databaseName = "dbHukamnamaOptions";
    Context context;

    public DatabaseHukamnamaOptions(Context context) {
        super(context, "dbHukamnamaOptions", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Columns are created in the order entry, englishOption, punjabiOption, textSize, which
        // the getters rely on when reading by index.
        String createTable = "Create table " + databaseName +
                "(entry INT, englishOption INT, punjabiOption INT, textSize INT)";

        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Appends a new row on every call, so repeated calls add rows instead of replacing one.
     */
    public void saveData(int entry, int englishOption, int punjabiOption, int textSize) {

        final String SQL_INSERT = "Insert into dbHukamnamaOptions(entry, englishOption, punjabiOption, textSize) values ('" + entry + "','" + englishOption + "','" + punjabiOption + "','" + textSize + "')";
        SQLiteDatabase db = this.getWritableDatabase();
        Toast.makeText(context, "saved", Toast.LENGTH_SHORT).show();
        db.execSQL(SQL_INSERT);

    }

    public int getDataCount() {
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "Select * from dbHukamnamaOptions";

        Cursor c = db.rawQuery(selectQuery, null);
        int count = c.getCount();
        c.close();

        return count;
    }

    public void updateValues(int englishOption, int punjabiOption, int textSize) {

        // Only rows whose entry column equals 1 change; rows saved with any other entry keep their
        // old options.
        final String SQL_UPDATE = "UPDATE dbHukamnamaOptions SET englishOption=" + englishOption + ", punjabiOption=" + punjabiOption + ", textSize=" + textSize + " WHERE entry=1";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(SQL_UPDATE);

    }

    public int getEnlishOption()
    {
        List<Integer> data = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "Select * from dbHukamnamaOptions";

        Cursor c = db.rawQuery(selectQuery, null);
        // Column 1 is englishOption; all rows are collected so the last one read can be returned.
        while (c.moveToNext()) {
            data.add(c.getInt(1));
        }
        c.close();

        // With no rows the list is empty, and get(-1) throws IndexOutOfBoundsException;
        // getDataCount tells whether a row exists.
        return data.get(data.size() - 1);
    }

    public int getPunjabiOption()
    {
        List<Integer> data = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "Select * from dbHukamnamaOptions";

        Cursor cursor = db.rawQuery(selectQuery, null);
        while (cursor.moveToNext()) {
            // Column 2 is punjabiOption; like getEnlishOption, this returns the last row read and
            // throws on an empty table.
            data.add(cursor.getInt(2));
        }
        cursor.close();

        return data.get(data.size() - 1);
    }
}
