/*
 * Keeps per-user search entries in the hotel_search table through a Dao from the shared
 * DatabaseHelper. Queries and deletes filter on the user_id column, and saveOrReplace chains
 * findByUserAndName, delete and save so that a user holds one entry per search name. Writes report
 * failure as false; queries return null or 0 instead of throwing.
 */
package com.caldelix.mangrove.db.dao;

import android.content.Intent;

import com.j256.ormlite.dao.Dao;
import com.caldelix.mangrove.db.DatabaseHelper;
import com.caldelix.mangrove.db.model.HotelSearch;

import java.sql.SQLException;
import java.util.List;

/**
 * 查找数据库字段
 */
public class HotelSearchDao {
    private Dao<HotelSearch, Intent> dao;
    private DatabaseHelper helper;

    public HotelSearchDao(){

        helper = DatabaseHelper.getInstance();

        try {
            dao = helper.getDao(HotelSearch.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public boolean save(HotelSearch model){
        try {
            dao.create(model);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;

    }

    public boolean delete(HotelSearch model){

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
            // The raw SQL names the table and column directly, so they must match the names
            // HotelSearch is mapped to.
            dao.executeRaw("delete from hotel_search where user_id = ?", userId);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public long countByUserId(String userId){
        try {
            // Returns 0 on SQLException, the same result as a user with no rows.
            return dao.queryBuilder().where().eq("user_id", userId).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public HotelSearch findByUserAndName(String userId,String searchName){
        HotelSearch model = null;
        try {
            model = dao.queryBuilder()
                    .where().eq("user_id", userId).and().eq("search_name",searchName)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return model;
    }


    public List<HotelSearch> findByUserId(String userId){
        List<HotelSearch> models = null;
        try {
            // Newest id first; returns null rather than an empty list when the query fails.
            models = dao.queryBuilder().orderBy("id", false).where().eq("user_id", userId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return models;
    }

    public boolean saveOrReplace(HotelSearch model){

        if(model == null){
            return false;
        }

        // Matches on user id and search name together, then deletes the old row and inserts the
        // model as a new row rather than updating; save still runs if that delete fails.
        HotelSearch searchModel = findByUserAndName(model.getUserId(),model.getSearchName());
        if (searchModel != null) delete(searchModel);
        return save(model);
    }

    public void deleteFirstByUserId(String userId){
        HotelSearch model = null;
        try {
            // No ordering is set, so the row removed is whichever the database returns first for
            // this user.
            model = dao.queryBuilder().where().eq("user_id", userId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (model != null) delete(model);
    }
}
