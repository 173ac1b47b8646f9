/*
 * Holds one goods line: code, name, spec, unit, image path, stock, original and discounted price,
 * quantity and a checked flag. The constructor sets every field except checked, and afterwards
 * only quantity and checked have setters.
 */
package com.caldelix.mangrove.entity;

public class GoodsInfos {
    /**
     * Protected with no getters, so only subclasses and classes in this package can read the code
     * and name.
     */
    protected String goodsCode;                       //商品编号
    protected String goodsName;                       //商品名称
    private String spec;                              //规格说明
    private int quantity;                             //购买数量
    private String unit;                              //商品单位
    private String imageUrl;                          //商品图片路径
    private int stock;                                //商品库存
    private double originalPrice;                     //商品原价
    private double price;                             //折扣价
    /**
     * Not a constructor argument, so every new item starts unchecked.
     */
    protected boolean checked = false;                       //是否选中

    public double getPrice() {
        return price;
    }

    /**
     * Price comes fourth and originalPrice last, unlike the field order, so positional calls must
     * follow this signature; no argument is checked.
     */
    public GoodsInfos(String goodsCode, String goodsName, String spec, double price, int quantity, String unit, String imageUrl, int stock, double originalPrice) {
        this.goodsCode = goodsCode;
        this.goodsName = goodsName;
        this.spec = spec;
        this.price = price;
        this.quantity = quantity;
        this.unit = unit;
        this.imageUrl = imageUrl;
        this.stock = stock;
        this.originalPrice = originalPrice;

    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getSpec() {
        return spec;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Stored as given; nothing compares it with stock or rejects zero or negative counts.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getStock() {
        return stock;
    }

    public double getOriginalPrice() {
        return originalPrice;

    }

}
