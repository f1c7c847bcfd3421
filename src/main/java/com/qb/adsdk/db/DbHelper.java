/*
 * Stores event strings in one SQLite table, each tagged with a key and its insert time, and serves
 * them back in batches. It implements the persistence interface that ReportManager reaches through
 * DbMgr. Events go in through insertEvent. loadEvents later reads up to a batch and collects the
 * row ids, and deleteEvents removes those ids once the batch has been sent.
 */
package com.qb.adsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper implements DbMgr.DataPersistence {


    private static final int DB_VERSION = 1;
    public static final String TABLE_EVENT = "event";

    /**
     * _id is the handle deleteEvents removes rows by. ts is set at insert time but is not read in
     * this class.
     */
    private static final String CREATE_TABLE_EVENT = "CREATE TABLE IF NOT EXISTS " + TABLE_EVENT
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "event TEXT," +
            "key TEXT," +
            "ts INTEGER NOT NULL)";

    public DbHelper(Context context, String dbName) {
        super(context, dbName, null, DB_VERSION);
    }

    @Override
    public void insertEvent(String event, String key) {
        // A null event is dropped. A null key is stored as SQL NULL, and such a row never matches
        // the "key = ?" filter in loadEvents.
        if (event == null)
            return;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("event", event);
            values.put("key", key);
            // The timestamp is in epoch milliseconds.
            values.put("ts", System.currentTimeMillis());
            database.insert(TABLE_EVENT, null, values);
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<String> loadEvents(int limit, List<Long> ids, String key) {
        SQLiteDatabase database = this.getReadableDatabase();
        String whereClause = null;
        String[] whereArgs = null;
        // With a null or empty key no where clause is applied, so events of every key are
        // returned.
        if (key != null && key.length() > 0) {
            whereClause = "key = ?";
            whereArgs = new String[]{key};
        }
        Cursor cursor = null;
        try {
            // The limit becomes the SQL LIMIT, so a limit of 50 gives at most 50 rows. No ORDER BY
            // is given.
            cursor = database.query(TABLE_EVENT, new String[]{"_id", "event"}, whereClause, whereArgs
                    , null, null, null, Integer.toString(limit));
            if (cursor == null)
                return null;
            List<String> result = new ArrayList<>(limit);
            while (cursor.moveToNext()) {
                long _id = cursor.getLong(0);
                String event = cursor.getString(1);
                // ids is filled in step with result, so ids.get(i) is the row of result.get(i).
                // Callers hand ids back to deleteEvents.
                if (ids != null)
                    ids.add(_id);
                result.add(event);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // A query error returns null, the same as a null cursor. An empty table instead gives an
        // empty list.
        return null;
    }

    @Override
    public void deleteEvents(String table, List<Long> ids) {
        // A null or empty list returns before the database is opened.
        if (ids == null || ids.size() <= 0)
            return;
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        try {
            for (long id : ids) {
                // One delete runs per id, all inside one transaction. The table comes from the
                // caller, so the ids must belong to that table.
                database.delete(table, "_id=" + id, null);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Without setTransactionSuccessful a failed delete rolls back every delete of the batch.
            database.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_EVENT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The create statement uses IF NOT EXISTS, so an upgrade keeps existing rows and only adds
        // the table if it is missing.
        sqLiteDatabase.execSQL(CREATE_TABLE_EVENT);
    }
}
