/*
 * Caches child views found by id in a SparseArray stored as the parent view's tag, so repeated
 * lookups for the same id skip findViewById.
 */
package com.caldelix.mangrove.util;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtil {

    public static <T extends View> T getView(View view, int id) {
        // The view's tag must be unset or already hold this SparseArray, otherwise the cast
        // throws.
        SparseArray<View> array = (SparseArray<View>) view.getTag();
        if (array == null) {
            array = new SparseArray<>();
            view.setTag(array);
        }
        View childView = array.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            // A null result from findViewById is stored too, but it is looked up again on the next
            // call because null counts as a miss.
            array.put(id, childView);
        }
        return (T) childView;
    }
}
