/*
 * Serializable result of the pay-parameter query: a code, a message and a nested DataBean carrying
 * order, payment, contact, menu and return-address values, all as Strings. Both classes only store
 * what their setters receive, and each toString builds a one-line text for logs. The outer
 * toString embeds DataBean's, so printing the response also shows the nested fields.
 */
package com.caldelix.mangrove.entity;

import java.io.Serializable;

/**
 * 该请求是查询支付参数
 */
public class PayParamInfoBean  implements Serializable {

    /**
     * Because the field names are capitalised, name-based JSON mapping expects the keys Data, Code
     * and Message; Data stays null when its key is absent.
     */
    private DataBean Data;
    private String Code;
    private String Message;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Code is kept as text, so compare it with equals, not ==.
     */
    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    /**
     * String concatenation calls DataBean.toString on Data, or writes null when Data is unset, so
     * this never throws for an empty response.
     */
    @Override
    public String toString() {
        return "PayParamInfoBean{" +
                "Data=" + Data +
                ", Code='" + Code + '\'' +
                ", Message='" + Message + '\'' +
                '}';
    }

    /**
     * Static, so it can be created without an outer instance. It must be Serializable because the
     * outer class holds it in a field, and Java serialization fails on any non-transient field of
     * a non-serializable type.
     */
    public static class DataBean  implements Serializable {

        private String titleName;
        private String orderCode;
        private String payOrderCode;
        private String orderTypeName;
        private String sourceType;
        private String payType;
        private String payIdx;
        /**
         * payCash keeps whatever text it was given, so parse it before any arithmetic or
         * comparison; as strings, "10.00" and "10" differ.
         */
        private String payCash;
        private String phoneNo;
        private String dateFormat;
        private String cardCode;
        private String menuType;
        private String menuName;
        /**
         * isShowMenu is a String flag, not a boolean, so any check on it compares text.
         */
        private String isShowMenu;
        private String urls;
        private String cdNo;
        private String cdType;
        /**
         * Only this field starts with a capital, so name-based mapping expects the key ReturnUrl,
         * while the other fields map by their lower-case names.
         */
        private String ReturnUrl;

        public String getCdType() {
            return cdType;
        }

        public void setCdType(String cdType) {
            this.cdType = cdType;
        }

        public String getReturnUrl() {
            return ReturnUrl;
        }

        public void setReturnUrl(String ReturnUrl) {
            this.ReturnUrl = ReturnUrl;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getPayOrderCode() {
            return payOrderCode;
        }

        public void setPayOrderCode(String payOrderCode) {
            this.payOrderCode = payOrderCode;
        }

        public String getOrderTypeName() {
            return orderTypeName;
        }

        public void setOrderTypeName(String orderTypeName) {
            this.orderTypeName = orderTypeName;
        }

        public String getSourceType() {
            return sourceType;
        }

        public void setSourceType(String sourceType) {
            this.sourceType = sourceType;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getPayIdx() {
            return payIdx;
        }

        public void setPayIdx(String payIdx) {
            this.payIdx = payIdx;
        }

        public String getPayCash() {
            return payCash;
        }

        public void setPayCash(String payCash) {
            this.payCash = payCash;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public String getDateFormat() {
            return dateFormat;
        }

        public void setDateFormat(String dateFormat) {
            this.dateFormat = dateFormat;
        }

        public String getCardCode() {
            return cardCode;
        }

        public void setCardCode(String cardCode) {
            this.cardCode = cardCode;
        }

        public String getMenuType() {
            return menuType;
        }

        public void setMenuType(String menuType) {
            this.menuType = menuType;
        }

        public String getMenuName() {
            return menuName;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        public String getIsShowMenu() {
            return isShowMenu;
        }

        public void setIsShowMenu(String isShowMenu) {
            this.isShowMenu = isShowMenu;
        }

        public String getUrls() {
            return urls;
        }

        public void setUrls(String urls) {
            this.urls = urls;
        }

        public String getCdNo() {
            return cdNo;
        }

        public void setCdNo(String cdNo) {
            this.cdNo = cdNo;
        }

        /**
         * 标题名
         */
        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        /**
         * Lists titleName through urls in declaration order; cdNo, cdType and ReturnUrl are left
         * out, so logs built from this string never show them.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "titleName='" + titleName + '\'' +
                    ", orderCode='" + orderCode + '\'' +
                    ", payOrderCode='" + payOrderCode + '\'' +
                    ", orderTypeName='" + orderTypeName + '\'' +
                    ", sourceType='" + sourceType + '\'' +
                    ", payType='" + payType + '\'' +
                    ", payIdx='" + payIdx + '\'' +
                    ", payCash='" + payCash + '\'' +
                    ", phoneNo='" + phoneNo + '\'' +
                    ", dateFormat='" + dateFormat + '\'' +
                    ", cardCode='" + cardCode + '\'' +
                    ", menuType='" + menuType + '\'' +
                    ", menuName='" + menuName + '\'' +
                    ", isShowMenu='" + isShowMenu + '\'' +
                    ", urls='" + urls + '\'' +
                    '}';
        }
    }
}
