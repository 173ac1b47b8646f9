/*
 * Maps one source_version row through ORMLite, recording per hotel code the hotel name, a version
 * string and a complete flag, under a generated int id.
 */
package com.caldelix.mangrove.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "source_version")
public class SourceVersion {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "hotel_code")
    private String hotelCode;
    @DatabaseField(columnName = "hotel_name")
    private String hotelName;
    /**
     * The hotel_version column backs the field named version, so ORMLite queries must use the
     * column name, not the field name.
     */
    @DatabaseField(columnName = "hotel_version")
    private String version;
    /**
     * A new object starts false, so a row created without calling setComplete(true) is stored as
     * not complete.
     */
    @DatabaseField(columnName = "complete")
    private boolean complete;

    public String getHotelCode() {
        return hotelCode;
    }

    public void setHotelCode(String hotelCode) {
        this.hotelCode = hotelCode;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
