// Stand-in for the Meizu push SDK (a push service, not rebuilt): registers, hands back a token and delivers nothing.
// Tag, alias, unregister and switch answers never come here.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
