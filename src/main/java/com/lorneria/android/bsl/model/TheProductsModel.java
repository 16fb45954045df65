/*
 * Holds a paged-style product listing. A single data object holds a records list, and each record
 * carries a product id, name, picture, price, quantity and status. Getters return stored
 * references unchanged, so the records list is shared with any caller.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class TheProductsModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until setRecords is called, so callers need a null check before looping.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean {
            private String dealerProductId;
            private String productName;
            private String pic;
            /**
             * Text, not a number. Summing prices requires parsing, e.g. new
             * BigDecimal("9.90").add(new BigDecimal("0.10")) gives 10.00.
             */
            private String price;
            /**
             * Also text, so "10" and "010" are different strings even though both parse to 10.
             */
            private String num;
            /**
             * Boxed and nullable. Unboxing a null status into an int throws NullPointerException.
             */
            private Integer status;

            public String getDealerProductId() {
                return dealerProductId;
            }

            public void setDealerProductId(String dealerProductId) {
                this.dealerProductId = dealerProductId;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public Integer getStatus() {
                return status;
            }

            public void setStatus(Integer status) {
                this.status = status;
            }
        }
    }
}
