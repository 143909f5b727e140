/*
 * Stand-in for Huawei HMS's com.huawei.hms.aaid.HmsInstanceId (vendor SDK). getToken answers a
 * token computed from the app id, package and device id; without an app id it fails with
 * ApiException as the SDK does.
 */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

import pushstandin.PushIds;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (appId == null || appId.isEmpty()) {
            throw new ApiException(907135000, "app id missing");
        }
        return "IQAAAA" + PushIds.regId(context, "hms:" + scope, appId, 64);
    }
}
