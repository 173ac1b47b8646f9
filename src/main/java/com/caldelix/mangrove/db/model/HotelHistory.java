/*
 * Maps one hotel_search_history row through ORMLite under a generated long id. With no accessors,
 * its private fields are reached through ORMLite's reflection.
 */
package com.caldelix.mangrove.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hotel_search_history")
public class HotelHistory {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(columnName = "user_id")
    private String userId;
    @DatabaseField(columnName = "hotel_name")
    private String name;
    @DatabaseField(columnName = "hotel_code")
    private String code;
    @DatabaseField(columnName = "create_time")
    private long timestamp;
}
