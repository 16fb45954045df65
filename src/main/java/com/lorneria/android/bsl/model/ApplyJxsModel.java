/*
 * A reply carrying a code, a message and one DataBean. The DataBean holds dealerId, typeId,
 * status, its own message, and company, licence and legal-person details. Getters and setters only
 * pass fields through, with no checks or conversion.
 */
package com.lorneria.android.bsl.model;

public class ApplyJxsModel {
    /**
     * A primitive int, so it reads 0 when the reply carries no code.
     */
    private int code;
    private String message;
    /**
     * Null until set, so reading any DataBean field needs a null check first.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every field is a reference type and reads null when absent. typeId and status are boxed
     * Integers, and unboxing a null one into an int throws NullPointerException.
     */
    public static class DataBean {
        /**
         * dealerId is kept as a String, with no numeric conversion.
         */
        private String dealerId;
        private Integer typeId;
        private Integer status;
        /**
         * A message of its own, separate from the outer one; each getMessage returns only the
         * field at its own level.
         */
        private String message;
        /**
         * address and businessLicenseAddress are two separate fields; setting one leaves the other
         * as it was.
         */
        private String address;
        private String businessLicenseAddress;
        /**
         * The image fields hold strings as received, and nothing here checks their form.
         */
        private String businessLicenseImage;
        private String businessLicenseNo;
        private String companyName;
        private String legalPerson;
        private String legalPersonCard;
        private String legalPersonCardImage;
        /**
         * legalPersonCardTime and operatingPeriod are plain Strings, and no date is parsed here.
         */
        private String legalPersonCardTime;
        private String operatingPeriod;

        public String getDealerId() {
            return dealerId;
        }

        public void setDealerId(String dealerId) {
            this.dealerId = dealerId;
        }

        public Integer getTypeId() {
            return typeId;
        }

        public void setTypeId(Integer typeId) {
            this.typeId = typeId;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getBusinessLicenseAddress() {
            return businessLicenseAddress;
        }

        public void setBusinessLicenseAddress(String businessLicenseAddress) {
            this.businessLicenseAddress = businessLicenseAddress;
        }

        public String getBusinessLicenseImage() {
            return businessLicenseImage;
        }

        public void setBusinessLicenseImage(String businessLicenseImage) {
            this.businessLicenseImage = businessLicenseImage;
        }

        public String getBusinessLicenseNo() {
            return businessLicenseNo;
        }

        public void setBusinessLicenseNo(String businessLicenseNo) {
            this.businessLicenseNo = businessLicenseNo;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getLegalPerson() {
            return legalPerson;
        }

        public void setLegalPerson(String legalPerson) {
            this.legalPerson = legalPerson;
        }

        public String getLegalPersonCard() {
            return legalPersonCard;
        }

        public void setLegalPersonCard(String legalPersonCard) {
            this.legalPersonCard = legalPersonCard;
        }

        public String getLegalPersonCardImage() {
            return legalPersonCardImage;
        }

        public void setLegalPersonCardImage(String legalPersonCardImage) {
            this.legalPersonCardImage = legalPersonCardImage;
        }

        public String getLegalPersonCardTime() {
            return legalPersonCardTime;
        }

        public void setLegalPersonCardTime(String legalPersonCardTime) {
            this.legalPersonCardTime = legalPersonCardTime;
        }

        public String getOperatingPeriod() {
            return operatingPeriod;
        }

        public void setOperatingPeriod(String operatingPeriod) {
            this.operatingPeriod = operatingPeriod;
        }
    }
}
