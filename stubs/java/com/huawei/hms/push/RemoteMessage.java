// Stand-in for the Huawei push SDK (a push service, not rebuilt): registers, hands back a token and delivers nothing.
// A pushed message; none is ever delivered here.
package com.huawei.hms.push;

public class RemoteMessage {
}
