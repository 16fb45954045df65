/*
 * Holds one article as a response delivers it. Its fields sit under data, all as strings, with
 * plain getters and setters and no checks.
 */
package com.lorneria.android.bsl.activity.anli;

public class AnliModel {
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

    /**
     * The article itself; every field is a String and is null when the response leaves it out.
     */
    public static class DataDTO {
        /**
         * Identifiers are kept as strings, in the form the response gives them.
         */
        private String articleId;
        private String userId;
        private String title;
        private String content;
        private String image;
        /**
         * Kept as the text delivered; nothing here parses or formats it.
         */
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
}
