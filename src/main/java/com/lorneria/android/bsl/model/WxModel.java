/*
 * Holds four strings (access_token, openid, unionid and mobile), each stored and returned
 * unchanged.
 */
package com.lorneria.android.bsl.model;

public class WxModel {
    /**
     * Held as plain text in memory with no expiry tracking, so nothing here tells whether the
     * token is still valid.
     */
    private String access_token;
    private String openid;
    private String unionid;
    private String mobile;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
