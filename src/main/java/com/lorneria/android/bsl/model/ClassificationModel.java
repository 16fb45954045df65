/*
 * Holds a three-level tree: DataBean keeps a list of TreeBean nodes, each TreeBean keeps a list of
 * ChildrenBean nodes, and each of those keeps a list of ChildrenBeanX leaves. No level links back
 * to its parent, so code that walks down must carry context along itself; instead ChildrenBean and
 * ChildrenBeanX each store their own bigName string, and the leaves also a middleName. Every field
 * is null until set, so the data object and each list must be null-checked before iterating.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class ClassificationModel {
    /**
     * Null until setData runs; getData returns this same object, not a copy.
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
         * Top level of the tree; getTree returns the stored list itself, so changes through it
         * alter the model.
         */
        private List<TreeBean> tree;

        public List<TreeBean> getTree() {
            return tree;
        }

        public void setTree(List<TreeBean> tree) {
            this.tree = tree;
        }

        public static class TreeBean {
            private String categoryName;
            /**
             * Second level; stays null for a node whose children were never set.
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

            public static class ChildrenBean {
                /**
                 * categoryId exists only at this middle level; neither TreeBean nor ChildrenBeanX
                 * has an id field.
                 */
                private String categoryId;
                private String categoryName;
                private String bigName;
                /**
                 * Third level, read through getChildrenX; null until setChildrenX runs.
                 */
                private List<ChildrenBeanX> childrenX;

                public String getCategoryId() {
                    return categoryId;
                }

                public void setCategoryId(String categoryId) {
                    this.categoryId = categoryId;
                }

                public String getCategoryName() {
                    return categoryName;
                }

                public void setCategoryName(String categoryName) {
                    this.categoryName = categoryName;
                }

                public String getBigName() {
                    return bigName;
                }

                public void setBigName(String bigName) {
                    this.bigName = bigName;
                }

                public List<ChildrenBeanX> getChildrenX() {
                    return childrenX;
                }

                public void setChildrenX(List<ChildrenBeanX> childrenX) {
                    this.childrenX = childrenX;
                }

                /**
                 * Leaf nodes; categoryPic appears only at this level of the tree.
                 */
                public static class ChildrenBeanX {
                    private String categoryName;
                    private String categoryPic;
                    private String bigName;
                    private String middleName;

                    public String getCategoryName() {
                        return categoryName;
                    }

                    public void setCategoryName(String categoryName) {
                        this.categoryName = categoryName;
                    }

                    public String getCategoryPic() {
                        return categoryPic;
                    }

                    public void setCategoryPic(String categoryPic) {
                        this.categoryPic = categoryPic;
                    }

                    public String getBigName() {
                        return bigName;
                    }

                    public void setBigName(String bigName) {
                        this.bigName = bigName;
                    }

                    public String getMiddleName() {
                        return middleName;
                    }

                    public void setMiddleName(String middleName) {
                        this.middleName = middleName;
                    }
                }
            }
        }
    }
}
