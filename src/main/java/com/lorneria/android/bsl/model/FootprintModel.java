/*
 * Holds a DataBean whose records list pairs a goodsId with a nested ProductBean carrying
 * productName, marketPrice and attachmentQiniu. The product sits one level down, so reading its
 * name takes getProduct().getProductName(), which throws NullPointerException if product was never
 * set.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class FootprintModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until setRecords runs; getRecords returns the stored list itself.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {
            /**
             * goodsId is kept on the record, not on ProductBean, so code holding only a
             * ProductBean cannot recover it.
             */
            private String goodsId;
            private ProductBean product;

            public String getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public ProductBean getProduct() {
                return product;
            }

            public void setProduct(ProductBean product) {
                this.product = product;
            }

            public static class ProductBean {
                private String productName;
                /**
                 * marketPrice is a String, so it is shown or compared as text unless a caller
                 * parses it.
                 */
                private String marketPrice;
                private String attachmentQiniu;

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
    }
}
