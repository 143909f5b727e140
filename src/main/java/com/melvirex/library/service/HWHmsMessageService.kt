/*
 * Receives Huawei HMS token callbacks and publishes each non-empty token through the companion's
 * static token field. That field starts empty and is replaced on every refresh. Empty tokens are
 * skipped, so the earlier value stays.
 */
package com.melvirex.library.service

import android.os.Bundle
import android.text.TextUtils

import com.huawei.hms.push.HmsMessageService

class HWHmsMessageService : HmsMessageService() {

    private val TAG: String = "HWHmsMessageService"

    override fun onNewToken(token: String, bundle: Bundle?) {
        if(!TextUtils.isEmpty(token)){
            refreshedToken(token)
        }
    }

    /**
     * 保存刷新后的 token
     */
    private fun refreshedToken(token: String) {
        HWHmsMessageService.token = token
    }

    companion object {
        @JvmStatic
        var token: String = ""
    }
}
