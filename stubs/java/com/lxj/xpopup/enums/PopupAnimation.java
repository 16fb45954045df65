// Stand-in for the XPopup library (not served here): the animation asked for (this stand-in
// shows popups without animation).
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter
}
