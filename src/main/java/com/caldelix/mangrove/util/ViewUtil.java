/*
 * Declares an empty utility class with no members or behavior.
 */
package com.caldelix.mangrove.util;

public class ViewUtil {
}
