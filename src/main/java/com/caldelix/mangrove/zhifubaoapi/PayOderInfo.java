package com.caldelix.mangrove.zhifubaoapi;

/**
 * The Alipay order string the server signs (zhifubaoPay 123, body packageValue), handed to
 * PayTask.payV2 as it is.
 */
public class PayOderInfo {
    private String orderInfo;

    public PayOderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public String toString() {
        return orderInfo;
    }
}
