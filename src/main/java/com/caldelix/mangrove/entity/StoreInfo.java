package com.caldelix.mangrove.entity;

/**
 * A store group of the shopping cart, with its check and edit state.
 */
public class StoreInfo {
    private String storeCode;
    private String storeName;
    private boolean checked;
    private boolean editing;

    public String getStoreCode() {
        return storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }
}
