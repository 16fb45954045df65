// Stand-in for the vivo push SDK (a push service, not rebuilt): registers, hands back a token and delivers nothing.
// A pushed notification; none is ever delivered here.
package com.vivo.push.model;

public class UPSNotificationMessage {
}
