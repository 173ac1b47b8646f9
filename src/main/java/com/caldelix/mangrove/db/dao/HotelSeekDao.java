/*
 * Keeps per-user seek entries in the hotel_seek table through a Dao from the shared
 * DatabaseHelper. Each query and delete filters on user_id, and saveOrReplace uses
 * findByUserAndName, delete and save together so a user holds one row per seek name. Failures are
 * printed and turned into false, 0 or null.
 */
package com.caldelix.mangrove.db.dao;

import com.j256.ormlite.dao.Dao;
import com.caldelix.mangrove.db.DatabaseHelper;
import com.caldelix.mangrove.db.model.HotelSeek;

import java.sql.SQLException;
import java.util.List;

public class HotelSeekDao {
    private Dao<HotelSeek, Integer> dao;
    private DatabaseHelper helper;

    public HotelSeekDao(){

        helper = DatabaseHelper.getInstance();

        try {
            dao = helper.getDao(HotelSeek.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public boolean save(HotelSeek model){
        try {
            dao.create(model);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;

    }

    public boolean delete(HotelSeek model){

        try {
            dao.delete(model);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean deleteByUserId(String userId){
        try {
            // The table and column names here are written by hand and must match how HotelSeek is
            // mapped.
            dao.executeRaw("delete from hotel_seek where user_id = ?", userId);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public long countByUserId(String userId){
        try {
            // A failed count also yields 0, so callers cannot tell it from an empty history.
            return dao.queryBuilder().where().eq("user_id", userId).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public HotelSeek findByUserAndName(String userId,String seekName){
        HotelSeek model = null;
        try {
            model = dao.queryBuilder()
                    .where().eq("user_id", userId).and().eq("seek_name",seekName)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return model;
    }


    public List<HotelSeek> findByUserId(String userId){
        List<HotelSeek> models = null;
        try {
            // Sorted by id descending; null comes back if the query throws.
            models = dao.queryBuilder().orderBy("id", false).where().eq("user_id", userId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return models;
    }

    public boolean saveOrReplace(HotelSeek model){

        if(model == null){
            return false;
        }

        // An existing row with the same user and seek name is removed first, so the model is
        // always inserted fresh; the delete result is ignored.
        HotelSeek seekModel = findByUserAndName(model.getUserId(),model.getSeekName());
        if (seekModel != null) delete(seekModel);
        return save(model);
    }

    public void deleteFirstByUserId(String userId){
        HotelSeek model = null;
        try {
            // Without an orderBy the chosen row is simply the first the database returns for this
            // user.
            model = dao.queryBuilder().where().eq("user_id", userId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (model != null) delete(model);
    }
}
