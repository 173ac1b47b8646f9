/*
 * Holds a product's detail: a ProductInfo header, a picture list, ProductTcsBean text entries with
 * a display order, an untyped imageTexts list and RoomTypesBean room entries. Every class here is
 * Serializable and stores what its setters receive, except that RoomTypesBean.getRoomNight
 * reformats its stored text on each read.
 */
package com.caldelix.mangrove.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

/**
 * HashMap here is the class's own type parameter, not java.util.HashMap, which is not imported;
 * picList's elements are whatever type the caller binds to it.
 */
public class Product<HashMap> implements Serializable{

    private ProductInfo productInfo;
    private List<HashMap> picList;
    private List<ProductTcsBean> productTcs;
    /**
     * Typed List<?>, so elements read back only as Object, and only null can be added through this
     * reference.
     */
    private List<?> imageTexts;
    private List<RoomTypesBean> roomTypes;

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public List<HashMap> getPicList() {
        return picList;
    }

    public void setPicList(List<HashMap> picList) {
        this.picList = picList;
    }

    public List<ProductTcsBean> getProductTcs() {
        return productTcs;
    }

    public void setProductTcs(List<ProductTcsBean> productTcs) {
        this.productTcs = productTcs;
    }

    public List<?> getImageTexts() {
        return imageTexts;
    }

    public void setImageTexts(List<?> imageTexts) {
        this.imageTexts = imageTexts;
    }

    public List<RoomTypesBean> getRoomTypes() {
        return roomTypes;
    }

    public void setRoomTypes(List<RoomTypesBean> roomTypes) {
        this.roomTypes = roomTypes;
    }

    public static class ProductInfo implements Serializable {

        private String hotelAddress;
        private String productTitle;
        /**
         * Room-night limits stay as raw text, unlike RoomTypesBean.roomNight, which is reformatted
         * when read.
         */
        private String minRoomNight;
        private String maxRoomNight;

        public String getHotelAddress() {
            return hotelAddress;
        }

        public void setHotelAddress(String hotelAddress) {
            this.hotelAddress = hotelAddress;
        }

        public String getProductTitle() {
            return productTitle;
        }

        public void setProductTitle(String productTitle) {
            this.productTitle = productTitle;
        }

        public String getMinRoomNight() {
            return minRoomNight;
        }

        public void setMinRoomNight(String minRoomNight) {
            this.minRoomNight = minRoomNight;
        }

        public String getMaxRoomNight() {
            return maxRoomNight;
        }

        public void setMaxRoomNight(String maxRoomNight) {
            this.maxRoomNight = maxRoomNight;
        }
    }

    public static class PicListBean implements Serializable {

        private String picUrl;
        /**
         * showOrder is text in both PicListBean and ProductTcsBean, so sorting by it without
         * parsing puts "10" before "9".
         */
        private String showOrder;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getShowOrder() {
            return showOrder;
        }

        public void setShowOrder(String showOrder) {
            this.showOrder = showOrder;
        }
    }

    public static class ProductTcsBean implements Serializable{

        private String intro;
        private String showOrder;

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getShowOrder() {
            return showOrder;
        }

        public void setShowOrder(String showOrder) {
            this.showOrder = showOrder;
        }
    }

    public static class RoomTypesBean implements Serializable{

        private String roomTypeCode;
        private String roomTypeName;
        private String rateDate;
        private String roomNight;

        public String getRoomTypeCode() {
            return roomTypeCode;
        }

        public void setRoomTypeCode(String roomTypeCode) {
            this.roomTypeCode = roomTypeCode;
        }

        public String getRoomTypeName() {
            return roomTypeName;
        }

        public void setRoomTypeName(String roomTypeName) {
            this.roomTypeName = roomTypeName;
        }

        public String getRateDate() {
            return rateDate;
        }

        public void setRateDate(String rateDate) {
            this.rateDate = rateDate;
        }

        /**
         * Returns null or an empty string unchanged. Otherwise it parses the text as a double and
         * formats it with two decimals and no grouping, so "3" gives "3.00" and "1234.567" gives
         * "1234.57".
         */
        public String getRoomNight() {
            if(  !TextUtils.isEmpty(roomNight)  ) {
                // DecimalFormat uses the default locale's symbols, so the decimal separator may be
                // a comma on some devices. A new instance is built on each call, so no formatter
                // state is shared between threads.
                DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                // Non-numeric text makes Double.valueOf throw NumberFormatException, which
                // propagates to the caller.
                return  decimalFormat.format(Double.valueOf(roomNight) );
            }
            return roomNight;
        }

        public void setRoomNight(String roomNight) {
            this.roomNight = roomNight;
        }
    }
}
