/*
 * Row of the history table, holding a saved search entry: the same place fields as FMDBMapElement
 * plus a historyname. It is filled in three ways: by ORMLite through the no-argument constructor,
 * by copying an FMDBMapElement, or with just an id and a history name. The only setter is for
 * historyname.
 */
package com.norbetor.drpeng.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "history")
public class FMDBSearchElement implements Serializable {

    @DatabaseField (columnName = "id")
    int id;

    @DatabaseField (columnName = "mid")
    String mid;

    @DatabaseField (columnName = "fid")
    String fid;

    @DatabaseField (columnName = "gid")
    int gid;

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

    @DatabaseField (columnName = "historyname")
    String historyname;

    @DatabaseField (columnName = "gname")
    String gname;

    public String getGname() {
        return gname;
    }

    public int getId() {
        return id;
    }

    public String getMapId() {
        return mid;
    }

    public String getFid() {
        return fid;
    }

    public int getGroupId() {
        return gid;
    }

    public String getFType() {
        return ftype;
    }

    public String getName() {
        return name;
    }

    public String getEname() {
        return ename;
    }

    public long getType() {
        return type;
    }

    public String getTypename() {
        return typename;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public String getAddress() {
        return address;
    }

    public String getHistoryname() {
        return historyname;
    }

    public void setHistoryname(String historyname) {
        this.historyname = historyname;
    }

    /**
     * ORMLite needs this no-argument constructor to build the objects it reads from the table.
     */
    public FMDBSearchElement() {
    }

    /**
     * Copies every place field of the map element, including its id, and leaves historyname null
     * for the caller to set separately.
     */
    public FMDBSearchElement(FMDBMapElement history) {
        id = history.id;
        address = history.address;
        ename = history.ename;
        fid = history.fid;
        ftype = history.ftype;
        gid = history.gid;
        gname = history.gname;
        mid = history.mid;
        name = history.name;
        type = history.type;
        typename = history.typename;
        x = history.x;
        y = history.y;
        z = history.z;
    }

    /**
     * Builds a record carrying only id and historyname; the remaining fields keep Java defaults
     * (0, 0.0 or null).
     */
    public FMDBSearchElement(int id, String historyname) {
        this.id = id;
        this.historyname = historyname;
    }
}
