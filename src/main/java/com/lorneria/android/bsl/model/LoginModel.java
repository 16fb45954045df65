/*
 * Holds a status code, a message and a nested token triple of token, refresh and token_expires,
 * reached as getData().getToken().getToken(). code is a primitive int, so it reads 0 when never
 * set, while message and data start null.
 */
package com.lorneria.android.bsl.model;

public class LoginModel {
    private int code;
    private String message;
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

    public static class DataBean {
        private TokenBean token;

        public TokenBean getToken() {
            return token;
        }

        public void setToken(TokenBean token) {
            this.token = token;
        }

        /**
         * Every link of that chain can be null, so each step needs a check before the next call.
         */
        public static class TokenBean {
            private String token;
            private String refresh;
            /**
             * Expiry is a string whose format this class does not fix; callers parse it
             * themselves.
             */
            private String token_expires;

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public String getRefresh() {
                return refresh;
            }

            public void setRefresh(String refresh) {
                this.refresh = refresh;
            }

            public String getToken_expires() {
                return token_expires;
            }

            public void setToken_expires(String token_expires) {
                this.token_expires = token_expires;
            }
        }
    }
}
