/*
 * Result of placing an order: two string identifiers, orderCode and orderId, read through getters
 * only.
 */
package com.caldelix.mangrove.domain.back;

/**
 * V客会下单结果
 */
public class BackVOrder {
    private String orderCode;
    private String orderId;

    public String getOrderCode() {
        return orderCode;
    }

    public String getOrderId() {
        return orderId;
    }
}
