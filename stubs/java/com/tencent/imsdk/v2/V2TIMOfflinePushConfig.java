// Stand-in for Tencent IM SDK's V2TIMOfflinePushConfig: the push vendor's business id and device
// token under which offline messages would be pushed.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushConfig {
    final long businessID;
    final String token;

    public V2TIMOfflinePushConfig(long businessID, String token) {
        this.businessID = businessID;
        this.token = token;
    }
}
