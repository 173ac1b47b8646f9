/*
 * Outer class whose only member is an empty static nested DataBean; neither class declares fields
 * or methods.
 */
package com.caldelix.mangrove.entity;

public class OrderPayBean {

    public static class DataBean {

    }
}
