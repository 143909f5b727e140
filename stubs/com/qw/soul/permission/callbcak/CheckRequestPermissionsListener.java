/*
 * Stand-in for SoulPermission's listener (package spelled "callbcak" as in the library; not on
 * Maven Central): the answer to a request for several permissions.
 */
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

public interface CheckRequestPermissionsListener {
    void onAllPermissionOk(Permission[] allPermissions);

    void onPermissionDenied(Permission[] refusedPermissions);
}
