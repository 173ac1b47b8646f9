/*
 * Declares an empty public class with no fields or methods.
 */
package com.caldelix.mangrovetreelibray.ioc.util;

public class HanziToPinyin {
}
