package com.norbetor.android.map.style;

/**
 * 标注图片资源
 */
public final class FMResource {

	private FMResource() {
	}

	/**
	 * 图片来源
	 */
	public static enum FMResouceFrom {
		/** sd卡 */
		PIC_SDCARD,
		/** assets */
		PIC_ASSETS,
		/** res资源 */
		PIC_RES
	}
}
