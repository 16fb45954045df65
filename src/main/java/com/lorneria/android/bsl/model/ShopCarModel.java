/*
 * Holds a shopping-cart listing as plain getters and setters. The outer object wraps a single data
 * object, and its records list holds one entry per cart line: ids, name, image, a key-value
 * string, unit price, quantity and a selection flag. No method copies or checks anything. The
 * records list a caller gets back is the same instance stored here, so adding or removing through
 * it changes this model directly.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class ShopCarModel {
    /**
     * Stays null until setData is called, so callers must check getData() before reaching records.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set; it is not replaced by an empty list, so iterating over getRecords()
         * needs a null check first.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {
            private String cartId;
            private String goodsId;
            private String goodsName;
            private String image;
            private String keyValue;
            /**
             * Held as a double, so a line total such as price * goodsNum carries binary rounding:
             * 0.1 * 3 gives 0.30000000000000004.
             */
            private double price;
            /**
             * A primitive int, so a line whose quantity was never set reads as 0, not null.
             */
            private int goodsNum;
            /**
             * Boxed, so it can be null. Unboxing it, as in int s = getIsSelected(), throws
             * NullPointerException when it is null.
             */
            private Integer isSelected;

            public String getCartId() {
                return cartId;
            }

            public void setCartId(String cartId) {
                this.cartId = cartId;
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

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public int getGoodsNum() {
                return goodsNum;
            }

            public void setGoodsNum(int goodsNum) {
                this.goodsNum = goodsNum;
            }

            public Integer getIsSelected() {
                return isSelected;
            }

            public void setIsSelected(Integer isSelected) {
                this.isSelected = isSelected;
            }
        }
    }
}
