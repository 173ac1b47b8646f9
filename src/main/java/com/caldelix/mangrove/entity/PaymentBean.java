package com.caldelix.mangrove.entity;

/**
 * 支付渠道
 */
public class PaymentBean {
}
