/*
 * Flat holder for one line item: six string identifiers and labels, an int goodsNum and a double
 * price. The primitives default to 0 and 0.0, the strings to null.
 */
package com.lorneria.android.bsl.model;

public class OkOrderModel {
    private String cartId;
    private String categoryId;
    private String goodsId;
    private String goodsName;
    private String image;
    private String keyValue;
    /**
     * Primitive int, so it cannot be null; 0 means either unset or an explicit zero.
     */
    private int goodsNum;
    /**
     * price is a double, so a line total goodsNum * price carries binary rounding: 3 * 0.1 gives
     * 0.30000000000000004, which needs formatting or BigDecimal before display.
     */
    private double price;

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
