/*
 * Mutable bean for one ordered goods line: identity and display fields, quantity, unit price and
 * three integer status fields, each with a getter and setter. Boxed Integer and Double are used,
 * so a missing value stays null rather than defaulting to zero, and callers that unbox must check
 * for null first. Quantity is text while price is numeric.
 */
package com.lorneria.android.bsl.model;

public class TuiKuanModel {
    private String goodsId;
    private String goodsImage;
    private String goodsName;
    /**
     * isComment, isService and status are boxed integers whose code values come from the caller.
     * None of them is interpreted here.
     */
    private Integer isComment;
    private Integer isService;
    private String keyValue;
    private String orderGoodsId;
    private String qty;
    /**
     * Because this is a Double, arithmetic on it carries binary floating-point rounding, e.g. 0.1
     * + 0.2 gives 0.30000000000000004.
     */
    private Double shopPrice;
    private Integer status;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public Integer getIsComment() {
        return isComment;
    }

    public void setIsComment(Integer isComment) {
        this.isComment = isComment;
    }

    public Integer getIsService() {
        return isService;
    }

    public void setIsService(Integer isService) {
        this.isService = isService;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public String getOrderGoodsId() {
        return orderGoodsId;
    }

    public void setOrderGoodsId(String orderGoodsId) {
        this.orderGoodsId = orderGoodsId;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public Double getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(Double shopPrice) {
        this.shopPrice = shopPrice;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
