/*
 * Contract for a list entry that owns child items and has an expanded flag it can report and
 * change.
 */
package com.caldelix.mangrove.entity;

import java.util.List;

public interface ExpandableListItem {
    List<?> getChildItemList();

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
