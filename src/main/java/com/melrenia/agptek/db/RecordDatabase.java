/*
 * SQLite store for GPS runs: a single table keyed by an autoincrement _id, with insert, per-user
 * query and delete-by-time. Each method opens the database, runs one statement and closes it
 * again, so no connection is held between calls and callers need nothing beyond a Context.
 */
package com.melrenia.agptek.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrenia.agptek.bean.GpsSportRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's GPS sport records, one row each. A row is found again by its time string.
 */
public class RecordDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "sport_record.db";
    /**
     * The version passed to SQLiteOpenHelper; a higher value makes it call onUpgrade on an
     * existing database.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "gps_sport_record";

    public RecordDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, "
                + "time TEXT, sport_time TEXT, with_speed TEXT, step_value INTEGER, "
                + "calories_value TEXT, distance TEXT, point_data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades do not migrate anything: the table is dropped and rebuilt empty by onCreate,
        // whatever the old and new versions are.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void insert(GpsSportRecord record) {
        ContentValues values = new ContentValues();
        // Record fields go in as they are. A null field is stored as SQL NULL, and time is not
        // checked for uniqueness.
        values.put("uid", record.uid);
        values.put("time", record.time);
        values.put("sport_time", record.sport_time);
        values.put("with_speed", record.with_speed);
        values.put("step_value", record.step_value);
        values.put("calories_value", record.calories_value);
        values.put("distance", record.distance);
        values.put("point_data", record.point_data);
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE, null, values);
        db.close();
    }

    /**
     * The records of user uid, the newest first.
     */
    public List<GpsSportRecord> queryRecords(String uid) {
        List<GpsSportRecord> records = new ArrayList<GpsSportRecord>();
        SQLiteDatabase db = getReadableDatabase();
        // Newest first works because _id grows with each insert, so descending _id gives reverse
        // save order rather than an order by the time text.
        Cursor cursor = db.query(TABLE, null, "uid = ?", new String[]{uid}, null, null, "_id DESC");
        while (cursor.moveToNext()) {
            GpsSportRecord record = new GpsSportRecord();
            // Columns are looked up by name, so reading does not depend on their order in the
            // table.
            record.uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            record.time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
            record.sport_time = cursor.getString(cursor.getColumnIndexOrThrow("sport_time"));
            record.with_speed = cursor.getString(cursor.getColumnIndexOrThrow("with_speed"));
            record.step_value = cursor.getInt(cursor.getColumnIndexOrThrow("step_value"));
            record.calories_value = cursor.getString(cursor.getColumnIndexOrThrow("calories_value"));
            record.distance = cursor.getString(cursor.getColumnIndexOrThrow("distance"));
            record.point_data = cursor.getString(cursor.getColumnIndexOrThrow("point_data"));
            records.add(record);
        }
        cursor.close();
        db.close();
        return records;
    }

    /**
     * Removes the record saved with this time.
     */
    public void deleteRecord(String time) {
        SQLiteDatabase db = getWritableDatabase();
        // Matches on time alone, so every row with that exact time string is deleted, whichever
        // user it belongs to.
        db.delete(TABLE, "time = ?", new String[]{time});
        db.close();
    }
}
