/*
 * A reply holding a list of entries. Each entry is a name with its province, city and area, all as
 * separate strings.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class CaseListCityModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Nothing here joins or checks the place parts. Any of them may be null, and the list itself
     * is null when absent.
     */
    public static class DataBean {
        private String name;
        private String province;
        private String city;
        private String area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }
    }
}
