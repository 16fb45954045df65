// Stand-in for the vivo push SDK (a push service, not rebuilt): registers, hands back a token and delivers nothing.
package com.vivo.push;

public interface IPushActionListener {
    /** 0 is success. */
    void onStateChanged(int state);
}
