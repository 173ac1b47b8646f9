package com.norbetor.android.map;

/**
 * 热力图颜色组合类 <br>
 * 色彩渐变展示 <br>
 */
public class FMHeatColor {
	
	/**
	 * 颜色值
	 */
	public int color;
	
	/**
	 * 颜色值所处集合位置
	 */
	public float ratio;
	
	
	public FMHeatColor(){
		
	}
	
	/**
	 * 构造一个色彩组合
	 * @param ratio 颜色值所处集合位置
	 * @param color 颜色值
	 */
	public FMHeatColor(float ratio, int color){
		this.ratio = ratio;
		this.color = color;
	}
}
