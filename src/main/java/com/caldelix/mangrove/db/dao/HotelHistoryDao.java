/*
 * Only fetches the HotelHistory Dao from the shared DatabaseHelper at construction; it defines no
 * reads or writes, and a failed lookup leaves dao null.
 */
package com.caldelix.mangrove.db.dao;

import com.j256.ormlite.dao.Dao;
import com.caldelix.mangrove.db.DatabaseHelper;
import com.caldelix.mangrove.db.model.HotelHistory;

import java.sql.SQLException;

public class HotelHistoryDao {
    private Dao<HotelHistory, Integer> dao;
    private DatabaseHelper helper;

    public HotelHistoryDao(){

        helper = DatabaseHelper.getInstance();

        try {
            dao = helper.getDao(HotelHistory.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
