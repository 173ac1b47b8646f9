/*
 * Holds the properties of one map layer. Id and type are fixed by the constructor, while every
 * other field has a protected setter, so only code in this package or a subclass fills them and
 * callers see them read-only through the public getters.
 */
package com.norbetor.android.map;

/**
 * 图层信息
 */
public class FMLayerInfo {
	/**
	 * Id and type have no setters; once constructed they never change.
	 */
	private int id;
	private int type;
	
	private String name;
	private String alias;
	private float height;
	private float minScaleLevel;
	private float maxScaleLevel;
	/**
	 * A new layer starts visible and selectable but not editable; the numeric fields start at 0
	 * and the strings at null until their setters run.
	 */
	private boolean visible = true;
	private boolean selectable = true;
	private boolean editable = false;
	private String desc;
	private float offsetX;
	private float offsetY;
	private float rotateAngleX;
	private float rotateAngleY;
	private float rotateAngleZ;
	
	
	/**
	 * Protected, so instances are created only within this package or by subclasses.
	 */
	protected FMLayerInfo(int id, int type){
		this.id = id;
		this.type = type;
	}
	
	/**
	 * 获取图层所属的模型的x方向偏移量
	 *
	 * @return x offset
	 */
	public float getOffsetX(){
		// Offsets and the three rotation angles read 0 unless the matching setter has been called.
		return offsetX;
	}
	
	protected void setOffsetX(float offsetX){
		this.offsetX = offsetX;
	}
	

	/**
	 * 获取图层所属的模型的y方向偏移量
	 *
	 * @return y offset
	 */
	public float getOffsetY(){
		return offsetY;
	}
	
	protected void setOffsetY(float offsetY){
		this.offsetY = offsetY;
	}


	/**
	 * 绕x轴的旋转角度
	 *
	 * @return x rotate
	 */
	public float getRotateAngleX(){
		return rotateAngleX;
	}
	
	protected void setRotateAngleX(float rotateAngleX){
		this.rotateAngleX = rotateAngleX;
	}
	

	/**
	 * 绕y轴的旋转角度
	 *
	 * @return y rotate
	 */
	public float getRotateAngleY(){
		return rotateAngleY;
	}
	
	protected void setRotateAngleY(float rotateAngleY){
		this.rotateAngleY = rotateAngleY;
	}


	/**
	 * 绕z轴的旋转角度
	 *
	 * @return z rotate
	 */
	public float getRotateAngleZ(){
		return rotateAngleZ;
	}

	protected void setRotateAngleZ(float rotateAngleZ){
		this.rotateAngleZ = rotateAngleZ;
	}

	/**
	 * 图层id，KV组合中的K
	 *
	 * @return layer id
	 */
	public int getId() {
		return id;
	}

	/**
	 * 图层类型，KV组合中的V
	 *
	 * @return layer type
	 */
	public int getType() {
		return type;
	}

	/*
	 * 获取图层名称
	 *
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Setters store the argument as given, with no null or range checks.
	 */
	protected void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取图层别名
	 *
	 * @return alias name
	 */
	public String getAlias() {
		return alias;
	}

	protected void setAlias(String alias) {
		this.alias = alias;
	}
	
	/**
	 * 图层的相对高度
	 *
	 * @return height
	 */
	public float getHeight() {
		return height;
	}
	
	protected void setHeight(float height) {
		this.height = height;
	}

    /**
     * 图层显示的最小比例尺
     *
     * @return min scale
     */
	public float getMinScaleLevel() {
		// Both scale bounds stay 0 until set; nothing here checks that the minimum does not exceed
		// the maximum.
		return minScaleLevel;
	}
	
	protected void setMinScaleLevel(float minScaleLevel) {
		this.minScaleLevel = minScaleLevel;
	}

    /**
     * 图层显示的最大比例尺
     *
     * @return max scale
     */
	public float getMaxScaleLevel() {
		return maxScaleLevel;
	}

	protected void setMaxScaleLevel(float maxScaleLevel) {
		this.maxScaleLevel = maxScaleLevel;
	}
	
	/**
	 * 图层可见性
	 *
	 * @return visible
	 */
	public boolean isVisible() {
		return visible;
	}

	protected void setVisible(boolean visible) {
		this.visible = visible;
	}

    /**
     * 图层可被选中性
     *
     * @return selectable
     */
	public boolean isSelectable() {
		return selectable;
	}
	
	protected void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * @return editable
	 */
	public boolean isEditable() {
		return editable;
	}

	protected void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * 用户定义的图层描述
	 *
	 * @return desc
	 */
	public String getDesc() {
		return desc;
	}
	
	protected void setDesc(String desc) {
		this.desc = desc;
	}
}
