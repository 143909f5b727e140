/*
 * Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.MiPushMessage (vendor SDK): a pushed
 * message, as the message callbacks take it.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
}
