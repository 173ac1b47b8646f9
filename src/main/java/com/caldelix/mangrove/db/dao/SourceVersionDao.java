/*
 * Reads and writes the per-hotel source version rows that DatabaseHelper seeds, using the shared
 * helper's Dao; writes return false on SQLException and findAll returns null.
 */
package com.caldelix.mangrove.db.dao;

import com.j256.ormlite.dao.Dao;
import com.caldelix.mangrove.db.DatabaseHelper;
import com.caldelix.mangrove.db.model.SourceVersion;

import java.sql.SQLException;
import java.util.List;

public class SourceVersionDao {
    private DatabaseHelper helper;
    private Dao<SourceVersion, Integer> dao;

    public SourceVersionDao() {
        helper = DatabaseHelper.getInstance();

        try {
            dao = helper.getDao(SourceVersion.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量 保存
     */
    public boolean saveAll(List<SourceVersion> list) {

        try {
            // Inserts every element of the list in one call; DatabaseHelper uses this to seed its
            // two rows.
            dao.create(list);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 更新
     */
    public boolean update(SourceVersion version) {

        try {
            // Finds the row to change by the object's id field, so the object needs the id of a
            // stored row.
            dao.update(version);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public List<SourceVersion> findAll() {
        List<SourceVersion> vars = null;
        try {
            vars = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return vars;
    }
}
