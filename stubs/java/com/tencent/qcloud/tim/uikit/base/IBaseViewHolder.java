// Stand-in for TUIKit's IBaseViewHolder: a message row holder a chat controller makes (a
// RecyclerView.ViewHolder).
package com.tencent.qcloud.tim.uikit.base;

public interface IBaseViewHolder {
}
