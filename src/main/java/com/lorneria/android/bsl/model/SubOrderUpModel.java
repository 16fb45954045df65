/*
 * Mutable bean for an order submission, with plain setters and getters over the buyer's delivery
 * details, the chosen cart entries and a list of goods lines, each a GoodsBean. Every value,
 * including quantity and price, is held as a String, so callers must format numbers before setting
 * them. The goods list is exposed under two getter names, getGoodsBeans and getOrderGoods, which
 * return the same field; only setGoodsBeans writes it.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

/**
 * Order submission body whose fields mirror the keys listed below.
 */
public class SubOrderUpModel {

    /**
     * buyerRemark : string
     * cartId : [0]
     * completeAddress : string
     * consignee : string
     * couponGiveId : string
     * orderGoods : [{"categoryId":"string","goodsId":"string","goodsImage":"string","goodsName":"string","keyValue":"string","qty":"string","shopPrice":"string"}]
     * tel : string
     * zipcode : string
     */


    private String buyerRemark;
    private String completeAddress;
    private String consignee;
    private String couponGiveId;
    private String tel;
    private String zipcode;
    /**
     * Null until setCartId is called. The list reference is stored as given, so later changes made
     * by the caller show up here.
     */
    private List<String> cartId;
    /**
     * If serialized by field name, as Gson does, the key is orderGoods regardless of the accessor
     * names.
     */
    private List<GoodsBean> orderGoods;

    public String getBuyerRemark() {
        return buyerRemark;
    }

    public String getCompleteAddress() {
        return completeAddress;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getCouponGiveId() {
        return couponGiveId;
    }

    public String getTel() {
        return tel;
    }

    public String getZipcode() {
        return zipcode;
    }

    public List<String> getCartId() {
        return cartId;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setBuyerRemark(String buyerRemark) {
        this.buyerRemark = buyerRemark;
    }

    public void setCartId(List<String> cartId) {
        this.cartId = cartId;
    }

    public void setCompleteAddress (String completeAddress){
        this.completeAddress = completeAddress;
    }

    public void setConsignee (String consignee){
        this.consignee = consignee;
    }

    public void setCouponGiveId (String couponGiveId){
        this.couponGiveId = couponGiveId;
    }

    /**
     * Sole writer of orderGoods. It stores the caller's list reference without copying it.
     */
    public void setGoodsBeans (List<GoodsBean> goodsBeans){
        this.orderGoods = goodsBeans;
    }

    /**
     * Returns the same list as getOrderGoods.
     */
    public List<GoodsBean> getGoodsBeans() {
        return orderGoods;
    }

    public List<GoodsBean> getOrderGoods() {
        return orderGoods;
    }

    /**
     * One goods line of the order. All fields stay null until set, and qty and shopPrice are text,
     * e.g. "2" and "199.00".
     */
    public static class GoodsBean {
        /**
         * categoryId : string
         * goodsId : string
         * goodsImage : string
         * goodsName : string
         * keyValue : string
         * qty : string
         * shopPrice : string
         */


        private String categoryId;
        private String goodsId;
        private String goodsImage;
        private String goodsName;
        private String keyValue;
        private String qty;
        private String shopPrice;

        public String getCategoryId() {
            return categoryId;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getKeyValue() {
            return keyValue;
        }

        public String getQty() {
            return qty;
        }

        public String getShopPrice() {
            return shopPrice;
        }

        public void setCategoryId (String categoryId){
            this.categoryId = categoryId;
        }

        public void setGoodsId (String goodsId){
            this.goodsId = goodsId;
        }

        public void setGoodsImage (String goodsImage){
            this.goodsImage = goodsImage;
        }

        public void setGoodsName (String goodsName){
            this.goodsName = goodsName;
        }

        public void setKeyValue (String keyValue){
            this.keyValue = keyValue;
        }

        public void setQty (String qty){
            this.qty = qty;
        }

        public void setShopPrice (String shopPrice){
            this.shopPrice = shopPrice;
        }
    }
}
