/*
 * Records per-user order history in the order_history table through a Dao from the shared
 * DatabaseHelper. saveOrReplace uses findByUserAndContent, delete and save so that each user keeps
 * one row per order content. Writes answer false on SQLException, and queries answer null.
 */
package com.caldelix.mangrove.db.dao;

import com.j256.ormlite.dao.Dao;
import com.caldelix.mangrove.db.DatabaseHelper;
import com.caldelix.mangrove.db.model.OrderHistory;

import java.sql.SQLException;
import java.util.List;

public class OrderHistoryDao {
    private Dao<OrderHistory, Integer> dao;
    private DatabaseHelper helper;

    public OrderHistoryDao(){

        helper = DatabaseHelper.getInstance();

        try {
            dao = helper.getDao(OrderHistory.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public boolean save(OrderHistory model){
        try {
            dao.create(model);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;

    }

    public boolean delete(OrderHistory model){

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
            // The table and user_id column are named in raw SQL, so they must agree with the
            // OrderHistory mapping.
            dao.executeRaw("delete from order_history where user_id = ?", userId);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public OrderHistory findByUserAndContent(String userId,String content){
        OrderHistory model = null;
        try {
            // Matches the order_content column against the given text, and only the first match is
            // returned.
            model = dao.queryBuilder()
                    .where().eq("user_id", userId).and().eq("order_content",content)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return model;
    }


    public List<OrderHistory> findByUserId(String userId){
        List<OrderHistory> models = null;
        try {
            // Newest id first; null on SQLException.
            models = dao.queryBuilder().orderBy("id", false).where().eq("user_id", userId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return models;
    }

    public boolean saveOrReplace(OrderHistory model){

        if(model == null){
            return false;
        }

        // The model's getContent value is looked up in order_content; a matching row is deleted
        // and the model is inserted as a new row, and save runs even if that delete fails.
        OrderHistory seekModel = findByUserAndContent(model.getUserId(),model.getContent());
        if (seekModel != null) delete(seekModel);
        return save(model);
    }

}
