/*
 * Holds the detail of one product as a changeable data tree. The outer object carries a numeric
 * code and a DataBean, which groups a ProductBean, a BrandBean, a PlatformDesignerBean, a
 * ServicesProductBean and three raw strings. Brand and services each carry their own list of
 * related product entries. ProductBean alone has a non-default starting value, with num set to 1.
 * Nothing here computes or validates, and prices and the sku and config strings stay as text, so
 * any parsing falls to the caller.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class ProductInfoModel {
    /**
     * Primitive, so an unset code reads as 0, the same as a real 0.
     */
    private int code;
    /**
     * Null until set, and each nested bean under it can also be null on its own, so every level
     * needs a check before use.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private ProductBean product;
        private BrandBean brand;
        private PlatformDesignerBean platformDesigner;
        private ServicesProductBean servicesProduct;
        /**
         * skuData, configData and label are kept as unparsed strings. Any structure inside them
         * must be decoded by the caller, and nothing here checks it.
         */
        private String skuData;
        private String configData;
        private String label;

        public ProductBean getProduct() {
            return product;
        }

        public void setProduct(ProductBean product) {
            this.product = product;
        }

        public BrandBean getBrand() {
            return brand;
        }

        public void setBrand(BrandBean brand) {
            this.brand = brand;
        }

        public PlatformDesignerBean getPlatformDesigner() {
            return platformDesigner;
        }

        public void setPlatformDesigner(PlatformDesignerBean platformDesigner) {
            this.platformDesigner = platformDesigner;
        }

        public ServicesProductBean getServicesProduct() {
            return servicesProduct;
        }

        public void setServicesProduct(ServicesProductBean servicesProduct) {
            this.servicesProduct = servicesProduct;
        }

        public String getSkuData() {
            return skuData;
        }

        public void setSkuData(String skuData) {
            this.skuData = skuData;
        }

        public String getConfigData() {
            return configData;
        }

        public void setConfigData(String configData) {
            this.configData = configData;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public static class ProductBean {
            private String productId;
            private String categoryId;
            private String productName;
            private String content;
            private String attachmentQiniu;
            /**
             * Prices are text, not numbers. marketPrice, marketPrice2 and marketPrice3 are not
             * converted, compared or required to be present, so arithmetic needs parsing, and a
             * null or non-numeric value must be handled there.
             */
            private String marketPrice;
            private String marketPrice2;
            private String marketPrice3;
            private String skubefore;
            /**
             * Starts at 1 for every newly constructed ProductBean, so an instance whose num is
             * never set counts as one. setNum accepts any int, including 0 or a negative value,
             * without a check.
             */
            private int num = 1;
            /**
             * Defaults to 0 and has no bounds; nothing here ties it to any list or other field.
             */
            private int index;

            public String getProductId() {
                return productId;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public String getCategoryId() {
                return categoryId;
            }

            public void setCategoryId(String categoryId) {
                this.categoryId = categoryId;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getAttachmentQiniu() {
                return attachmentQiniu;
            }

            public void setAttachmentQiniu(String attachmentQiniu) {
                this.attachmentQiniu = attachmentQiniu;
            }

            public String getMarketPrice() {
                return marketPrice;
            }

            public void setMarketPrice(String marketPrice) {
                this.marketPrice = marketPrice;
            }

            public String getMarketPrice2() {
                return marketPrice2;
            }

            public void setMarketPrice2(String marketPrice2) {
                this.marketPrice2 = marketPrice2;
            }

            public String getMarketPrice3() {
                return marketPrice3;
            }

            public void setMarketPrice3(String marketPrice3) {
                this.marketPrice3 = marketPrice3;
            }

            public String getSkubefore() {
                return skubefore;
            }

            public void setSkubefore(String skubefore) {
                this.skubefore = skubefore;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }
        }

        /**
         * Brand details plus a list of related product entries. cityName and countryName repeat
         * field names used in PlatformDesignerBean, but the two classes share no code or storage.
         */
        public static class BrandBean {
            private String brandName;
            private String brandUrl;
            private String cityName;
            private String countryName;
            /**
             * Null until set and stored by reference, so list edits a caller makes after
             * setBrandProductExtensionList show up here.
             */
            private List<BrandProductExtensionListBean> brandProductExtensionList;

            public String getBrandName() {
                return brandName;
            }

            public void setBrandName(String brandName) {
                this.brandName = brandName;
            }

            public String getBrandUrl() {
                return brandUrl;
            }

            public void setBrandUrl(String brandUrl) {
                this.brandUrl = brandUrl;
            }

            public String getCityName() {
                return cityName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public String getCountryName() {
                return countryName;
            }

            public void setCountryName(String countryName) {
                this.countryName = countryName;
            }

            public List<BrandProductExtensionListBean> getBrandProductExtensionList() {
                return brandProductExtensionList;
            }

            public void setBrandProductExtensionList(List<BrandProductExtensionListBean> brandProductExtensionList) {
                this.brandProductExtensionList = brandProductExtensionList;
            }

            /**
             * ServicesProductBean declares its own class with this simple name and the same
             * fields. The two are distinct types, so a List of one cannot be assigned to the other
             * without copying each entry.
             */
            public static class BrandProductExtensionListBean {
                private String productId;
                private String productName;
                private String productUrl;

                public String getProductId() {
                    return productId;
                }

                public void setProductId(String productId) {
                    this.productId = productId;
                }

                public String getProductName() {
                    return productName;
                }

                public void setProductName(String productName) {
                    this.productName = productName;
                }

                public String getProductUrl() {
                    return productUrl;
                }

                public void setProductUrl(String productUrl) {
                    this.productUrl = productUrl;
                }
            }
        }

        /**
         * Designer profile strings only; the avatar field is a plain string with no format check.
         */
        public static class PlatformDesignerBean {
            private String designerName;
            private String designerProfile;
            private String designerAvatarQiniu;
            private String cityName;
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

            public String getCityName() {
                return cityName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public String getCountryName() {
                return countryName;
            }

            public void setCountryName(String countryName) {
                this.countryName = countryName;
            }
        }

        /**
         * Service name plus its own list of product entries, shaped like BrandBean's list but
         * typed with ServicesProductBean.BrandProductExtensionListBean.
         */
        public static class ServicesProductBean {
            private String servicesName;
            private List<BrandProductExtensionListBean> brandProductExtensionList;

            public String getServicesName() {
                return servicesName;
            }

            public void setServicesName(String servicesName) {
                this.servicesName = servicesName;
            }

            public List<BrandProductExtensionListBean> getBrandProductExtensionList() {
                return brandProductExtensionList;
            }

            public void setBrandProductExtensionList(List<BrandProductExtensionListBean> brandProductExtensionList) {
                this.brandProductExtensionList = brandProductExtensionList;
            }

            /**
             * Has the same three string fields as BrandBean.BrandProductExtensionListBean, but a
             * field added to one class does not appear in the other.
             */
            public static class BrandProductExtensionListBean {
                private String productId;
                private String productName;
                private String productUrl;

                public String getProductId() {
                    return productId;
                }

                public void setProductId(String productId) {
                    this.productId = productId;
                }

                public String getProductName() {
                    return productName;
                }

                public void setProductName(String productName) {
                    this.productName = productName;
                }

                public String getProductUrl() {
                    return productUrl;
                }

                public void setProductUrl(String productUrl) {
                    this.productUrl = productUrl;
                }
            }
        }
    }
}
