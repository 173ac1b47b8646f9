/*
 * Wraps the Customer Dao from the shared DatabaseHelper with save, batch save, delete and lookup
 * methods that print SQL errors and return a default instead of throwing.
 */
package com.caldelix.mangrove.db.dao;

import com.j256.ormlite.dao.Dao;
import com.caldelix.mangrove.db.DatabaseHelper;
import com.caldelix.mangrove.db.model.Customer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class CustomerDao {
    private Dao<Customer, Integer> dao;
    private DatabaseHelper helper;

    public CustomerDao(){

        try {
            helper = DatabaseHelper.getInstance();
            // If getDao throws, dao stays null for the life of this object.
            dao = helper.getDao(Customer.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(final Customer customer){
       try {
            // Inserts when no row has this customer's id, otherwise updates that row.
            dao.createOrUpdate(customer);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public void saveAll(final List<Customer> list) {
        try {
            // Runs every createOrUpdate as one batch; Exception is caught because call() may throw
            // any exception.
            dao.callBatchTasks(new Callable<Void>() {
                public Void call() throws Exception {
                    for (Customer customer : list) {
                        dao.createOrUpdate(customer);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int delete(Customer customer){
        int i = 0;
        try {
            // Returns the number of rows removed, so 0 means either no matching row or a caught
            // SQLException.
            i = dao.delete(customer);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return i;
    }
    public Customer findById(Customer customer){
        Customer model = null;
        try {
           // Stays null when no row has this id; only SQLException is
           // caught.
           List<Customer> rows = dao.queryForEq("id", customer.getId());
           if (!rows.isEmpty()) {
               model = rows.get(0);
           }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return model;
    }
    public List<Customer> findAll(){
        List<Customer> list = new ArrayList<>();
        try {
            // Sorts by id descending; on failure the empty list above is returned, not null.
            list = dao.queryBuilder().orderBy("id", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
