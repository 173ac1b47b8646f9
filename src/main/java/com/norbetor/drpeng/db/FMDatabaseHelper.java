/*
 * Opens an existing SQLite file at ResourcePath's database path and hands out cached ORMLite DAOs
 * for it. One helper is created lazily from the SDK's application context and shared by all DAO
 * classes. onCreate and onUpgrade do nothing, so the tables must already exist in the file. The
 * database getters open that file directly, read-write or read-only, and reopen it after a handle
 * is closed. close shuts ORMLite's side and both handles.
 */
package com.norbetor.drpeng.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norbetor.android.FMMapSDK;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.caldelix.mangrove.common.ResourcePath;

import java.sql.SQLException;
import java.util.HashMap;

public class FMDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_PATH =
            ResourcePath.getDatabasePath();

    // 数据库版本，版本号变化后才进行数据库更新
    private static final int DATABASE_VERSION = 1;
    // 单例
    public static FMDatabaseHelper mDatabaseHelper;
    // 存储所有表的dao
    private HashMap<String, Dao> mDAOs = new HashMap<String, Dao>(1);
    // 已打开的数据库句柄
    private SQLiteDatabase mWritableDatabase;
    private SQLiteDatabase mReadableDatabase;

    FMDatabaseHelper(Context context) {
        super(context, DATABASE_PATH, null, DATABASE_VERSION);
    }

    /**
     * 单例.
     *
     * @return FMDatabaseHelper对象
     */
    public synchronized static FMDatabaseHelper getDatabaseHelper() {
        if (mDatabaseHelper == null) {
            synchronized (FMDatabaseHelper.class) {
                mDatabaseHelper = new FMDatabaseHelper(FMMapSDK.getApplicationContext());
            }
        }
        return mDatabaseHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        //仅创建数据库，不创建表
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        //数据库升级
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // No CREATE flag is passed, so Android's openDatabase throws if the file is missing rather
        // than creating it.
        if (mWritableDatabase == null || !mWritableDatabase.isOpen()) {
            mWritableDatabase = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        }
        return mWritableDatabase;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        if (mReadableDatabase == null || !mReadableDatabase.isOpen()) {
            mReadableDatabase = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READONLY);
        }
        return mReadableDatabase;
    }


    public synchronized Dao getDAO(Class clazz
    ) throws SQLException {
        // Keyed by simple class name: the first request builds the DAO through ORMLite, and later
        // requests return that same object.
        String className = clazz.getSimpleName();
        Dao dao = mDAOs.get(className);
        if (dao == null) {
            dao = super.getDao(clazz);
            mDAOs.put(className, dao);
        }
        return dao;
    }

    @Override
    public synchronized void close() {

        super.close();
        // Each handle is nulled after closing, so the getters' null check opens a fresh one on the
        // next call.
        if (mWritableDatabase != null) {
            mWritableDatabase.close();
            mWritableDatabase = null;
        }
        if (mReadableDatabase != null) {
            mReadableDatabase.close();
            mReadableDatabase = null;
        }
        for (String key : mDAOs.keySet()) {
            Dao dao = mDAOs.get(key);
        }
    }
}
