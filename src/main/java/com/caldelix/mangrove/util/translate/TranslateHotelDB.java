/*
 * Declares an empty class in the translate package with no members.
 */
package com.caldelix.mangrove.util.translate;

public class TranslateHotelDB {
}
