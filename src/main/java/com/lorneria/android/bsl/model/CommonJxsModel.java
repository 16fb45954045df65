/*
 * Holds a DataBean whose records list carries product entries, each made of eight String fields:
 * two ids, a name, content, pic, price, num and city. Only RecordsBean implements Serializable, so
 * a single record can be written on its own with Java serialization while the two wrappers cannot.
 */
package com.lorneria.android.bsl.model;

import java.io.Serializable;
import java.util.List;

public class CommonJxsModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until setRecords runs; getRecords returns this list itself, not a copy.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * No serialVersionUID is declared, so the JVM computes one from the class shape; adding,
         * removing or retyping a field makes records serialized before the change fail to read
         * back. Every field is a String, which is itself Serializable.
         */
        public static class RecordsBean implements Serializable {
            private String dealerProductId;
            private String userId;
            private String productName;
            private String content;
            private String pic;
            /**
             * price and num are Strings, so nothing here parses or checks them; a caller doing
             * arithmetic must convert them and handle text that is not a number.
             */
            private String price;
            private String num;
            private String city;

            public String getDealerProductId() {
                return dealerProductId;
            }

            public void setDealerProductId(String dealerProductId) {
                this.dealerProductId = dealerProductId;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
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

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }
        }
    }
}
