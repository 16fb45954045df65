/*
 * Holds a list of product summaries, each with an id, a name, price text and an image string, all
 * plain strings with getters and setters and no logic. Unlike the models with a code field, it
 * holds only the list, which is null until setData is called and is stored by reference.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class RecommendedShopModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String productId;
        private String productName;
        /**
         * Price stays text; parse it before any arithmetic and handle null.
         */
        private String marketPrice;
        private String attachmentQiniu;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public String getAttachmentQiniu() {
            return attachmentQiniu;
        }

        public void setAttachmentQiniu(String attachmentQiniu) {
            this.attachmentQiniu = attachmentQiniu;
        }
    }
}
