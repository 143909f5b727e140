/*
 * Receives Meizu push SDK status callbacks and keeps only the registration result:
 * onRegisterStatus copies the push id into the companion's static pushId, where other code can
 * read it. Every other status callback does nothing.
 */
package com.melvirex.library.receiver

import android.content.Context

import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus

class MEIZUPushMsgReceiver : MzPushMessageReceiver() {

    override fun onUnRegisterStatus(p0: Context?, p1: UnRegisterStatus?) {

    }

    override fun onSubAliasStatus(p0: Context?, p1: SubAliasStatus?) {

    }

    override fun onPushStatus(p0: Context?, p1: PushSwitchStatus?) {

    }

    override fun onRegisterStatus(p0: Context?, registerStatus: RegisterStatus?) {
        pushId= registerStatus?.pushId
    }

    override fun onSubTagsStatus(p0: Context?, p1: SubTagsStatus?) {

    }

    companion object {
        /**
         * Starts as an empty string and becomes null if the register callback delivers a null
         * status.
         */
        @JvmStatic
        var pushId:String? = ""
    }
}
