/*
 * A reply with two boolean flags and a list of banner entries. Each entry has a title, two banner
 * strings and two urls.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class CaseBannerModel {
    /**
     * Under JavaBeans naming, isShow/setShow and isCodeShow/setCodeShow make properties named show
     * and codeShow, while the fields keep the is prefix. A mapper reading fields and one reading
     * accessors therefore see different names. Both flags default to false.
     */
    private boolean isShow;
    private boolean isCodeShow;
    /**
     * Null when absent.
     */
    private List<DataBean> data;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isCodeShow() {
        return isCodeShow;
    }

    public void setCodeShow(boolean isCodeShow) {
        this.isCodeShow = isCodeShow;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * The field names keep their underscores, and their accessors follow them, as in
     * getBanner_url.
     */
    public static class DataBean {
        private String title;
        private String banner_url;
        private String banner_content;
        private String url;
        private String d_url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBanner_url() {
            return banner_url;
        }

        public void setBanner_url(String banner_url) {
            this.banner_url = banner_url;
        }

        public String getBanner_content() {
            return banner_content;
        }

        public void setBanner_content(String banner_content) {
            this.banner_content = banner_content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getD_url() {
            return d_url;
        }

        public void setD_url(String d_url) {
            this.d_url = d_url;
        }
    }
}
