/*
 * Keeps a local SQLite cache of friend id, name and portrait in one table. All access goes through
 * static methods that share one lazily created helper and one writable database opened on first
 * use. The Context given on that first call is the one the helper keeps, and later Contexts are
 * ignored. addFriend inserts or updates by id, selectFriend reads one friend back, and delAll
 * empties the table; addFriend and delAll lock on the DB_NAME string.
 */
package com.sellavel.workscoming.utils.rongCloud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sellavel.workscoming.bean.session.RongFriend;

public class RongDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "RongDatabase";
    /**
     * Schema version 1; onUpgrade does nothing, so raising this number leaves an existing table
     * unchanged.
     */
    private static final int version = 1;
    //好友表
    private static final String FRIEND_TABLE = "FRIEND_TABLE";
    private static final String FRIEND_TABLE_ID = "ID";
    private static final String FRIEND_TABLE_PORTRAIT = "PORTRAIT";
    private static final String FRIEND_TABLE_NAME = "NAME";

    //创建好友表
    private static final String CREATE_FRIEND_SQL =
            "create table "+FRIEND_TABLE+" ( "+FRIEND_TABLE_ID+" varchar , "+FRIEND_TABLE_NAME+" varchar , "+FRIEND_TABLE_PORTRAIT+" varchar  );";

    private static final String SELECT_FRIEND_SQL =
            " select "+FRIEND_TABLE_ID+" , "+FRIEND_TABLE_NAME+" , "+FRIEND_TABLE_PORTRAIT+" from "+FRIEND_TABLE+" where "+FRIEND_TABLE_ID+" = ? ";

    private static final String UPDATE_FRIEND_SQL =
            " update "+FRIEND_TABLE+" set "+FRIEND_TABLE_NAME+" = ? , "+FRIEND_TABLE_PORTRAIT+" = ?  where "+FRIEND_TABLE_ID+" = ? ";

    private static SQLiteDatabase database;
    private static RongDatabaseHelper databaseHelper;

    private RongDatabaseHelper(Context context) {
        super(context, DB_NAME,null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database does not exist yet; ID has no primary key or unique
        // constraint, so keeping one row per id depends on addFriend checking before it inserts.
        db.execSQL(CREATE_FRIEND_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private synchronized static RongDatabaseHelper getHelper(Context context){
        if (databaseHelper==null){
            databaseHelper = new RongDatabaseHelper(context);
        }
        return databaseHelper;
    }

    private synchronized static SQLiteDatabase DB(Context context){
        if (database==null){
            // Opened once and never closed here; later calls reuse it whatever Context they pass.
            database = getHelper(context).getWritableDatabase();
        }
        return database;
    }

    /**
     * Upsert by id. With no matching row it inserts and returns the new row id, or -1 if the
     * insert fails. Otherwise it updates name and portrait and returns the number of rows changed.
     * The long result therefore means different things in the two branches.
     */
    public static long addFriend(Context context, RongFriend friend){
        SQLiteDatabase sql = DB(context);
        // A string literal is interned, so every block locking on DB_NAME shares one monitor; the
        // nested blocks below re-enter the same lock.
        synchronized (DB_NAME){
        Cursor cursor = sql.rawQuery(SELECT_FRIEND_SQL,new String[]{friend.id});
        long insert;
        if (!cursor.moveToFirst()){
            cursor.close();
            synchronized (DB_NAME){
                ContentValues values = new ContentValues();
                values.put(FRIEND_TABLE_ID,friend.id);
                values.put(FRIEND_TABLE_NAME,friend.name);
                values.put(FRIEND_TABLE_PORTRAIT,friend.portrait);
                insert = sql.insert(FRIEND_TABLE,null,values);
            }
        }else {
            cursor.close();
            synchronized (DB_NAME){
                ContentValues values = new ContentValues();
                values.put(FRIEND_TABLE_NAME,friend.name);
                values.put(FRIEND_TABLE_PORTRAIT,friend.portrait);
                insert = sql.update(FRIEND_TABLE,values,FRIEND_TABLE_ID+" = ?",new String[]{friend.id});
            }
        }
        return insert;
        }
    }

    public static int delAll(Context context){
        int delete;
        synchronized (DB_NAME){
            delete =DB(context).delete(FRIEND_TABLE,null,null);
        }
        return delete;
    }
    public static RongFriend selectFriend(Context context, String friendId){
        SQLiteDatabase sql = DB(context);
        Cursor cursor = sql.rawQuery(SELECT_FRIEND_SQL,new String[]{friendId});
        RongFriend bean = null;
        // Reads the first matching row only; returns null when the id is not stored.
        if (cursor.moveToNext()){
            bean = new RongFriend();
            bean.id = cursor.getString(cursor.getColumnIndex(FRIEND_TABLE_ID));
            bean.name = cursor.getString(cursor.getColumnIndex(FRIEND_TABLE_NAME));
            bean.portrait = cursor.getString(cursor.getColumnIndex(FRIEND_TABLE_PORTRAIT));
        }
        cursor.close();
        return bean;
    }

    private static int b2i(boolean flag){
        return flag ? 1 : 0;
    }
    /**
     * Any positive value is true; zero and negatives are false, so 2 gives true and -1 gives
     * false.
     */
    private static boolean i2b(int value){
        return value>0;
    }
}
