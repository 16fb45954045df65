/*
 * Holds a product search result under a data wrapper. It has a list of products, each with an id,
 * name, market price and a list of attachment sources, and an aggs object of filter groups. Four
 * groups (brand name, designer, series and year) are lists of key plus a checked flag. A category
 * tree has exactly three levels: top nodes, their children, and leaf nodes with only a name. Lists
 * are stored and returned by reference, so toggling a flag through an entry obtained from a getter
 * changes this model's own data.
 */
package com.lorneria.android.bsl.model.appmodel;

import java.util.List;

public class AppModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set. An empty result and a missing one look different: the first is an empty
         * list, the second is null.
         */
        private List<ListBean> list;
        /**
         * Independent of list, so filter groups may be present when there are no products, and the
         * reverse.
         */
        private AggsBean aggs;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public AggsBean getAggs() {
            return aggs;
        }

        public void setAggs(AggsBean aggs) {
            this.aggs = aggs;
        }

        public static class ListBean {
            private String productId;
            private String productName;
            /**
             * Text, so sorting by price needs parsing. Compared as strings, "100" sorts before
             * "9".
             */
            private String marketPrice;
            /**
             * Each product has its own attachment list, which may be null even when other products
             * have one.
             */
            private List<AttachmentBean> attachment;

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

            public String getMarketPrice() {
                return marketPrice;
            }

            public void setMarketPrice(String marketPrice) {
                this.marketPrice = marketPrice;
            }

            public List<AttachmentBean> getAttachment() {
                return attachment;
            }

            public void setAttachment(List<AttachmentBean> attachment) {
                this.attachment = attachment;
            }

            public static class AttachmentBean {
                /**
                 * The only attachment field. It is returned exactly as stored.
                 */
                private String source;

                public String getSource() {
                    return source;
                }

                public void setSource(String source) {
                    this.source = source;
                }
            }
        }

        public static class AggsBean {
            /**
             * Each of the four flat groups below is a separate list and may be null on its own.
             */
            private List<BrandNameGroupBean> brandNameGroup;
            private List<DesignerGroupBean> designerGroup;
            private List<SeriesGroupBean> seriesGroup;
            private List<YearBean> year;
            /**
             * The root of the three-level tree. It holds top-level nodes only; deeper levels hang
             * off each node's children.
             */
            private List<CategoryTreeBean> categoryTree;

            public List<BrandNameGroupBean> getBrandNameGroup() {
                return brandNameGroup;
            }

            public void setBrandNameGroup(List<BrandNameGroupBean> brandNameGroup) {
                this.brandNameGroup = brandNameGroup;
            }

            public List<DesignerGroupBean> getDesignerGroup() {
                return designerGroup;
            }

            public void setDesignerGroup(List<DesignerGroupBean> designerGroup) {
                this.designerGroup = designerGroup;
            }

            public List<SeriesGroupBean> getSeriesGroup() {
                return seriesGroup;
            }

            public void setSeriesGroup(List<SeriesGroupBean> seriesGroup) {
                this.seriesGroup = seriesGroup;
            }

            public List<YearBean> getYear() {
                return year;
            }

            public void setYear(List<YearBean> year) {
                this.year = year;
            }

            public List<CategoryTreeBean> getCategoryTree() {
                return categoryTree;
            }

            public void setCategoryTree(List<CategoryTreeBean> categoryTree) {
                this.categoryTree = categoryTree;
            }

            /**
             * Pairs a key with a checked flag that lives in this object, so the flag survives as
             * long as this entry does.
             */
            public static class BrandNameGroupBean {
                private String key;
                /**
                 * A primitive boolean, so it starts as false until setCheck(true) is called.
                 */
                private boolean isCheck;

                public String getKey() {
                    return key;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                /**
                 * Named isCheck and setCheck, which bean-style tools treat as a property called
                 * "check", not "isCheck".
                 */
                public boolean isCheck() {
                    return isCheck;
                }

                public void setCheck(boolean isCheck) {
                    this.isCheck = isCheck;
                }
            }

            /**
             * The same shape as BrandNameGroupBean but a distinct type, so a list of one cannot be
             * assigned to the other's setter.
             */
            public static class DesignerGroupBean {
                private String key;
                private boolean isCheck;

                public String getKey() {
                    return key;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                public boolean isCheck() {
                    return isCheck;
                }

                public void setCheck(boolean isCheck) {
                    this.isCheck = isCheck;
                }
            }

            /**
             * Same key and flag pair as the other groups. Its flag also defaults to false.
             */
            public static class SeriesGroupBean {
                private String key;
                private boolean isCheck;

                public String getKey() {
                    return key;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                public boolean isCheck() {
                    return isCheck;
                }

                public void setCheck(boolean isCheck) {
                    this.isCheck = isCheck;
                }
            }

            /**
             * Holds the year as a String key, so "2020" and "2020.0" are different keys.
             */
            public static class YearBean {
                private String key;
                private boolean isCheck;

                public String getKey() {
                    return key;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                public boolean isCheck() {
                    return isCheck;
                }

                public void setCheck(boolean isCheck) {
                    this.isCheck = isCheck;
                }
            }

            /**
             * A top-level category: a name plus a list of second-level nodes, which may be null.
             */
            public static class CategoryTreeBean {
                private String categoryName;
                /**
                 * Holds ChildrenBean, not CategoryTreeBean, so nesting cannot repeat indefinitely.
                 * The depth is fixed by the types.
                 */
                private List<ChildrenBean> children;

                public String getCategoryName() {
                    return categoryName;
                }

                public void setCategoryName(String categoryName) {
                    this.categoryName = categoryName;
                }

                public List<ChildrenBean> getChildren() {
                    return children;
                }

                public void setChildren(List<ChildrenBean> children) {
                    this.children = children;
                }

                /**
                 * A second-level node: a name plus a list of leaf nodes.
                 */
                public static class ChildrenBean {
                    private String categoryName;
                    /**
                     * Typed ChildrenBeanX, whose class has no children field, which ends the tree
                     * at the third level.
                     */
                    private List<ChildrenBeanX> children;

                    public String getCategoryName() {
                        return categoryName;
                    }

                    public void setCategoryName(String categoryName) {
                        this.categoryName = categoryName;
                    }

                    public List<ChildrenBeanX> getChildren() {
                        return children;
                    }

                    public void setChildren(List<ChildrenBeanX> children) {
                        this.children = children;
                    }

                    /**
                     * The leaf level, with a name only. A full path reads as CategoryTreeBean
                     * name, then ChildrenBean name, then this name.
                     */
                    public static class ChildrenBeanX {
                        private String categoryName;

                        public String getCategoryName() {
                            return categoryName;
                        }

                        public void setCategoryName(String categoryName) {
                            this.categoryName = categoryName;
                        }
                    }
                }
            }
        }
    }
}
