/*
 * Holds one DataBean with a nick name, avatar, roleId, two Integer counts and two lists, articles
 * and dealerProducts. The counts are fields separate from the lists, so nothing here keeps
 * articleCount equal to articles.size() or dealerProductCount equal to dealerProducts.size(); code
 * that shows a count beside its list must pick which value to trust. Both list entry types
 * implement Serializable, while DataBean and the outer class do not, so a single article or
 * product can be written with Java serialization but the whole model cannot.
 */
package com.lorneria.android.bsl.model;

import java.io.Serializable;
import java.util.List;

public class DesignerpAGERModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String nickName;
        private String avatar;
        /**
         * roleId is a String, so checks against it must use equals; == compares references and can
         * fail for equal text.
         */
        private String roleId;
        /**
         * Integer, so null when unset; unboxing either count, as in articleCount + 1, throws
         * NullPointerException in that case.
         */
        private Integer articleCount;
        private Integer dealerProductCount;
        /**
         * Null until setArticles runs; getArticles returns this list itself, so adding through it
         * changes the model without touching articleCount.
         */
        private List<ArticlesBean> articles;
        private List<DealerProductsBean> dealerProducts;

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

        public String getRoleId() {
            return roleId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public Integer getArticleCount() {
            return articleCount;
        }

        public void setArticleCount(Integer articleCount) {
            this.articleCount = articleCount;
        }

        public Integer getDealerProductCount() {
            return dealerProductCount;
        }

        public void setDealerProductCount(Integer dealerProductCount) {
            this.dealerProductCount = dealerProductCount;
        }

        public List<ArticlesBean> getArticles() {
            return articles;
        }

        public void setArticles(List<ArticlesBean> articles) {
            this.articles = articles;
        }

        public List<DealerProductsBean> getDealerProducts() {
            return dealerProducts;
        }

        public void setDealerProducts(List<DealerProductsBean> dealerProducts) {
            this.dealerProducts = dealerProducts;
        }

        /**
         * No serialVersionUID is declared, so the JVM derives one from the fields, and any change
         * to them makes entries serialized before it unreadable. specDate is a String, so no date
         * parsing happens here.
         */
        public static class ArticlesBean implements Serializable {
            private String articleId;
            private String userId;
            private String title;
            private String content;
            private String image;
            private String specDate;
            private String villageName;

            public String getArticleId() {
                return articleId;
            }

            public void setArticleId(String articleId) {
                this.articleId = articleId;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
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

            public String getSpecDate() {
                return specDate;
            }

            public void setSpecDate(String specDate) {
                this.specDate = specDate;
            }

            public String getVillageName() {
                return villageName;
            }

            public void setVillageName(String villageName) {
                this.villageName = villageName;
            }
        }

        /**
         * Has the same eight String fields as CommonJxsModel.DataBean.RecordsBean but is a
         * separate type, so one must be copied field by field into the other. It also declares no
         * serialVersionUID.
         */
        public static class DealerProductsBean implements Serializable {
            private String dealerProductId;
            private String userId;
            private String productName;
            private String content;
            private String pic;
            /**
             * price and num are Strings; nothing here checks that they hold numbers, so a caller
             * must parse them and handle failure.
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

        public static class HomeBannerBean {
        }
    }
}
