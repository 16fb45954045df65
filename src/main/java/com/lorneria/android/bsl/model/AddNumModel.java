/*
 * A reply whose data holds a single status. status is a boxed Integer, so both data and status
 * read null when absent.
 */
package com.lorneria.android.bsl.model;

public class AddNumModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private Integer status;

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }
    }
}
