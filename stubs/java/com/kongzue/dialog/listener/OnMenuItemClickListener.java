// Stand-in for kongzue Dialog v2 (not served here): the answer of a BottomMenu.
package com.kongzue.dialog.listener;

public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
