/*
 * Declares no fields or methods, so instances carry no refund state.
 */
package com.caldelix.mangrove.entity;

public class RefundRule {
}
