/*
 * Opens the SQLite file shopnc.db at schema version 3, shares one helper per process through
 * getInstance, and on first creation builds the banner table that bannerDao fills and reads.
 */
package com.obsanix.shopnc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper instance = null;

    public DBHelper(Context context) {
        super(context, "shopnc.db", null,3);
    }

    public static DBHelper getInstance(Context ctx) {
        if(instance==null)
        {
            // The application context keeps the cached helper from holding a short-lived caller
            // such as an Activity.
            instance=new DBHelper(ctx.getApplicationContext());
            return instance;
        }
        else
        {
            return instance;
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String banner="CREATE TABLE banner(id STRING NOT NULL,sort STRING NOT NULL,type STRING NOT NULL,img STRING NOT NULL,link STRING ,goods STRING )";
        db.execSQL(banner);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
