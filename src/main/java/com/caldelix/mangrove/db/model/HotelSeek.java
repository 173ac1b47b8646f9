/*
 * Maps one hotel_seek row through ORMLite: a user id, a seek name and a long create_time, under a
 * database-generated int id.
 */
package com.caldelix.mangrove.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hotel_seek")
public class HotelSeek {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "user_id")
    private String userId;
    @DatabaseField(columnName = "seek_name")
    private String seekName;
    @DatabaseField(columnName = "create_time")
    private long timestamp;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSeekName() {
        return seekName;
    }

    public void setSeekName(String seekName) {
        this.seekName = seekName;
    }

    /**
     * No getter exists for timestamp, so a queried row's create_time is not readable through this
     * class.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
