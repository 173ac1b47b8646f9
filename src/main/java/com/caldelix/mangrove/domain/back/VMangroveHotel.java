/*
 * A hotel with the products it offers. VMangroveProduct holds no hotel code, so the hotel's code
 * and name have to be carried along when its products are listed on their own.
 */
package com.caldelix.mangrove.domain.back;

import java.util.List;

/**
 * V客会酒店
 */
public class VMangroveHotel {
    private String code;
    private String name;
    private List<VMangroveProduct> productList;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<VMangroveProduct> getProductList() {
        return productList;
    }
}
