// Stand-in for Tencent IM SDK's V2TIMSendCallback: a value callback that may also report progress.
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}
