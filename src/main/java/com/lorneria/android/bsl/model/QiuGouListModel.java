/*
 * Holds a page of records keyed by demandId. Each gives a user id, nickname and avatar, a type
 * name, text content, an image string, a status code and a list of products. Data nests from the
 * outer object to DataBean, a records list, each RecordsBean, its products list and each
 * ProductsBean. RecordsBean and ProductsBean implement Serializable, so one record with its
 * products can be written through Java serialization, while the outer object and DataBean cannot.
 */
package com.lorneria.android.bsl.model;

import java.io.Serializable;
import java.util.List;

public class QiuGouListModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until setRecords is called; no paging or size limit is applied here.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * Serializable without a serialVersionUID, so the JVM derives one from the class shape,
         * and changing fields makes earlier serialized records unreadable. The products list
         * serializes only if its concrete List type is serializable, as ArrayList is.
         */
        public static class RecordsBean implements Serializable {
            private String demandId;
            private String userId;
            private String nickName;
            private String avatar;
            private String typeName;
            private String content;
            private String image;
            /**
             * Boxed, so null when unset, and unboxing null into an int throws
             * NullPointerException; no allowed values are enforced.
             */
            private Integer status;
            /**
             * Stored and returned by reference, and may be null or empty; readers must handle
             * both.
             */
            private List<ProductsBean> products;

            public String getDemandId() {
                return demandId;
            }

            public void setDemandId(String demandId) {
                this.demandId = demandId;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public Integer getStatus() {
                return status;
            }

            public void setStatus(Integer status) {
                this.status = status;
            }

            public List<ProductsBean> getProducts() {
                return products;
            }

            public void setProducts(List<ProductsBean> products) {
                this.products = products;
            }

            /**
             * Must stay Serializable while RecordsBean is, or serializing a record that holds
             * products throws NotSerializableException.
             */
            public static class ProductsBean implements Serializable {
                private String productId;
                private String productName;
                private String image;
                /**
                 * price and stock are strings, so neither is range-checked or usable in arithmetic
                 * without parsing, and a non-numeric value fails only at that parse.
                 */
                private String price;
                private String stock;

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

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public String getStock() {
                    return stock;
                }

                public void setStock(String stock) {
                    this.stock = stock;
                }
            }
        }
    }
}
