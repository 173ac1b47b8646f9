// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: the places the app may change.
package com.alibaba.mobileim.aop;

public enum PointCutEnum implements Pointcut {
    CHATTING_FRAGMENT_UI_POINTCUT,
    NOTIFICATION_POINTCUT
}
