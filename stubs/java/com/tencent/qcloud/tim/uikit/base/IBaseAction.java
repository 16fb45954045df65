// Stand-in for TUIKit's IBaseAction: an action a chat controller adds to the input's "more" panel.
package com.tencent.qcloud.tim.uikit.base;

public interface IBaseAction {
}
