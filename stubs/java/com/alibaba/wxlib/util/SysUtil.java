// Stand-in for Alibaba wxlib (com.alibaba.wxlib.util), which no registry serves: the process and application the IM runs in.
package com.alibaba.wxlib.util;

import android.app.Application;

public class SysUtil {
    private static Application application;

    /** The IM's stores and images need the application; the app sets it when it sets up the IM. */
    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /** True in the app's main process (named after the package), false in its ":name" processes. */
    public static boolean isMainProcess() {
        String name = Application.getProcessName();
        return name == null || name.indexOf(':') < 0;
    }
}
