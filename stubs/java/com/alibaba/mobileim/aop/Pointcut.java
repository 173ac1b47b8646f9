// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: a place where the app may change the SDK's behaviour.
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
