// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: binds the app's classes (advices) to pointcuts.
package com.alibaba.mobileim.aop;

import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {
    private static final Map<PointCutEnum, Class<?>> advices = new EnumMap<>(PointCutEnum.class);

    /** The class needs a public constructor taking the Pointcut. */
    public static synchronized void bindAdvice(PointCutEnum pointcut, Class<?> adviceClass) {
        advices.put(pointcut, adviceClass);
    }

    /** A new instance of the advice bound to the pointcut, or null when none is bound. */
    public static synchronized Object newAdvice(PointCutEnum pointcut) {
        Class<?> adviceClass = advices.get(pointcut);
        if (adviceClass == null) {
            return null;
        }
        try {
            return adviceClass.getConstructor(Pointcut.class).newInstance(pointcut);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("advice " + adviceClass.getName(), e);
        }
    }
}
