package com.caldelix.mangrove.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A check-in guest of the user, as sent by the server (customerArray 401, addCustomer 402) and
 * cached in the local table. The server's id is the key, so createOrUpdate replaces a guest.
 */
@DatabaseTable(tableName = "customer")
public class Customer {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String sex;
    @DatabaseField
    private String phone;
    /**
     * Whether the guest is ticked in the guest list (CHECK is an SQL keyword, hence the column name).
     */
    @DatabaseField(columnName = "is_check")
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
