/*
 * Stand-in for TakePhoto's PermissionManager (com.jph.takephoto, JitPack only). Capture needs the
 * CAMERA permission, gallery picks read storage (before Android 13); a missing permission is
 * requested from the activity and the call waits (WAIT). Other calls need none.
 */
package com.jph.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jph.takephoto.model.TContextWrap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    public static final int REQUEST_CODE = 2000;

    public enum TPermissionType {
        GRANTED, DENIED, WAIT, NOT_NEED
    }

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        String name = method.getName();
        String[] needed;
        if ("onPickFromCapture".equals(name)) {
            needed = new String[]{Manifest.permission.CAMERA};
        } else if ("onPickMultiple".equals(name)) {
            needed = Build.VERSION.SDK_INT >= 33 ? new String[0] : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        } else {
            return TPermissionType.NOT_NEED;
        }
        Activity activity = contextWrap.getActivity();
        List<String> missing = new ArrayList<>();
        for (String p : needed) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) return TPermissionType.GRANTED;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        return TPermissionType.WAIT;
    }
}
