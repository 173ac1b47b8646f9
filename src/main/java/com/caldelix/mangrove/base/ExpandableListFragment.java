package com.caldelix.mangrove.base;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments that show an expandable list; the subclass inflates its own layout.
 */
public abstract class ExpandableListFragment extends Fragment {
}
