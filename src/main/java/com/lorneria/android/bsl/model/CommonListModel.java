/*
 * Holds a DataBean whose list field carries article entries, each with ids, an author nick name
 * and avatar, title, content, image, a village name and a list of strings under specItem. Only
 * ListBean implements Serializable, so single entries can be written with Java serialization while
 * DataBean and the outer model cannot.
 */
package com.lorneria.android.bsl.model;

import java.io.Serializable;
import java.util.List;

public class CommonListModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until setList runs; getList returns this list itself, not a copy.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * No serialVersionUID is declared, so changing the fields changes the computed one and
         * breaks reading entries serialized before the change.
         */
        public static class ListBean implements Serializable {
            private String articleId;
            private String userId;
            private String nickName;
            private String avatar;
            private String title;
            private String content;
            private String image;
            private String villageName;
            /**
             * Declared as the List interface, so serializing a ListBean succeeds only if the list
             * object held at runtime is itself Serializable; a null list serializes without
             * trouble.
             */
            private List<String> specItem;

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

            public String getVillageName() {
                return villageName;
            }

            public void setVillageName(String villageName) {
                this.villageName = villageName;
            }

            public List<String> getSpecItem() {
                return specItem;
            }

            public void setSpecItem(List<String> specItem) {
                this.specItem = specItem;
            }
        }
    }
}
