/*
 * Mutable progress record for one download: url, local path, total size, downloaded byte counts
 * and an ended flag. Setters store values as given, so nothing keeps downed at or below total.
 */
package com.caldelix.mangrove.domain.entity;

public class DownloadEntity {
	private String url;
	private long total;//文件大小
	private long downed;//下载文件大小
    private long currentDowned;
	private String path;
	/**
	 * Starts false, so a new entity reads as not ended until setEnded(true) is called.
	 */
	private boolean ended;//结束

	public long getCurrentDowned() {
		return currentDowned;
	}

	public void setCurrentDowned(long currentDowned) {
		this.currentDowned = currentDowned;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public long getDowned() {
		return downed;
	}

	public void setDowned(long downed) {
		this.downed = downed;
	}

	public boolean isEnded() {
		return ended;
	}

	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
