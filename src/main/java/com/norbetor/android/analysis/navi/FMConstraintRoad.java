package com.norbetor.android.analysis.navi;

/**
 * 要过滤的道路实体类
 */
public class FMConstraintRoad
{
    //过滤的道路ID号
    private int id;
    //过滤的道路中心点到坐标点的距离（单位：米）
    private float distance;
    //过滤的道路在路径中的排序位置
    private int rank;
    //当前过滤道路是否有效
    private boolean valid;
    
    /**
     * 设置过滤的道路ID号
     * 
     * @param id 道路ID号
     */
    protected void setId(int id)
    {
        // Setters are protected, so outside this package and its subclasses the object is
        // read-only; it reaches native code only through the constraint calls in JniNavi.
        this.id = id;
    }
    
    /**
     * 设置过滤的道路中心点到坐标点的距离（单位：米）
     * 
     * @param distance 距离（单位：米）
     */
    protected void setDistance(float distance)
    {
        this.distance = distance;
    }
    
    /**
     * 设置路径中道路的排序位置
     * 
     * @param rank 道路的排序位置
     */
    protected void setRank(int rank)
    {
        this.rank = rank;
    }
    
    /**
     * 设置当前过滤道路是否有效
     * 
     * @param valid 道路是否有效
     */
    protected void setValid(boolean valid)
    {
        this.valid = valid;
    }
    
    /**
     * 获取过滤的道路ID号
     * 
     * @return 道路ID号
     */
    public int getId()
    {
        return this.id;
    }
    
    /**
     * 获取过滤的道路中心点到坐标点的距离（单位：米）
     * 
     * @return 距离的值
     */
    public float getDistance()
    {
        return this.distance;
    }
    
    /**
     * 获取路径中的排序位置
     * 
     * @return 排序位置的值
     */
    public int getRank()
    {
        return this.rank;
    }
    
    /**
     * 获取当前过滤道路是否有效
     * 
     * @return 是否有效
     */
    public boolean isValid()
    {
        // Stays false until setValid is called.
        return this.valid;
    }
}
