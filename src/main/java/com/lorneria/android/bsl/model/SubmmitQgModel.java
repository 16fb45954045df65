/*
 * Holds one record with ids, a type name, content text, an image, a status string and a list of
 * products, each product carrying its own id, name, image, price and stock. Every value is stored
 * and returned as given. The products list is returned as the same instance, so changes made
 * through getProducts() affect this object.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class SubmmitQgModel {
    private String demandId;
    private String userId;
    private String typeName;
    private String content;
    private String image;
    /**
     * A String rather than a number, so comparing it against a value needs equals, not ==.
     */
    private String status;
    /**
     * Null until set. The nested ProductsBean entries are independent objects and share no fields
     * with the outer record.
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    public static class ProductsBean {
        private String goodId;
        private String productName;
        private String image;
        /**
         * Stored as text. Arithmetic needs parsing first, for example new BigDecimal("12.50"), and
         * text that is not numeric, such as "abc", makes the parse throw NumberFormatException.
         */
        private String price;
        /**
         * Text like price, so comparing stock levels needs Integer.parseInt or similar, which
         * throws on non-numeric text.
         */
        private String stock;

        public String getGoodId() {
            return goodId;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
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
