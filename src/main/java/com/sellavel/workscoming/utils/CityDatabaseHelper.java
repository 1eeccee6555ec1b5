/*
 * Keeps a local SQLite database of cities and their counties and turns query rows into CityBean
 * and HotCityBean objects. One helper and one writable SQLiteDatabase are created on first use and
 * kept in static fields, so every static method shares one connection opened with the first
 * Context passed in. Inserts and the bulk delete lock on the DB_NAME string; reads take no lock.
 * The HOT flag splits cities into two sets: hot ones are only returned by selectHotCity, the rest
 * by selectAllCity, selectCity and searchCity.
 */
package com.sellavel.workscoming.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sellavel.workscoming.bean.city.CityBean;
import com.sellavel.workscoming.bean.city.HotCityBean;

import java.util.ArrayList;

/**
 * CityDatabase：
 * 表 {@link #CITY_TABLE}：
 * {@link #CITY_TABLE_ID} id
 * {@link #CITY_TABLE_NAME} 城市名
 * {@link #CITY_TABLE_ACRONYM} 城市名首字母
 * {@link #CITY_TABLE_HOT} 是否热门城市
 * 表 {@link #COUNTY_TABLE}：
 * {@link #COUNTY_TABLE_ID} id
 * {@link #COUNTY_TABLE_CITY_ID} 所属城市id
 * {@link #COUNTY_TABLE_NAME} 县名
 */

public class CityDatabaseHelper extends SQLiteOpenHelper
{
    private static final String DB_NAME = "CityDatabase";

    /**
     * Schema version handed to SQLiteOpenHelper; onCreate builds both tables only when the
     * database does not exist yet.
     */
    private static final int version = 1;

    // 表 CITY_TABLE
    private static final String CITY_TABLE = "CITY_TABLE";
    // 表 CITY_TABLE 字段：
    private static final String CITY_TABLE_ID = "ID";
    private static final String CITY_TABLE_NAME = "NAME";
    private static final String CITY_TABLE_ACRONYM = "ACRONYM";
    /**
     * Holds 1 or 0 written through b2i; the select statements bind "1" or "0" against it.
     */
    private static final String CITY_TABLE_HOT = "HOT";
    // 表 CITY_TABLE 建表语句
    private static final String CREATE_CITY_SQL = "create table " + CITY_TABLE + " ( "
            + CITY_TABLE_ID + " INTEGER PRIMARY KEY , "
            + CITY_TABLE_NAME + " varchar , "
            + CITY_TABLE_ACRONYM + " varchar , "
            + CITY_TABLE_HOT + " int " + " );";

    // 表 COUNTY_TABLE
    private static final String COUNTY_TABLE = "COUNTY_TABLE";
    // 表 COUNTY_TABLE 字段：
    private static final String COUNTY_TABLE_ID = "ID";
    /**
     * Holds the row id that addCity returned for the owning city.
     */
    private static final String COUNTY_TABLE_CITY_ID = "CITY_ID";
    private static final String COUNTY_TABLE_NAME = "NAME";
    // 表 COUNTY_TABLE 建表语句
    private static final String CREATE_COUNTY_SQL = "create table " + COUNTY_TABLE + " ( "
            + COUNTY_TABLE_ID + " INTEGER PRIMARY KEY , "
            + COUNTY_TABLE_NAME + " varchar ,"
            + COUNTY_TABLE_CITY_ID + " int " + " );";

    // 按是否热门查询城市的语句
    private static final String SELECT_CITY_SQL = " select " + CITY_TABLE_ID
            + " , " + CITY_TABLE_NAME
            + " , " + CITY_TABLE_ACRONYM
            + " , " + CITY_TABLE_HOT
            + " from " + CITY_TABLE
            + " where " + CITY_TABLE_HOT + " = ?"
            + " order by " + CITY_TABLE_ACRONYM;

    // 查询某市有哪些县
    private static final String SELECT_COUNTY_SQL = "select "
            + COUNTY_TABLE_ID + ", "
            + COUNTY_TABLE_NAME + ", "
            + COUNTY_TABLE_CITY_ID
            + " from " + COUNTY_TABLE
            + " where " + COUNTY_TABLE_CITY_ID + " = ? ";

    // 模糊查询城市
    private static final String SEARCH_CITY_SQL = "select "
            + CITY_TABLE_ID + ", "
            + CITY_TABLE_NAME + ", "
            + CITY_TABLE_ACRONYM + ", "
            + CITY_TABLE_HOT
            + " from " + CITY_TABLE
            + " where " + CITY_TABLE_HOT + " = 0 and"
            + " ( " + CITY_TABLE_ACRONYM + " like ? or " + CITY_TABLE_NAME + " like ? )"
            + " order by " + CITY_TABLE_ACRONYM;

    /**
     * Created lazily in getHelper and never cleared, so it keeps the Context from the first call.
     */
    private static CityDatabaseHelper databaseHelper;
    /**
     * Opened once in DB and reused by every query, insert and delete in this class.
     */
    private static SQLiteDatabase database;

    /**
     * Private; the only instance comes from getHelper.
     */
    private CityDatabaseHelper(Context context)
    {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        sqLiteDatabase.execSQL(CREATE_CITY_SQL);
        sqLiteDatabase.execSQL(CREATE_COUNTY_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion)
    {

    }

    /**
     * Static synchronized, so it locks on the class object and two threads racing on first use
     * still get one helper.
     */
    private synchronized static CityDatabaseHelper getHelper(Context context)
    {
        if (databaseHelper == null)
        {
            databaseHelper = new CityDatabaseHelper(context);
        }
        return databaseHelper;
    }

    private synchronized static SQLiteDatabase DB(Context context)
    {
        if (database == null)
        {
            database = getHelper(context).getWritableDatabase();
        }
        return database;
    }

    /**
     * Returns the new row id from insert, or -1 if the insert fails. ID is left out of the values
     * so SQLite assigns it, and that id is what addCounty expects as cityId.
     */
    public static long addCity(Context context, String acronym, String name, boolean hot)
    {
        SQLiteDatabase sql = DB(context);
        // The lock only orders writes made through this class; queries use the same connection
        // without taking it.
        synchronized (DB_NAME)
        {
            ContentValues values = new ContentValues();
            values.put(CITY_TABLE_NAME, name);
            values.put(CITY_TABLE_ACRONYM, acronym);
            values.put(CITY_TABLE_HOT, b2i(hot));
            return sql.insert(CITY_TABLE, null, values);
        }
    }

    public static long addCounty(Context context, long cityId, String name)
    {
        SQLiteDatabase sql = DB(context);
        synchronized (DB_NAME)
        {
            ContentValues values = new ContentValues();
            values.put(COUNTY_TABLE_NAME, name);
            values.put(COUNTY_TABLE_CITY_ID, cityId);
            return sql.insert(COUNTY_TABLE, null, values);
        }
    }

    /**
     * Counties are deleted before cities and both counts are summed, e.g. 40 counties and 5 cities
     * return 45; a null where clause removes every row.
     */
    public static int delAll(Context context)
    {
        synchronized (DB_NAME)
        {
            int len = DB(context).delete(COUNTY_TABLE, null, null);
            len += DB(context).delete(CITY_TABLE, null, null);
            return len;
        }
    }

    /**
     * Packs hot cities, in acronym order, into HotCityBean rows of three. With seven hot cities
     * new rows start at counts 0, 3 and 6; the first two are added inside the loop and the last
     * after it, giving rows of 3, 3 and 1. No hot cities give an empty list.
     */
    public static ArrayList<HotCityBean> selectHotCity(Context context)
    {
        SQLiteDatabase sql = DB(context);
        Cursor c = sql.rawQuery(SELECT_CITY_SQL, new String[] {"1"});
        ArrayList<HotCityBean> list = new ArrayList<>();
        HotCityBean bean = null;
        int len = 0;
        while (c.moveToNext())
        {
            // 每 3 个热门城市放入一行
            if (len % 3 == 0)
            {
                // A row is added only when the next one starts, because until then it may still
                // take more cities.
                if (len != 0)
                {
                    list.add(bean);
                }
                bean = new HotCityBean(CityBean.CITY_TYPE_HOT);
            }
            CityBean cityBean = new CityBean(CityBean.CITY_TYPE_HOT);
            cityBean.cityId = c.getInt(c.getColumnIndex(CITY_TABLE_ID));
            cityBean.cityName = c.getString(c.getColumnIndex(CITY_TABLE_NAME));
            cityBean.acronym = c.getString(c.getColumnIndex(CITY_TABLE_ACRONYM));
            // bean is set here: count 0 satisfies len % 3 == 0, so a row exists before the first
            // city is added.
            bean.addCityBean(cityBean);
            len++;
        }
        // Adds the last, possibly partial row; skipped with no rows so the still-null bean is not
        // added.
        if (len != 0)
        {
            list.add(bean);
        }
        c.close();
        return list;
    }

    /**
     * Runs one county query per non-hot city, so n cities cost n + 1 queries; each bean carries
     * its county names.
     */
    public static ArrayList<CityBean> selectAllCity(Context context)
    {
        SQLiteDatabase sql = DB(context);
        Cursor c = sql.rawQuery(SELECT_CITY_SQL, new String[] {"0"});
        ArrayList<CityBean> list = new ArrayList<>();
        while (c.moveToNext())
        {
            CityBean bean = new CityBean(CityBean.CITY_TYPE_ITEM);
            bean.cityId = c.getInt(c.getColumnIndex(CITY_TABLE_ID));
            bean.cityName = c.getString(c.getColumnIndex(CITY_TABLE_NAME));
            bean.acronym = c.getString(c.getColumnIndex(CITY_TABLE_ACRONYM));
            bean.countyList = getAllCounty(context, bean.cityId);
            list.add(bean);
        }
        c.close();
        return list;
    }

    /**
     * Returns names only, in the order SQLite yields them since SELECT_COUNTY_SQL has no order by;
     * an unknown cityId gives an empty list.
     */
    public static ArrayList<String> getAllCounty(Context context, int cityId)
    {
        SQLiteDatabase sql = DB(context);
        Cursor c = sql.rawQuery(SELECT_COUNTY_SQL, new String[] {cityId + ""});
        ArrayList<String> list = new ArrayList<>();
        while (c.moveToNext())
        {
            list.add(c.getString(c.getColumnIndex(COUNTY_TABLE_NAME)));
        }
        c.close();
        return list;
    }

    /**
     * Same rows as selectAllCity but without the per-city county lookup, so countyList is left as
     * the bean constructor sets it.
     */
    public static ArrayList<CityBean> selectCity(Context context)
    {
        SQLiteDatabase sql = DB(context);
        Cursor c = sql.rawQuery(SELECT_CITY_SQL, new String[] {"0"});
        ArrayList<CityBean> list = new ArrayList<>();
        while (c.moveToNext())
        {
            CityBean bean = new CityBean(CityBean.CITY_TYPE_ITEM);
            bean.cityId = c.getInt(c.getColumnIndex(CITY_TABLE_ID));
            bean.cityName = c.getString(c.getColumnIndex(CITY_TABLE_NAME));
            bean.acronym = c.getString(c.getColumnIndex(CITY_TABLE_ACRONYM));
            list.add(bean);
        }
        c.close();
        return list;
    }

    public static ArrayList<CityBean> selectCounty(Context context, int cityId)
    {
        SQLiteDatabase sql = DB(context);
        Cursor c = sql.rawQuery(SELECT_COUNTY_SQL, new String[] {cityId + ""});
        ArrayList<CityBean> list = new ArrayList<>();
        while (c.moveToNext())
        {
            CityBean bean = new CityBean(CityBean.CITY_TYPE_COUNTY);
            // For counties the cityId field carries the county's own ID, and acronym stays unset.
            bean.cityId = c.getInt(c.getColumnIndex(COUNTY_TABLE_ID));
            bean.cityName = c.getString(c.getColumnIndex(COUNTY_TABLE_NAME));
            list.add(bean);
        }
        c.close();
        return list;
    }

    /**
     * Builds a pattern with % around every character: "bj" becomes "%b%j%", matching any acronym
     * or name that contains b and later j. An empty key leaves just "%", which matches every
     * non-hot city; a null key throws NullPointerException.
     */
    public static ArrayList<CityBean> searchCity(Context context, String key)
    {
        SQLiteDatabase sql = DB(context);
        char[] b = key.toCharArray();
        String str = "%";
        for (char by : b)
        {
            str += by;
            str += "%";
        }

        // The same pattern is bound twice, once for ACRONYM and once for NAME.
        Cursor c = sql.rawQuery(SEARCH_CITY_SQL, new String[] {str, str});
        ArrayList<CityBean> list = new ArrayList<>();
        while (c.moveToNext())
        {
            CityBean bean = new CityBean(CityBean.CITY_TYPE_ITEM);
            bean.cityId = c.getInt(c.getColumnIndex(CITY_TABLE_ID));
            bean.cityName = c.getString(c.getColumnIndex(CITY_TABLE_NAME));
            bean.acronym = c.getString(c.getColumnIndex(CITY_TABLE_ACRONYM));
            list.add(bean);
        }
        c.close();
        return list;
    }

    private static int b2i(boolean b)
    {
        return b ? 1 : 0;
    }

    /**
     * Any positive value counts as true, so 2 reads the same as 1.
     */
    private static boolean i2b(int i)
    {
        return i > 0;
    }

}
