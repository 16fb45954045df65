// Stand-in for the one-key phone login SDK (a sign-in service, not rebuilt): its token answer.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
