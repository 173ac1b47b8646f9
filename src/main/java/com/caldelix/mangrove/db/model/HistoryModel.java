/*
 * Maps one ORMLite row holding a generated int id, a search name, and created and updated dates.
 * With no tableName given, ORMLite names the table after the class.
 */
package com.caldelix.mangrove.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class HistoryModel {
    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField(columnName = "searchName")
    String searchName;

    @DatabaseField(columnName = "createDate")
    Date createDate;

    @DatabaseField(columnName = "updateDate")
    Date updateDate;
}
