// Stand-in for TUIKit's IBaseInfo: an item a chat controller makes from an IM message.
package com.tencent.qcloud.tim.uikit.base;

public interface IBaseInfo {
    int getMsgType();
}
