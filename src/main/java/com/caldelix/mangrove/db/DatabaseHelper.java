/*
 * Opens the app's single SQLite database through ORMLite, creates every model table on a fresh
 * install and adds the SourceVersion table when upgrading from schema version 1. Callers reach it
 * only through getInstance, which builds it once from the application context held by Ioc. Each
 * DAO class in db.dao asks it for an ORMLite Dao, and those are cached per simple class name so
 * that separate wrappers share one Dao. Seeding writes through SourceVersionDao, which itself
 * calls getInstance and getDao.
 */
package com.caldelix.mangrove.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.caldelix.mangrove.db.dao.SourceVersionDao;
import com.caldelix.mangrove.db.model.Customer;
import com.caldelix.mangrove.db.model.HistoryModel;
import com.caldelix.mangrove.db.model.HotelAroundPicModel;
import com.caldelix.mangrove.db.model.HotelHistory;
import com.caldelix.mangrove.db.model.HotelModel;
import com.caldelix.mangrove.db.model.HotelSearch;
import com.caldelix.mangrove.db.model.HotelSeek;
import com.caldelix.mangrove.db.model.OrderHistory;
import com.caldelix.mangrove.db.model.SourceVersion;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper{
    private static final String DATABASE_NAME = "mangrovetree.db";
    public static final String DATABASE_PATH = Environment.getExternalStorageDirectory() + "/mangrovetree.db";
    /**
     * Raising this runs onUpgrade on devices with an older file, and onUpgrade only acts when the
     * old version is below 2.
     */
    private static final int DATABASE_VERSION = 2;
    private static DatabaseHelper instance;

    private Map<String, Dao> daoCache = new HashMap<>();

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Ioc.getIoc().getLogger().debug(DATABASE_PATH);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // All tables are created in one try block, so a failure on any table skips the rest and
        // the seed rows; the exception is printed, not rethrown.
        try {
            TableUtils.createTable(connectionSource, Customer.class);
            TableUtils.createTable(connectionSource, HotelModel.class);
            TableUtils.createTable(connectionSource,HistoryModel.class);
            TableUtils.createTable(connectionSource, HotelAroundPicModel.class);
            TableUtils.createTable(connectionSource, HotelHistory.class);
            TableUtils.createTable(connectionSource, HotelSeek.class);
            TableUtils.createTable(connectionSource, HotelSearch.class);
            TableUtils.createTable(connectionSource, OrderHistory.class);
            TableUtils.createTable(connectionSource, SourceVersion.class);
            // Must run after the SourceVersion table exists, because the seed rows are inserted
            // into it.
            seedSourceVersions();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * 种子数据:写入各酒店默认源版本为空
     */
    private void seedSourceVersions() {
        // Builds two rows with hotel codes 2 and 4, both marked not complete, and inserts them in
        // one call.
        List<SourceVersion> list = new ArrayList<>();

        SourceVersion first = new SourceVersion();
        first.setHotelCode("2");
        first.setHotelName("Sample Resort A");
        first.setVersion("");
        first.setComplete(false);
        list.add(first);

        SourceVersion second = new SourceVersion();
        second.setHotelCode("4");
        second.setHotelName("Sample Resort B");
        second.setVersion("");
        second.setComplete(false);
        list.add(second);

        new SourceVersionDao().saveAll(list);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Example: a version 1 file opened by this build calls onUpgrade(db, cs, 1, 2), which
        // creates and seeds SourceVersion; a start at 2 or above changes nothing.
        if (oldVersion < 2 && newVersion >= 2) {
            try {
                TableUtils.createTable(connectionSource, SourceVersion.class);
                seedSourceVersions();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both the method and the block lock, so only one instance is built per process; the first
     * call needs Ioc to already hold an application context.
     */
    public static synchronized DatabaseHelper getInstance(){
        if (instance == null){
            synchronized (DatabaseHelper.class){
                if (instance == null){
                    instance = new DatabaseHelper(Ioc.getIoc().getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();

        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daoCache.put(className, dao);
        }
        return dao;
    }

    @Override
    public void close() {
        super.close();

        for (String key : daoCache.keySet()) {
            Dao dao = daoCache.get(key);
        }
    }
}
