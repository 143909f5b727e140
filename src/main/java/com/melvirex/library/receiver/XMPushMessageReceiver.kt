/*
 * Handles Xiaomi push SDK callbacks and records the results of successful commands in per-instance
 * fields. Both onCommandResult and onReceiveRegisterResult read the command name and its first
 * argument and log them. They store that argument only when the result code is zero. The
 * notification arrival and click callbacks do nothing.
 */
package com.melvirex.library.receiver

import android.content.Context
import android.util.Log

import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class XMPushMessageReceiver : PushMessageReceiver() {

    private val TAG = "XMPushMessageReceiver"

    /**
     * Each field starts empty. It is overwritten, possibly with null, by the first argument of the
     * latest successful matching command.
     */
    private var mRegId:String? = ""
    private var mAlias:String? = ""
    private var mTopic:String? = ""


    /**
     * 接受服务器发送的通知栏消息（用户点击通知栏时触发）
     */
    override fun onNotificationMessageClicked(p0: Context?, message: MiPushMessage) {

    }

    override fun onNotificationMessageArrived(p0: Context?, message: MiPushMessage) {

    }

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage) {
        val command: String = message.command
        val arguments: List<String> = message.commandArguments
        // Commands may carry no arguments, so null is stored and logged rather than indexing an
        // empty list.
        val cmdArg1 = if (arguments.isNotEmpty()) arguments[0] else null
        Log.e(TAG, "onCommandResult command:" + command + " " + cmdArg1)
        if ("register" == command) {
            // Only result code zero updates the field; any other code leaves the previous value
            // unchanged.
            if (message.resultCode.toInt() == 0) {
                mRegId = cmdArg1
            }
        } else if ("set-alias" == command) {
            if (message.resultCode.toInt() == 0) {
                mAlias = cmdArg1
            }
        } else if ("unset-alias" == command) {
            if (message.resultCode.toInt() == 0) {
                mAlias = cmdArg1
            }
        } else if ("subscribe-topic" == command) {
            if (message.resultCode.toInt() == 0) {
                mTopic = cmdArg1
            }
        } else if ("unsubscibe-topic" == command) {
            if (message.resultCode.toInt() == 0) {
                mTopic = cmdArg1
            }
        } else if ("accept-time" == command) {
        }
    }

    /**
     * Repeats the register branch of onCommandResult, so either callback can set the registration
     * id.
     */
    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage) {
        val command: String = message.command
        val arguments: List<String> = message.commandArguments
        val cmdArg1 = if (arguments.isNotEmpty()) arguments[0] else null
        Log.e(TAG, "onReceiveRegisterResult command:" + command + " " + cmdArg1)
        if ("register" == command) {
            if (message.resultCode.toInt() == 0) {
                mRegId = cmdArg1
            }
        }
    }

}
