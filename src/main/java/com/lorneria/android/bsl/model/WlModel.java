/*
 * Holds shipment details under a data wrapper: an address with consignee, phone and full address,
 * an express company with a name and mail number, and a trace list of time and text entries. Each
 * nested object and the list are stored and returned by reference, so the caller shares them with
 * this model. Any of the three can be null independently.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class WlModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until set. A null address does not affect expressCompany or trace.
         */
        private AddressBean address;
        private ExpressCompanyBean expressCompany;
        /**
         * Entries keep the order they were stored in; nothing here sorts them by time.
         */
        private List<TraceBean> trace;

        public AddressBean getAddress() {
            return address;
        }

        public void setAddress(AddressBean address) {
            this.address = address;
        }

        public ExpressCompanyBean getExpressCompany() {
            return expressCompany;
        }

        public void setExpressCompany(ExpressCompanyBean expressCompany) {
            this.expressCompany = expressCompany;
        }

        public List<TraceBean> getTrace() {
            return trace;
        }

        public void setTrace(List<TraceBean> trace) {
            this.trace = trace;
        }

        public static class AddressBean {
            private String consignee;
            /**
             * Text, so leading zeros or a plus sign in a phone number are preserved.
             */
            private String tel;
            private String completeAddress;

            public String getConsignee() {
                return consignee;
            }

            public void setConsignee(String consignee) {
                this.consignee = consignee;
            }

            public String getTel() {
                return tel;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public String getCompleteAddress() {
                return completeAddress;
            }

            public void setCompleteAddress(String completeAddress) {
                this.completeAddress = completeAddress;
            }
        }

        public static class ExpressCompanyBean {
            private String expTextName;
            /**
             * A string, so long tracking numbers are not limited by numeric ranges.
             */
            private String mailNo;

            public String getExpTextName() {
                return expTextName;
            }

            public void setExpTextName(String expTextName) {
                this.expTextName = expTextName;
            }

            public String getMailNo() {
                return mailNo;
            }

            public void setMailNo(String mailNo) {
                this.mailNo = mailNo;
            }
        }

        public static class TraceBean {
            /**
             * Kept as raw text with no parsing. Ordering by this field would need an explicit
             * comparison, since string order matches time order only for fixed-width formats.
             */
            private String time;
            /**
             * Stored exactly as given, one line of trace text per entry.
             */
            private String context;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getContext() {
                return context;
            }

            public void setContext(String context) {
                this.context = context;
            }
        }
    }
}
