/*
 * Carries one bookable product of a room type as a plain data holder. Every field is a String that
 * its setter stores and its getter returns unchanged, with no parsing, validation or defaults. It
 * is Serializable so that it can travel inside TraditionRoomData's roomProductList when that
 * object is serialized.
 */
package com.caldelix.mangrove.entity;

import java.io.Serializable;

//适用于同一房型的产品Bean
public class ProductItem implements Serializable {
    private String productCode;
    private String productName;
    private String roomArea;
    private String bedType;
    private String inPersons;
    private String supportPayType;
    /**
     * Prices and their idx values are text, so any numeric sort or sum must parse them first; a
     * blank or non-numeric string is stored as given.
     */
    private String aveIdx;
    private String avePrice;
    private String totalIdx;
    private String totalPrice;
    /**
     * Compared as strings, seq values put "10" before "9", so numeric ordering needs parsing.
     */
    private String seq;
    /**
     * The no-arg constructor lets the bean be created empty and filled by setters, and every field
     * starts null.
     */
    public ProductItem(){
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoomArea() {
        return roomArea;
    }

    public void setRoomArea(String roomArea) {
        this.roomArea = roomArea;
    }

    public String getBedType() {
        return bedType;
    }

    public void setBedType(String bedType) {
        this.bedType = bedType;
    }

    public String getInPersons() {
        return inPersons;
    }

    public void setInPersons(String inPersons) {
        this.inPersons = inPersons;
    }

    public String getSupportPayType() {
        return supportPayType;
    }

    public void setSupportPayType(String supportPayType) {
        this.supportPayType = supportPayType;
    }

    public String getAveIdx() {
        return aveIdx;
    }

    public void setAveIdx(String aveIdx) {
        this.aveIdx = aveIdx;
    }

    public String getAvePrice() {
        return avePrice;
    }

    public void setAvePrice(String avePrice) {
        this.avePrice = avePrice;
    }

    public String getTotalIdx() {
        return totalIdx;
    }

    public void setTotalIdx(String totalIdx) {
        this.totalIdx = totalIdx;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }
}
