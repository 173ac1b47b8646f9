/*
 * Holds one order's data: type, codes, status and payment fields, amounts, room count, stay dates,
 * hotel, product, building and room names, paging values and room terms. It has no accessors, and
 * its one method builds a text dump of every field.
 */
package com.caldelix.mangrove.entity;

import java.util.Date;

public class OrderItem {
	private int orderType;
	private String orderCode;
	private String orderId;
	private int status;
	private String payStatus;
	private String supportPayType;
	private String payType;
	private String idx;
	/**
	 * amount and totalMoney are Strings, so any sum needs parsing first.
	 */
	private String amount;
	private String totalMoney;
	private int roomCount;
	private Date startDate;
	private Date endDate;

	private String hotelName;

	private String productName;
	private String buildingName;

	private String roomCode;
	private String roomName;
	private String floorName;

	private String pageNo;
	private String count;

	private String breakfastDesc;
	private String refundType;
	private String bedType;

	/**
	 * Prints the fields in a fixed order with strings quoted, and dates through Date.toString in
	 * the default time zone. The labels suportPayType and bulidingName differ from the field names
	 * supportPayType and buildingName, so searching logs by field name misses them.
	 */
	@Override
	public String toString() {
		return "OrderItem{" +
				"orderType=" + orderType +
				", orderCode='" + orderCode + '\'' +
				", orderId='" + orderId + '\'' +
				", status=" + status +
				", payStatus='" + payStatus + '\'' +
				", suportPayType='" + supportPayType + '\'' +
				", payType='" + payType + '\'' +
				", idx='" + idx + '\'' +
				", amount='" + amount + '\'' +
				", totalMoney='" + totalMoney + '\'' +
				", startDate=" + startDate +
				", endDate=" + endDate +
				", roomCount=" + roomCount +
				", hotelName='" + hotelName + '\'' +
				", productName='" + productName + '\'' +
				", bulidingName='" + buildingName + '\'' +
				", roomCode='" + roomCode + '\'' +
				", roomName='" + roomName + '\'' +
				", floorName='" + floorName + '\'' +
				", pageNo='" + pageNo + '\'' +
				", count='" + count + '\'' +
				", breakfastDesc='" + breakfastDesc + '\'' +
				", refundType='" + refundType + '\'' +
				", bedType='" + bedType + '\'' +
				'}';
	}
}
