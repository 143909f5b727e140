/*
 * Stand-in for Meizu push's PushSwitchStatus (vendor SDK): a status the app's receiver ignores.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
}
