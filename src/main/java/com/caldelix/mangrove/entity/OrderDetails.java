package com.caldelix.mangrove.entity;

/**
 * 订单详细
 */
public class OrderDetails  {
}
