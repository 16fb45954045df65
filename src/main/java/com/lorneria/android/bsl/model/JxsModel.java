/*
 * Wraps one record with six string fields: productName, content, pic, price, city and num. The
 * outer object holds a single DataBean rather than a list, so getData returns null until setData
 * is given one.
 */
package com.lorneria.android.bsl.model;

public class JxsModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String productName;
        private String content;
        private String pic;
        /**
         * price is kept as text, so any arithmetic needs parsing first; a value like "12.50" must
         * go through Double.parseDouble or BigDecimal before use.
         */
        private String price;
        private String city;
        /**
         * Also text; an empty or non-numeric value makes Integer.parseInt throw
         * NumberFormatException.
         */
        private String num;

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

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
}
