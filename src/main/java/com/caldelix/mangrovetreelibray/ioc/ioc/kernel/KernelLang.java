package com.caldelix.mangrovetreelibray.ioc.ioc.kernel;

/**
 * 回调与过滤的接口
 */
public class KernelLang {

	/**
	 * 回调中抛出，结束整个遍历
	 */
	public static class BreakException extends RuntimeException {
	}

	/**
	 * 逐个处理，可抛出 BreakException 结束遍历
	 */
	public interface CallbackBreak<T> {
		void doWith(T t) throws BreakException;
	}

	/**
	 * 过滤：返回 true 表示保留
	 */
	public interface FilterTemplate<T> {
		boolean doWith(T t);
	}
}
