/*
 * Builds and caches a dynamic proxy for an interface marked with InNet. Calls on the proxy go to
 * an IocHttpInvocationHandler that holds a target object. The first createProxy call makes the
 * proxy, and later calls keep it and only swap the handler's target.
 */
package com.caldelix.mangrovetreelibray.ioc.util;

import com.caldelix.mangrovetreelibray.ioc.annotation.InNet;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.net.IocHttpInvocationHandler;

import java.lang.reflect.Proxy;

public class Http<T> {

	/**
	 * 接口类型
	 */
	private Class<T> type;
	private T proxy;

	public Http(Class<T> type) {
		this.type = type;
	}

	/**
	 * 给代理对象的代理处理器设置要映射的对象，如果代理对象已存在，则更新其引用
	 *
	 * @param object
	 *            被映射的对象
	 */
	public T createProxy(Object object) {
		if (type == null) {
			Ioc.getIoc().getLogger().debug("请创建Http对象");
			return null;
		}
		InNet net = type.getAnnotation(InNet.class);
		// Types without the annotation, or with a null value, get no proxy, and null is returned.
		if (net == null || net.value() == null) {
			return null;
		}
		if (proxy == null) {
			IocHttpInvocationHandler handler = new IocHttpInvocationHandler();
			// 给代理对象的代理处理器设置要映射的对象
			handler.setObject(object);
			// 创建接口代理对象
			proxy = (T) Proxy.newProxyInstance(Http.class.getClassLoader(),
					new Class<?>[] { type }, handler);
		} else {// 更新引用
			// If the handler cannot be reached or cast, the failure is logged and the existing
			// proxy is still returned.
			try {
				// 代理类的代理逻辑处理器
				IocHttpInvocationHandler handler = (IocHttpInvocationHandler) Proxy
						.getInvocationHandler(proxy);
				handler.setObject(object);
			} catch (Exception e) {
				Ioc.getIoc().getLogger().debug("代理创建失败，无法使用接口");
			}
		}
		return proxy;
	}

}
