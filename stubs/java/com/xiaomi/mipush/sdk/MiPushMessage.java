// Stand-in for the MiPush SDK's message (com.xiaomi.mipush.sdk.MiPushMessage), which cannot be had: the code only prints it.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
}
