/*
 * Holds a list of entries, each with a name, a url and a city, all as strings that start null.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class HotBandV2 {
    /**
     * Null until setData runs; getData hands back this same list object, so edits through it
     * change the holder's contents.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        private String url;
        private String city;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }
}
