// Stand-in for the one-key phone login SDK (a sign-in service, not rebuilt): its log switch (there is nothing to log).
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    public void setLoggerEnable(boolean enable) {
    }
}
