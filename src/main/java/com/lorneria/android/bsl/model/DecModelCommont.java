/*
 * Holds one DataBean with content, image, an Integer score, an OrderGoodsBean with the goods
 * image, name and keyValue, and a ReplyBean that carries only content. The nested objects are null
 * until set, so getOrderGoods().getGoodsName() or getReply().getContent() throw
 * NullPointerException when that part is missing.
 */
package com.lorneria.android.bsl.model;

public class DecModelCommont {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String content;
        private String image;
        /**
         * Integer, so null when unset; unboxing it to int in arithmetic or a comparison throws
         * NullPointerException.
         */
        private Integer score;
        private OrderGoodsBean orderGoods;
        private ReplyBean reply;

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

        public Integer getScore() {
            return score;
        }

        public void setScore(Integer score) {
            this.score = score;
        }

        public OrderGoodsBean getOrderGoods() {
            return orderGoods;
        }

        public void setOrderGoods(OrderGoodsBean orderGoods) {
            this.orderGoods = orderGoods;
        }

        public ReplyBean getReply() {
            return reply;
        }

        public void setReply(ReplyBean reply) {
            this.reply = reply;
        }

        public static class OrderGoodsBean {
            private String goodsImage;
            private String goodsName;
            /**
             * keyValue is a single String; nothing here splits or parses it.
             */
            private String keyValue;

            public String getGoodsImage() {
                return goodsImage;
            }

            public void setGoodsImage(String goodsImage) {
                this.goodsImage = goodsImage;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public String getKeyValue() {
                return keyValue;
            }

            public void setKeyValue(String keyValue) {
                this.keyValue = keyValue;
            }
        }

        /**
         * Same shape as GoodsDecModel.DataBean.RecordsBean.ReplyBean but a separate class, so an
         * instance of one cannot be assigned to the other.
         */
        public static class ReplyBean {
            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
