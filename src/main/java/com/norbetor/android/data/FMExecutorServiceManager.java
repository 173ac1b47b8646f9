/*
 * Lazily created singleton holding one cached thread pool, so all callers share threads that are
 * created on demand and reused while idle.
 */
package com.norbetor.android.data;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK共用的线程池(下载、定位计算、呼叫服务)
 */
public final class FMExecutorServiceManager {

	private static FMExecutorServiceManager instance;

	private final ExecutorService executorService = Executors.newCachedThreadPool();

	private FMExecutorServiceManager() {
	}

	public static synchronized FMExecutorServiceManager getFMExecutorServiceManager() {
		if (instance == null) {
			instance = new FMExecutorServiceManager();
		}
		return instance;
	}

	public ExecutorService getExecutorService() {
		return executorService;
	}
}
