/*
 * Holds a list of payment entries, each pairing a name with a setting string that is kept
 * verbatim. The list is null until setData is called and is stored and returned by reference.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class PayInfoModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String paymentName;
        private String paymentSetting;

        public String getPaymentName() {
            return paymentName;
        }

        public void setPaymentName(String paymentName) {
            this.paymentName = paymentName;
        }

        public String getPaymentSetting() {
            return paymentSetting;
        }

        public void setPaymentSetting(String paymentSetting) {
            this.paymentSetting = paymentSetting;
        }
    }
}
