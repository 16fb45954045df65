// Stand-in for the QQ SDK (a share service, not rebuilt): the listener of a QQ share, told of
// its cancel.
package com.tencent.tauth;

public class DefaultUiListener {
    public void onCancel() {
    }
}
