package com.caldelix.mangrove.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Local table of the pictures around a hotel. There are no accessors; ORMLite reads and writes
 * the fields directly.
 */
@DatabaseTable(tableName = "hotel_around_pic")
public class HotelAroundPicModel {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(columnName = "hotel_code")
    private String hotelCode;
    @DatabaseField(columnName = "pic_url")
    private String picUrl;
}
