/*
 * Pairs a request id with a result listener and tracks download progress as a total size, a
 * current size and a done flag, each written by outside code through plain setters. The listener
 * is fixed at construction and handed back by getOnFMRequstListener, through which callers report
 * success with a File, progress as two sizes, or failure with an int code.
 */
package com.norbetor.android.data;

import java.io.File;

/**
 * 请求参数封装类
 */
public class FMHttpRequest {

	/** 请求ID */
	private final String id;

	/** 请求回调类 */
	private final OnFMRequstListener listener;

	/** 目标文件大小 */
	private long totalSize;

	/** 当前下载文件大小 */
	private long currentSize;

	/** 下载/分析处理是否完成 */
	private boolean complete;

	/**
	 * Both id and listener are final, so one object stays bound to a single request and listener
	 * for its whole life.
	 */
	public FMHttpRequest(String id, OnFMRequstListener listener) {
		this.id = id;
		this.listener = listener;
	}
	
	/**
	 * 获取结果回调事件
	 * @return 结果回调事件。可参考 {@link OnFMRequstListener}
	 */
	public OnFMRequstListener getOnFMRequstListener(){
		return listener;
	}

	/**
	 * 请求ID
	 *
	 * @return 请求ID
	 */
	public final String getId() {
		return this.id;
	}

	/**
	 * 设置总大小
	 */
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	/**
	 * 获取总大小
	 */
	public long getTotalSize() {
		return totalSize;
	}

	/**
	 * 设置当前大小
	 */
	public void setCurrenSize(long currSize) {
		// Nothing here checks that the current size stays within the total size.
		this.currentSize = currSize;
	}

	/**
	 * 获取当前大小
	 */
	public long getCurrenSize() {
		return currentSize;
	}

	/**
	 * 设置完成状态标志
	 */
	public void setComplete(boolean status) {
		this.complete = status;
	}

	/**
	 * 获取是否完成的状态标志
	 */
	public boolean isComplete() {
		return this.complete;
	}


	/**
	 * FMHttpRequest 事件回调接口
	 */
	public interface OnFMRequstListener {
		/**
		 * Called once the work finishes, with the resulting File.
		 */
		public void onSuccess(File file);

		/**
		 * 进度回调事件
		 */
		public void onProgress(long currentDownLoadSize, long totalSize);

		/**
		 * 失败回调事件
		 *
		 * @param code 失败代码
		 */
		public void onFailure(int code);
	}

}
