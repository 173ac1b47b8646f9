/*
 * Holds the settings of an image marker: where its image comes from, its size and angle, an
 * optional Bitmap, an offset type with a custom height offset, and a depth mode. The image source
 * lives in one string, imagePath, which holds the given path or resource id followed by a suffix
 * fixed for each source. Each setImageFrom* setter overwrites that string and currReslocation, so
 * only the most recent source can be read back. The custom height offset is gated by the offset
 * type, so setFMNodeOffsetType(FMNODE_CUSTOM_HEIGHT) must be called before setCustomHeightOffset.
 */
package com.norbetor.android.map.style;

import android.graphics.Bitmap;

/**
 * 图片标注样式
 */
public class FMImageMarkerStyle extends FMStyle {
    // 图片资源加载方式，默认sd卡
    protected FMResource.FMResouceFrom currReslocation = FMResource.FMResouceFrom.PIC_SDCARD;
    // 标注图片宽
    protected int width;
    // 标注图片高
    protected int height;
    /**
     * Rotation of the marker, read and written only through setAngle and getAngle; as an unset
     * float field it starts at 0.
     */
    protected float angle;
    // 图片地址
    private String imagePath;
    // 渲染用的bitmap
    protected Bitmap bitmap;
    // 标注偏移方式
    protected FMStyle.FMNodeOffsetType markerOffsetType = FMStyle.FMNodeOffsetType.FMNODE_MODEL_ABOVE;
    /**
     * 设置自定义的偏移，默认-1，当markerOffsetType为FMNODE_CUSTOM_HEIGHT时生效
     */
    protected float customHeightOffset = -1;
    /**设置深度模式，默认为DEPTH_ALAWYS_PASS**/
    protected FMImageMarkerDepthMode markerDepthMode = FMImageMarkerDepthMode.DEPTH_ALAWYS_PASS;

    /**
     * 设置图片标注Bitmap
     * @param bitmap
     */
    public void setMarkerBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    /**
     * 返回渲染用的bitmap
     * @return
     */
    public Bitmap getMarkerBitmap(){
        return this.bitmap;
    }

    /**
     * 设置从SDCard中加载图片信息
     * @param path 加载图片的路径
     */
    public void setImageFromSDcard(String path) {
        if (path != null) {
            this.currReslocation = FMResource.FMResouceFrom.PIC_SDCARD;
            // For example, "/sdcard/a.png" is stored as "/sdcard/a.pngpic_sd_fm2015". A null path
            // leaves both imagePath and currReslocation unchanged.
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
            // Cutting at the last occurrence returns the full given path even if that path itself
            // contains the suffix text. An index of -1 means the stored value came from another
            // source, so the method returns null.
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
        // A resId of 0 is ignored. 0 is also what getImageFromRes returns when no resource was
        // set, so 0 stands for "none".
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
                // For example, "2131230720pic_rs_fm2015" gives back 2131230720.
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
        // Returns the raw string with its source suffix still attached, unlike the getImageFrom*
        // getters.
        return this.imagePath;
    }
    /**
     * 返回标注图片宽度
     * @return
     */
    public int getWidth() {
        return width;
    }

    /**
     * 设置标注图片宽度
     * @param width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 返回标注图片高度
     * @return
     */
    public int getHeight() {
        return height;
    }

    /**
     * 设置标注图片高度
     * @param height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 设置图片标注偏移类型
     * @param markerOffsetType
     */
    public void setFMNodeOffsetType(FMNodeOffsetType markerOffsetType){
        this.markerOffsetType = markerOffsetType;
    }

    /**
     * 返回标注图片偏移类型
     * @return markerOffsetType
     */
    public FMNodeOffsetType getFMNodeOffsetType(){
        return this.markerOffsetType;
    }

    /**
     * 设置标注图片深度模式
     * @param markerDepthMode 标注图片的深度模式
     */
    public void setFMImageMarkerDepthMode(FMImageMarkerDepthMode markerDepthMode){
        this.markerDepthMode = markerDepthMode;
    }

    /**
     * 返回标注图片深度模式
     * @return markerDepthMode
     */
    public FMImageMarkerDepthMode getFMImageMarkerDepthMode(){
        return this.markerDepthMode;
    }

    /**
     * 标注图片深度模式，默认为DEPTH_ALAWYS_PASS
     */
    public static enum FMImageMarkerDepthMode{
        /**
         * getID returns 0 for this mode and 1 for DEPTH_ALAWYS_PASS.
         */
        DEPTH_LESS_PASS(0),
        /**
         * 默认模式
         */
        DEPTH_ALAWYS_PASS(1);

        private int id;
        private FMImageMarkerDepthMode(int id){
            this.id = id;
        }
        public int getID(){
            return this.id;
        }
    };

    /**
     * 获取图片标注的自定义偏移，当markerOffsetType为FMNODE_CUSTOM_HEIGHT时生效
     * @return customHeightOffset
     */
    public float getCustomHeightOffset() {
        // Returns -1 whenever the offset type is not FMNODE_CUSTOM_HEIGHT, even if a value was
        // stored while it was.
        if(markerOffsetType != FMNodeOffsetType.FMNODE_CUSTOM_HEIGHT){
            return -1;
        }
        return customHeightOffset;
    }

    /**
     * 设置图片标注的自定义偏移，当markerOffsetType为FMNODE_CUSTOM_HEIGHT时生效
     * @param customHeightOffset 自定义的偏移
     */
    public void setCustomHeightOffset(float customHeightOffset) {
        // When the type is not custom height the call is dropped without notice, so a value set
        // first and the type changed afterwards is lost. Switching the type away and back brings
        // the earlier stored value into effect again.
        if(markerOffsetType != FMNodeOffsetType.FMNODE_CUSTOM_HEIGHT){
            return;
        }
        this.customHeightOffset = customHeightOffset;
    }

    /**
     * 设置图片标注的角度，默认值为0
     * @param angle
     */
    public void setAngle(float angle){
        this.angle = angle;
    }

    /**
     * 获取图片标注的角度
     * @return angle
     */
    public float getAngle(){
        return this.angle;
    }

}
