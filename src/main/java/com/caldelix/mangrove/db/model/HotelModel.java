package com.caldelix.mangrove.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Local table of hotels. There are no accessors; ORMLite reads and writes the fields directly.
 */
@DatabaseTable(tableName = "hotel")
public class HotelModel {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(columnName = "hotel_code")
    private String code;
    @DatabaseField(columnName = "hotel_name")
    private String name;
}
