/*
 * Maps one order_history row through ORMLite: the owning user id and the whole order content in
 * one text column, under a generated long id.
 */
package com.caldelix.mangrove.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "order_history")
public class OrderHistory {
    /**
     * ORMLite fills this in on create, but with no getter this class never exposes it.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(columnName = "user_id")
    private String userId;
    @DatabaseField(columnName = "order_content")
    private String content;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
