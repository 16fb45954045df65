/*
 * Holds a list of designer entries, each with four string fields: a name, a profile, an avatar
 * value and a country name. Every field, including the list, stays null until its setter runs.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class HotDesigner {
    /**
     * getData returns this list itself rather than a copy, so adding to it or clearing it alters
     * this object.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so entries can be created without an enclosing HotDesigner instance.
     */
    public static class DataBean {
        private String designerName;
        private String designerProfile;
        private String designerAvatarQiniu;
        private String countryName;

        public String getDesignerName() {
            return designerName;
        }

        public void setDesignerName(String designerName) {
            this.designerName = designerName;
        }

        public String getDesignerProfile() {
            return designerProfile;
        }

        public void setDesignerProfile(String designerProfile) {
            this.designerProfile = designerProfile;
        }

        public String getDesignerAvatarQiniu() {
            return designerAvatarQiniu;
        }

        public void setDesignerAvatarQiniu(String designerAvatarQiniu) {
            this.designerAvatarQiniu = designerAvatarQiniu;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }
    }
}
