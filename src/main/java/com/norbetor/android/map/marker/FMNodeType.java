/*
 * Int constants for the node kinds; each node's constructors store one of them in FMNode.nodeType
 * and getFMNodeType returns it. Every non-zero value is a single distinct bit, so no two constants
 * share a bit.
 */
package com.norbetor.android.map.marker;

/**
 * 节点类型
 */
public class FMNodeType {

    /**
     * Private so the class is only used for its constants and never instantiated.
     */
    private FMNodeType() {
    }


    /**
     * 未封装类型
     */
    public static final int FMNODE_NONE = 0x0000;

    /**
     * FMModel,模型
     */
    public static final int FMNODE_MODEL = 0x00010;
    /**
     * FMTextMarker,文本标注
     */
    public static final int FMNODE_TEXT = 0x0100;

    /**
     * FMLabel,文字标注
     */
    public static final int FMNODE_LABEL = 0x0200;

    /**
     * FMLineMarker,线标注
     */
    public static final int FMNODE_LINE = 0x0800;

    /**
     * FMImageMarker,图片标注
     */
    public static final int FMNODE_IMAGE = 0x08000;

    /**
     * FMLocationMarker,定位点
     */
    public static final int FMNODE_LOCATION = 0x020000;

    /**
     * 设施点模型类型
     */
    public static final int FMNODE_FACILITY = 0x080000;

    /**
     * FMExternalModel,高精度模型
     */
    public static final int FMNODE_EXTERNALMODEL = 0x10000000;

}
