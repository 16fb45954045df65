/*
 * Models a list of records nested two levels deep: the outer object owns one DataBean, which owns
 * a list of RecordsBean. Each record carries its own collectId, nickName and avatar plus three
 * optional payloads, an article, a dealer product and a product, which are separate static nested
 * types with their own collectId fields. Nothing here requires exactly one payload to be set, so a
 * record may hold none, one or several, and readers must check each for null. ArticleBean and
 * DealerProductBean implement Serializable and can be written with Java serialization apart from
 * the record holding them; ProductBean does not.
 */
package com.lorneria.android.bsl.model;

import java.io.Serializable;
import java.util.List;

public class LikeAnilModel {
    /**
     * Null until setData runs; getData().getRecords() therefore needs a null check at both steps.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The list object is stored and returned as given, with no copy; an empty list and null
         * are distinct states here.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        /**
         * Static nested inside DataBean, so a record can be built on its own without any DataBean
         * or LikeAnilModel instance.
         */
        public static class RecordsBean {
            /**
             * Record-level collectId; ArticleBean, DealerProductBean and ProductBean each hold a
             * collectId field of their own, and nothing in this class keeps the values in step.
             */
            private String collectId;
            private String nickName;
            private String avatar;
            /**
             * The three payload fields are independent references; setting one clears none of the
             * others.
             */
            private ArticleBean article;
            private DealerProductBean dealerProduct;
            private ProductBean product;

            public String getCollectId() {
                return collectId;
            }

            public void setCollectId(String collectId) {
                this.collectId = collectId;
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

            public ArticleBean getArticle() {
                return article;
            }

            public void setArticle(ArticleBean article) {
                this.article = article;
            }

            public DealerProductBean getDealerProduct() {
                return dealerProduct;
            }

            public void setDealerProduct(DealerProductBean dealerProduct) {
                this.dealerProduct = dealerProduct;
            }

            public ProductBean getProduct() {
                return product;
            }

            public void setProduct(ProductBean product) {
                this.product = product;
            }

            /**
             * Static nested and Serializable; since a static nested class holds no hidden
             * reference to RecordsBean, serializing an article does not require the record, which
             * is not Serializable. No serialVersionUID is declared, so the JVM computes one from
             * the class shape, and adding or renaming a field changes it and makes older
             * serialized forms fail to load.
             */
            public static class ArticleBean implements Serializable {
                /**
                 * articleId, userId and collectId are three independent strings; nothing here ties
                 * them together or checks them for null.
                 */
                private String articleId;
                private String userId;
                private String collectId;
                private String nickName;
                private String avatar;
                private String title;
                private String content;
                private String image;
                private String specDate;
                private String villageName;
                /**
                 * Integer, not int, so status can be null; unboxing a null status into an int
                 * throws NullPointerException.
                 */
                private Integer status;
                /**
                 * The three counters are primitive ints, so an unset counter reads as 0 and cannot
                 * be told apart from a real zero.
                 */
                private int articleCount;
                private int collectCount;
                private int giveCount;
                /**
                 * Field names isCheck and isOpen pair with isCheck()/setCheck and
                 * isOpen()/setOpen, which JavaBeans introspection reads as properties named check
                 * and open.
                 */
                private boolean isCheck;
                private boolean isOpen;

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

                public String getCollectId() {
                    return collectId;
                }

                public void setCollectId(String collectId) {
                    this.collectId = collectId;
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

                /**
                 * May return null; compare with equals or intValue after a null check rather than
                 * ==, which for Integer compares references outside the cached -128 to 127 range.
                 */
                public Integer getStatus() {
                    return status;
                }

                public void setStatus(Integer status) {
                    this.status = status;
                }

                /**
                 * Plain int, so a value set near Integer.MAX_VALUE wraps negative if a caller adds
                 * to it.
                 */
                public int getArticleCount() {
                    return articleCount;
                }

                public void setArticleCount(int articleCount) {
                    this.articleCount = articleCount;
                }

                public int getCollectCount() {
                    return collectCount;
                }

                public void setCollectCount(int collectCount) {
                    this.collectCount = collectCount;
                }

                public int getGiveCount() {
                    return giveCount;
                }

                public void setGiveCount(int giveCount) {
                    this.giveCount = giveCount;
                }

                /**
                 * Returns the stored flag unchanged; false until setCheck(true) is called.
                 */
                public boolean isCheck() {
                    return isCheck;
                }

                /**
                 * The parameter shadows the field, so the this. qualifier is what makes the
                 * assignment reach the field.
                 */
                public void setCheck(boolean isCheck) {
                    this.isCheck = isCheck;
                }

                public boolean isOpen() {
                    return isOpen;
                }

                public void setOpen(boolean isOpen) {
                    this.isOpen = isOpen;
                }
            }

            /**
             * Also Serializable with no declared serialVersionUID, so the same rule applies: its
             * field list drives the computed id.
             */
            public static class DealerProductBean implements Serializable {
                private String dealerProductId;
                private String userId;
                private String collectId;
                private String productName;
                private String content;
                private String pic;
                /**
                 * price and num are strings here, unlike OkOrderModel's double price and int
                 * goodsNum, so values moved between them need parsing or formatting.
                 */
                private String price;
                private String num;
                private String city;
                /**
                 * Same isCheck/isOpen pattern as ArticleBean, each defaulting to false.
                 */
                private boolean isCheck;
                private boolean isOpen;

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

                public String getCollectId() {
                    return collectId;
                }

                public void setCollectId(String collectId) {
                    this.collectId = collectId;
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

                public boolean isCheck() {
                    return isCheck;
                }

                public void setCheck(boolean isCheck) {
                    this.isCheck = isCheck;
                }

                public boolean isOpen() {
                    return isOpen;
                }

                public void setOpen(boolean isOpen) {
                    this.isOpen = isOpen;
                }
            }

            /**
             * Not Serializable, unlike the two sibling payload types, so passing a ProductBean to
             * ObjectOutputStream throws NotSerializableException.
             */
            public static class ProductBean {
                private String productId;
                private String collectId;
                private String productName;
                /**
                 * marketPrice is a string, while the other payloads name their price field price;
                 * code reading either must pick the right getter per type.
                 */
                private String marketPrice;
                /**
                 * Opaque string; nothing here checks its form.
                 */
                private String attachmentQiniu;
                /**
                 * Defaults to false; mirrors the flags on ArticleBean and DealerProductBean,
                 * though each payload keeps its own copy.
                 */
                private boolean isCheck;
                private boolean isOpen;

                public String getProductId() {
                    return productId;
                }

                public void setProductId(String productId) {
                    this.productId = productId;
                }

                public String getCollectId() {
                    return collectId;
                }

                public void setCollectId(String collectId) {
                    this.collectId = collectId;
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

                public boolean isCheck() {
                    return isCheck;
                }

                public void setCheck(boolean isCheck) {
                    this.isCheck = isCheck;
                }

                public boolean isOpen() {
                    return isOpen;
                }

                public void setOpen(boolean isOpen) {
                    this.isOpen = isOpen;
                }
            }
        }
    }
}
