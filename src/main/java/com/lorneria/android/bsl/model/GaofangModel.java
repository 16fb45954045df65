/*
 * Holds a list named shops, not data as in the other models here, whose entries each carry a
 * String id, name and imgurl. All of these are null until set, and getShops returns the stored
 * list itself.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class GaofangModel {
    private List<ShopsBean> shops;

    public List<ShopsBean> getShops() {
        return shops;
    }

    public void setShops(List<ShopsBean> shops) {
        this.shops = shops;
    }

    public static class ShopsBean {
        private String id;
        private String name;
        private String imgurl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }
}
