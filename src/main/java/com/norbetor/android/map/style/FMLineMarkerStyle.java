package com.norbetor.android.map.style;

import com.norbetor.android.map.marker.FMLineMarker;

/**
 * 线标注样式
 */

public class FMLineMarkerStyle extends FMStyle {
    /**线宽*/
    protected float lineWidth;
    /**填充颜色*/
    protected int fillColor;
    /**线型*/
    protected int lineType;
    /**线模式*/
    protected int lineMode;

    // 图片资源加载方式，默认sd卡
    protected FMResource.FMResouceFrom currReslocation = FMResource.FMResouceFrom.PIC_SDCARD;
    // 图片地址
    private String imagePath;

    /**默认构造函数*/
    public FMLineMarkerStyle(){
        // Defaults are width 1, color 0xffff0000 and a dashed line. Read as ARGB, the layout
        // FMColorUtils uses, that color is opaque red.
        this(1, 0xffff0000, FMLineMarker.LineType.FMLINE_DASHED);
    }

    /**
     * 构造函数
     * @param width 宽度
     * @param fillColor 填充颜色
     * @param type 类型
     */
    public FMLineMarkerStyle(float width, int fillColor, int type){
        lineWidth = width;
        this.fillColor = fillColor;
        this.lineType = type;
        // lineMode is always FMLINE_CIRCLE after construction, whatever the arguments; only
        // setLineMode changes it.
        lineMode = FMLineMarker.LineMode.FMLINE_CIRCLE;
    }

    /**
     * 设置从SDCard中加载图片信息
     * @param path 加载图片的路径
     */
    public void setImageFromSDcard(String path){
        // This uses the same scheme as FMImageMarkerStyle. A source tag is appended to the path,
        // one field holds whichever of the three setters ran last, and a null path is ignored.
        if (path != null){
            this.currReslocation = FMResource.FMResouceFrom.PIC_SDCARD;
            imagePath = path + "pic_sd_fm2015";
        }
    }

    /**
     * 获取从SDcard加载图片的路径
     * @return 存储路径
     */
    public String getImageFromSDcard(){
        String retPath = null;
        if (imagePath != null){
            // Returns null if nothing is set or the last setter used another source.
            int index = imagePath.lastIndexOf("pic_sd_fm2015");
            if (index != -1){
                retPath =  imagePath.substring(0, index);
            }
        }
        return retPath;
    }

    /**
     * 设置从Asset中加载图片信息
     * @param path 加载图片的路径
     */
    public void setImageFromAssets(String path) {
        if (path != null) {
            this.currReslocation = FMResource.FMResouceFrom.PIC_ASSETS;
            imagePath = path + "pic_as_fm2015";
        }
    }

    /**
     * 获取从Asset加载图片的路径
     * @return 存储路径
     */
    public String getImageFromAssets(){
        String retPath = null;
        if (imagePath != null){
            int index = imagePath.lastIndexOf("pic_as_fm2015");
            if (index != -1){
                retPath =  imagePath.substring(0, index);
            }
        }
        return retPath;
    }

    /**
     * 设置从res/drawable中加载图片信息
     * @param resId 加载图片的res
     */
    public void setImageFromRes(int resId) {
        // 0 is skipped, since getImageFromRes returns 0 to mean unset.
        if (resId != 0) {
            this.currReslocation = FMResource.FMResouceFrom.PIC_RES;
            imagePath = resId + "pic_rs_fm2015";
        }
    }

    /**
     * 获取从res/drawable加载图片的路径
     * @return resId
     */
    public int getImageFromRes(){
        int retRes = 0;
        if (imagePath != null){
            int index = imagePath.lastIndexOf("pic_rs_fm2015");
            if (index != -1){
                // Parses the decimal id that precedes the tag.
                retRes = Integer.parseInt(imagePath.substring(0, index));
            }
        }
        return retRes;
    }

    /**
     * 获取标注图片路径
     * @return filePath
     */
    protected String getImagePath() {
        return this.imagePath;
    }

    /**返回width*/
    public float getLineWidth() {
        return lineWidth;
    }

    /**
     * 设置宽度
     * @param lineWidth
     */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**返回fillColor*/
    public int getFillColor() {
        return fillColor;
    }

    /**
     * 设置填充颜色
     * @param fillColor
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    /**返回lineType*/
    public int getLineType() {
        return lineType;
    }

    /**
     * 设置线型
     * @param lineType
     */
    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    /**返回lineMode*/
    public int getLineMode() {
        return lineMode;
    }

    /**
     * 设置线模式
     * @param lineMode
     */
    public void setLineMode(int lineMode) {
        this.lineMode = lineMode;
    }

}
