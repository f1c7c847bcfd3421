/*
 * Opens a versioned SQLite database with two tables whose column names come from the constants in
 * C. One table has a text column C_C, and the other has C_I and C_R_C instead. Any version change
 * drops both tables and recreates them, so all stored rows are lost on upgrade.
 */
package com.qb.adsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import sdk.common.ads.log.AdLogger;

public class QbDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "q_b.db";

    /**
     * Raising this value runs onUpgrade, which drops every stored row in both tables.
     */
    private static final int DB_VERSION = 7;

    public static final String TABLE_AD_CLICK = "t_a_c";


    /**
     * adm广告请求表
     */
    public static final String TABLE_AD_REQUEST = "t_a_q";

    public QbDbHelper(@Nullable Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Column names come from C, so other code can query with the same constants. C_ID, "_id",
        // is the autoincrement key.
        sqLiteDatabase.execSQL("create table " + TABLE_AD_CLICK
                + "(_id integer primary key autoincrement,"
                + C.C_T + " long,"
                + C.C_TY + " varchar(255), "
                + C.C_U + " varchar(255),"
                + C.C_V + " varchar(255),"
                + C.C_VU + " varchar(255),"
                + C.C_C + " text)");
        AdLogger.log("AD_SDK", "create table t_ad_click ");
        // This table adds the C_I and C_R_C columns and has no C_C column.
        sqLiteDatabase.execSQL("create table " + TABLE_AD_REQUEST
                + "(_id integer primary key autoincrement,"
                + C.C_T + " long,"
                + C.C_TY + " varchar(255), "
                + C.C_I + " varchar(255), "
                + C.C_U + " varchar(255),"
                + C.C_V + " varchar(255),"
                + C.C_VU + " varchar(255),"
                + C.C_R_C + " varchar(255))");
        AdLogger.log("AD_SDK", "create table t_ad_request ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        AdLogger.log("AD_SDK", "u old = " + oldVersion + " new = " + newVersion);
        // The drops must come before onCreate, because its plain "create table" would fail if the
        // tables still existed.
        sqLiteDatabase.execSQL("drop table if exists " + TABLE_AD_CLICK);
        sqLiteDatabase.execSQL("drop table if exists " + TABLE_AD_REQUEST);
        this.onCreate(sqLiteDatabase);
    }

    /**
     * Column names shared by both tables. C_T is declared long, and the others are varchar or
     * text.
     */
    public static final class C {

        public static final String C_ID = "_id";

        public static final String C_T = "t";

        public static final String C_TY = "ty";

        public static final String C_U = "u";

        public static final String C_V = "v";

        public static final String C_VU = "vu";

        public static final String C_I = "i";

        public static final String C_R_C = "rc";

        public static final String C_C = "c";
    }
}
