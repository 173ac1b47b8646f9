package com.caldelix.mangrove.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens register here when created and leave in onDestroy, so a flow can close several
 * screens at once. Call as ActivityStack.getInstance().pushActivity(this).
 */
public class ActivityStack {
    private static ActivityStack instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    private ActivityStack() {
    }

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /** Adds the screen on top; a screen already in the stack is not added twice. */
    public void pushActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Removes the screen and finishes it if it is still running. */
    public void popActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Finishes every registered screen of the given class. */
    public void popActivityByClass(Class<? extends Activity> cls) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass().equals(cls)) {
                popActivity(activity);
            }
        }
    }

    /** Finishes every registered screen, the newest first. */
    public void popAllActivities() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            popActivity(activities.get(i));
        }
    }

    /** The newest registered screen, or null when none is left. */
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
