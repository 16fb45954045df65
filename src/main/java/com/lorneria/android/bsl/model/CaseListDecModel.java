/*
 * A reply whose data holds one entry of Strings: the title, image and specDate that a
 * CaseListModel record also has, plus content and villageName.
 */
package com.lorneria.android.bsl.model;

public class CaseListDecModel {
    /**
     * Null until set, and each field inside is also null when absent.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String title;
        /**
         * content is kept as received, with no length or format limit here.
         */
        private String content;
        private String image;
        /**
         * specDate stays a String, and no date is parsed here.
         */
        private String specDate;
        private String villageName;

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
}
