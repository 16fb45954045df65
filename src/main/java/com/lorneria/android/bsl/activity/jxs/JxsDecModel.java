/*
 * Holds one listed product as a response delivers it, wrapped in data. It records who posted it
 * (user id, nickname, avatar), what it is (name, content, picture), and its price, count and city.
 * Every field is a String with a plain getter and setter, and nothing is checked or converted.
 */
package com.lorneria.android.bsl.activity.jxs;

public class JxsDecModel {
    /**
     * Null until it is set, and stays null when the response has no data object.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {
        private String dealerProductId;
        private String userId;
        private String nickname;
        private String avatar;
        private String productName;
        private String content;
        /**
         * A single string as delivered; nothing here splits or checks it.
         */
        private String pic;
        /**
         * Price and count stay strings, so any arithmetic needs the caller to parse them and to
         * handle null or non-numeric text.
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

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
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
