/*
 * Subclasses the vivo push SDK message receiver without overriding anything.
 */
package com.melvirex.library.receiver

import com.vivo.push.sdk.OpenClientPushMessageReceiver

class VivoOpenClientPushMessageReceiver : OpenClientPushMessageReceiver()
