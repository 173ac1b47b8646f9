/*
 * ORMLite entity for one row of the stores table. Its fields are package-private, and only map id,
 * name, type name and address have getters.
 */
package com.norbetor.drpeng.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One place of the map's search database (table stores). The columns come in this order in the
 * table; FMDBMapElementDAO reads raw rows by position.
 */
@DatabaseTable(tableName = "stores")
public class FMDBMapElement {

    /**
     * Row id; FMDBMapElementOveridDao orders its results by this column.
     */
    @DatabaseField (columnName = "id")
    int id;

    @DatabaseField (columnName = "mid")
    String mid;

    /**
     * Together with mid, it picks one store in queryStoreByMidAndFid.
     */
    @DatabaseField (columnName = "fid")
    String fid;

    /**
     * Group number, compared with the current group id to rank search results.
     */
    @DatabaseField (columnName = "gid")
    int gid;

    @DatabaseField (columnName = "gname")
    String gname;

    @DatabaseField (columnName = "ftype")
    String ftype;

    @DatabaseField (columnName = "name")
    String name;

    @DatabaseField (columnName = "ename")
    String ename;

    @DatabaseField (columnName = "type")
    long type;

    @DatabaseField (columnName = "typename")
    String typename;

    @DatabaseField (columnName = "x", dataType = DataType.DOUBLE)
    double x;

    @DatabaseField (columnName = "y", dataType = DataType.DOUBLE)
    double y;

    @DatabaseField (columnName = "z", dataType = DataType.FLOAT)
    float z;

    @DatabaseField (columnName = "address")
    String address;

    /**
     * ORMLite needs this no-argument constructor to build rows.
     */
    public FMDBMapElement() {
    }

    public String getMapId() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public String getTypename() {
        return typename;
    }

    public String getAddress() {
        return address;
    }
}
