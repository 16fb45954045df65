/*
 * Holds a list of categories, each a pair of strings for a name and a picture value; the list and
 * every field start null.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class LeiMuModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so instances need no enclosing LeiMuModel.
     */
    public static class DataBean {
        private String categoryName;
        private String categoryPic;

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
    }
}
