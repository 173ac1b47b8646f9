/*
 * Holds the settings of a drop-shaped location marker: size, angle, and two separate image slots.
 * The active slot is returned raw by getPointerImagePath, and the static slot by getDomeImagePath.
 * Each slot stores the given path or resource id followed by a suffix fixed for its source, and
 * the matching getter strips that suffix again. Both slots share one currReslocation field, so it
 * reflects whichever of the six setters ran last, whichever slot that setter wrote to.
 */
package com.norbetor.android.map.style;

/**
 * 水滴标注样式
 */
public class FMLocationMarkerStyle extends FMStyle {
    /**资源加载形式*/
    protected FMResource.FMResouceFrom currReslocation = FMResource.FMResouceFrom.PIC_SDCARD;
    //动图地址
    protected String activeImagePath;
    //静图地址
    protected String staticImagePath;
    /**宽*/
    protected int width;
    /**高*/
    protected int height;
    /**角度*/
    protected float angle;
    /**
     * 默认构造函数
     */
    public FMLocationMarkerStyle() {
    }

    /**
     * 设置动图加载信息,用于水滴+角度标注
     * @param path sd卡中的地址
     */
    public void setActiveImageFromSDcard(String path){
        // No null check: a null path is stored as "nullpic_sd_fm2015", so the getter returns the
        // four-letter string "null" rather than null.
        this.currReslocation = FMResource.FMResouceFrom.PIC_SDCARD;
        this.activeImagePath = path + "pic_sd_fm2015";
    }

    /**
     * 获取动图加载信息,用于水滴+角度标注
     * @return filePath
     */
    public String getActiveImageFromSDcard(){
        String retPath = null;
        if (activeImagePath != null){
            // If the active slot was last set from assets or res, the suffix is not found and the
            // result is null.
            int index = activeImagePath.lastIndexOf("pic_sd_fm2015");
            if (index != -1){
                retPath =  activeImagePath.substring(0, index);
            }
        }
        return retPath;
    }

    /**
     * 设置动图加载信息,用于水滴+角度标注
     * @param path asset中的地址
     */
    public void setActiveImageFromAssets(String path) {
        this.currReslocation = FMResource.FMResouceFrom.PIC_ASSETS;
        // Writing the active slot from assets also switches the shared currReslocation, even if
        // the static slot still holds an SD card path.
        this.activeImagePath = path + "pic_as_fm2015";
    }

    /**
     * 获取动图加载信息,用于水滴+角度标注
     * @return filePath
     */
    public String getActiveImageFromAssets(){
        String retPath = null;
        if (activeImagePath != null){
            int index = activeImagePath.lastIndexOf("pic_as_fm2015");
            if (index != -1){
                retPath =  activeImagePath.substring(0, index);
            }
        }
        return retPath;
    }

    /**
     * 设置动图加载信息,用于水滴+角度标注
     * @param resId res/drawable中的id
     */
    public void setActiveImageFromRes(int resId) {
        this.currReslocation = FMResource.FMResouceFrom.PIC_RES;
        // A resId of 0 is stored too, and reads back as 0, the same value the getter returns when
        // nothing was set.
        this.activeImagePath = resId + "pic_rs_fm2015";
    }

    /**
     * 获取动图加载信息,用于水滴+角度标注
     * @return resId
     */
    public int getActiveImageFromRes(){
        int retPath = 0;
        if (activeImagePath != null){
            int index = activeImagePath.lastIndexOf("pic_rs_fm2015");
            if (index != -1){
                // For example, "42pic_rs_fm2015" parses back to 42.
                retPath = Integer.parseInt(activeImagePath.substring(0, index));
            }
        }
        return retPath;
    }

    /**
     * 设置静图加载信息,用于水滴标注
     * @param path 路径信息
     */
    public void setStaticImageFromSDcard(String path) {
        this.currReslocation = FMResource.FMResouceFrom.PIC_SDCARD;
        // Fills only the static slot, so the active slot keeps whatever it held before.
        this.staticImagePath = path + "pic_sd_fm2015";
    }

    /**
     * 获取静图加载信息,用于水滴标注
     * @return  filePath
     */
    public String getStaticImageFromSDcard() {
        String retPath = null;
        if (staticImagePath != null) {
            int index = staticImagePath.lastIndexOf("pic_sd_fm2015");
            if (index != -1) {
                // Returns the path as given to setStaticImageFromSDcard, or null when the static
                // slot is unset or came from another source.
                retPath = staticImagePath.substring(0, index);
            }
        }
        return retPath;
    }


    /**
     * 设置静图加载信息,用于水滴标注
     * @param path asset中的路径
     */
    public void setStaticImageFromAssets(String path) {
        this.currReslocation = FMResource.FMResouceFrom.PIC_ASSETS;
        this.staticImagePath = path + "pic_as_fm2015";
    }

    /**
     * 获取静图加载信息,用于水滴标注
     * @return filePath
     */
    public String getStaticImageFromAssets() {
        String retPath = null;
        if (staticImagePath != null) {
            int index = staticImagePath.lastIndexOf("pic_as_fm2015");
            if (index != -1) {
                retPath = staticImagePath.substring(0, index);
            }
        }
        return retPath;
    }

    /**
     * 设置静图加载信息,用于水滴标注
     * @param resId res/drawable中的id
     */
    public void setStaticImageFromRes(int resId) {
        this.currReslocation = FMResource.FMResouceFrom.PIC_RES;
        this.staticImagePath = resId + "pic_rs_fm2015";
    }

    /**
     * 获取静图加载信息,用于水滴标注
     * @return resId
     */
    public int getStaticImageFromRes() {
        int retPath = 0;
        if (staticImagePath != null) {
            int index = staticImagePath.lastIndexOf("pic_rs_fm2015");
            if (index != -1) {
                // Returns 0 unless the static slot was last set through setStaticImageFromRes.
                retPath = Integer.parseInt(staticImagePath.substring(0, index));
            }
        }
        return retPath;
    }

    /**
     * 水滴+角度图片地址
     * @return filePath
     */
    protected String getPointerImagePath() {
        // Returns the stored string with its source suffix still attached.
        return this.activeImagePath;
    }

    /**
     * 水滴图片地址
     * @return  filePath
     */
    protected String getDomeImagePath() {
        // Returns the stored string with its source suffix still attached.
        return this.staticImagePath;
    }

    /**
     * 设置角度
     * @param angle 角度
     */
    public void setAngle(float angle){
        this.angle = angle;
    }

    /**
     * 获取角度
     * @return angle
     */
    public float getAngle(){
        return this.angle;
    }

    /** 返回width*/
    public int getWidth(){
        return this.width;
    }

    /*** 设置width*/
    public void setWidth(int width){
        this.width = width;
    }

    /**返回height*/
    public int getHeight(){
        return this.height;
    }

    /**
     * 设置height
     * @param height 高度
     */
    public void setHeight(int height){
        this.height = height;
    }
}
