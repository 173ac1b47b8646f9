/*
 * Reads and writes the history table through an ORMLite DAO obtained from the shared
 * FMDatabaseHelper. It looks up rows by history name, by a map element's mid and fid, or all at
 * once, and it also inserts and clears. Query methods log SQLException and return an empty list,
 * and the two existence checks only test whether those lookups return any rows.
 */
package com.norbetor.drpeng.db;

import com.norbetor.android.utils.FMLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FMDBSearchElementDAO {
    private Dao<FMDBSearchElement, Integer> mDao;

    public FMDBSearchElementDAO() {
        try {
            mDao = FMDatabaseHelper.getDatabaseHelper().getDAO(FMDBSearchElement.class);
        } catch (SQLException e) {
            FMLog.le("FMDBSearchElementDAO", e.getMessage());
        }
    }

    public List<FMDBSearchElement> queryAll() {
        List<FMDBSearchElement> dbList = null;
        try {
            dbList = mDao.queryForAll();
        } catch (SQLException e) {
            FMLog.le("FMDBSearchElementDAO#query", e.getMessage());
            dbList = new ArrayList<FMDBSearchElement>(0);
        }
        return dbList;
    }

    public List<FMDBSearchElement> query(String historyname) {
        List<FMDBSearchElement> dbList = null;
        try {
            // Exact equality, not a pattern match: "cafe" will not find "cafe 2".
            dbList = mDao.queryForEq("historyname", historyname);
        } catch (SQLException e) {
            FMLog.le("FMDBSearchElementDAO#query", e.getMessage());
            dbList = new ArrayList<FMDBSearchElement>(0);
        }
        return dbList;
    }

    /**
     * Matches the element by its map key and its fid; the name is not compared.
     */
    public List<FMDBSearchElement> query(FMDBMapElement byElement) {
        List<FMDBSearchElement> dbList = null;
        try {
            Map<String, Object> element = new HashMap<String, Object>();
            element.put("mid", byElement.getMapId());
            element.put("fid", byElement.fid);
            // Both values are passed as bound arguments, so their text is compared as data rather
            // than pasted into the SQL.
            dbList = mDao.queryForFieldValuesArgs(element);
        } catch (SQLException e) {
            FMLog.le("FMDBSearchElementDAO#query", e.getMessage());
            dbList = new ArrayList<FMDBSearchElement>(0);
        }
        return dbList;
    }

    public void insert(FMDBSearchElement element) {
        try {
            // Failures are only logged; the method returns nothing the caller could check.
            mDao.create(element);
        } catch (SQLException e) {
            FMLog.le("FMDBSearchElementDAO#add", e.getMessage());
        }
    }


    public void clear() {
        // Deletes every row but keeps the table itself; errors go to printStackTrace, not FMLog.
        try {
            // 清空表数据
            TableUtils.clearTable(mDao.getConnectionSource(), FMDBSearchElement.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断历史记录是否存在
     * @param historyName 历史记录名称
     * @return 历史记录存在返回true，不存在返回false
     */
    public boolean isSearchHistoryExist(String historyName) {
        List<FMDBSearchElement> history = query(historyName);
        // A failed lookup yields an empty list, so an error reads the same as no matching history.
        return history.size() > 0;
    }

    /**
     * 判断历史记录是否存在
     * @param byElement 地图元素，按其地图主键查询
     * @return 历史记录存在返回true，不存在返回false
     */
    public boolean isHistoryExist(FMDBMapElement byElement) {
        List<FMDBSearchElement> history = query(byElement);
        return history.size() > 0;
    }

}
