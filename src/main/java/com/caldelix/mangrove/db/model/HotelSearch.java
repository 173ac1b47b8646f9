/*
 * Maps one hotel_search row through ORMLite: a user id, a search name and a long create_time,
 * under a database-generated int id.
 */
package com.caldelix.mangrove.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hotel_search")
public class HotelSearch {
    /**
     * ORMLite assigns this when the row is created; there is no getter, so callers cannot read it
     * through this class.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "user_id")
    private String userId;
    @DatabaseField(columnName = "search_name")
    private String searchName;
    @DatabaseField(columnName = "create_time")
    private long timestamp;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    /**
     * There is no matching getter, so create_time written here cannot be read back through this
     * class.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
