/*
 * Wraps one SQLite database, named after the app's package, behind static helpers for inserting,
 * updating, running statements and querying. DB_Open must run before any other call. Each helper
 * checks the shared helper field; while it is still null, the helper only logs "DB not Open" and
 * returns its default, which is 0 for insert and null for query. Rows go in and come out as
 * PIA_KeyValue objects whose entries map column names to values.
 */
package com.garrirel.pia_framework.SQL;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;

import java.util.Map;

public class PIA_Sql
{

    private static final String TAG = "PIA_Sql";
    /**
     * Shared by every helper and set only by DB_Open; calling DB_Open again replaces it with a new
     * helper.
     */
    private static SQLiteOpenHelper sqlhelper;

    public static void DB_Open()
    {
        // Version 1, with empty onCreate and onUpgrade, so no table is created here; tables have
        // to exist, for instance made through exe, before insert or query touch them.
        sqlhelper = new SQLiteOpenHelper(PIA_init.context, PIA_init.PackageName, null, 1)
        {

            @Override
            public void onCreate(SQLiteDatabase db)
            {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
            }
        };
    }

    public static void DB_Close()
    {

    }

    public static int insert(String table, PIA_KeyValue value)
    {
        // Returned as 0 when the database is not open.
        int id = 0;
        if (sqlhelper == null)
        {
            Log.i(TAG, " DB not Open");
        }
        else
        {
            SQLiteDatabase db = sqlhelper.getWritableDatabase();
            ContentValues contentvalues = new ContentValues();
            // Copies every entry of the item map into ContentValues, one column per key, reading
            // each value back through value.get.
            for (Map.Entry<String, Object> entry : value.item.entrySet())
            {
                String key = entry.getKey();
                contentvalues.put(key, value.get(key));
            }
            db.insert(table, null, contentvalues);
            // The returned id is the largest id in the table after the insert, not the row id from
            // db.insert, so the table needs an id column. If the new row gets id 3 while another
            // row already has 9, the method returns 9.
            Cursor cursor = db.rawQuery("SELECT max(id) FROM " + table, null);
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                id = cursor.getInt(0);
            }
            cursor.close();
        }


        return id;
    }

    public static void update(String table, PIA_KeyValue value, String sqlwhere)
    {
        if (sqlhelper == null)
        {
            Log.i(TAG, " DB not Open");
        }
        else
        {
            SQLiteDatabase db = sqlhelper.getWritableDatabase();
            ContentValues contentvalues = new ContentValues();
            for (Map.Entry<String, Object> entry : value.item.entrySet())
            {
                String key = entry.getKey();
                contentvalues.put(key, value.get(key));
            }
            // sqlwhere is the whole WHERE clause with no bound arguments; a null clause updates
            // every row.
            db.update(table, contentvalues, sqlwhere, null);
        }
    }

    public static void exe(String sql)
    {
        if (sqlhelper == null)
        {
            Log.i(TAG, " DB not Open");
        }
        else
        {
            SQLiteDatabase db = sqlhelper.getWritableDatabase();
            // Meant for statements that return no rows, such as CREATE TABLE or DELETE.
            db.execSQL(sql);
        }
    }

    public static PIA_KeyValue[] query(String sql)
    {
        PIA_KeyValue[] output = null;
        if (sqlhelper == null)
        {
            Log.i(TAG, " DB not Open");
        }
        else
        {
            SQLiteDatabase db = sqlhelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            int id = 0;
            // Sized from the cursor's row count, so each moveToNext fills the next slot; a query
            // with no rows gives an empty array, not null.
            output = new PIA_KeyValue[cursor.getCount()];
            Log.i(TAG, "" + cursor.getCount());
            while (cursor.moveToNext())
            {
                Log.i(TAG, "ColumeCount :" + cursor.getColumnCount());
                output[id] = new PIA_KeyValue();
                for (int x = 0; x < cursor.getColumnCount(); x++)
                {
                    // Every column is read as a string, whatever its stored type, under its result
                    // column name.
                    output[id].set(cursor.getColumnName(x), cursor.getString(x));
                }
                id++;
            }
            cursor.close();
        }
        return output;
    }
}
