/*
 * Holds a reply with a code, a message and a data object describing one user: ids, mobile, role,
 * nickname, avatar, birthday, unionid and two integer fields. Nothing is validated or converted;
 * setters store exactly what they receive.
 */
package com.lorneria.android.bsl.model;

public class UserModel2 {
    /**
     * Boxed Integer, so it can be null. Comparing it with an int literal unboxes it and throws
     * NullPointerException when it is null.
     */
    private Integer code;
    private String message;
    private DataBean data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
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

    public static class DataBean {
        private String userId;
        /**
         * Held as text, so leading zeros and a leading plus sign are kept as given.
         */
        private String mobile;
        private String roleId;
        private String roleName;
        private String nickName;
        private String avatar;
        /**
         * A raw string. No date parsing happens here, so its format is whatever was stored.
         */
        private String birthday;
        private String unionid;
        /**
         * A primitive int, so an unset value reads as 0 and cannot be told apart from an explicit
         * 0.
         */
        private int info;
        /**
         * Also a primitive defaulting to 0. Any meaning given to 0, 1 or 2 lives outside this
         * class.
         */
        private int sex;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getRoleId() {
            return roleId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getUnionid() {
            return unionid;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }

        public int getInfo() {
            return info;
        }

        public void setInfo(int info) {
            this.info = info;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
    }
}
