/*
 * Stand-in for the SoulPermission library (com.qw:soulpermission, served only on jcenter/JitPack;
 * the tree keeps only its com.qw.soul.R). Written from the callers: it really checks the
 * permissions against the app and requests the missing ones through the top activity's
 * ActivityResultRegistry (RequestMultiplePermissions), then answers the listener from the result.
 */
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SoulPermission {
    private static final SoulPermission INSTANCE = new SoulPermission();
    private static final AtomicInteger KEYS = new AtomicInteger();
    private Application application;
    private final List<Activity> activities = new ArrayList<>();

    public static SoulPermission getInstance() {
        return INSTANCE;
    }

    /** Keeps the application and follows its activities, so requests go through the top one. */
    public static void init(Application application) {
        INSTANCE.application = application;
        INSTANCE.activities.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
                INSTANCE.activities.add(a);
            }

            public void onActivityDestroyed(Activity a) {
                INSTANCE.activities.remove(a);
            }

            public void onActivityResumed(Activity a) {
                // the resumed one is the top one
                INSTANCE.activities.remove(a);
                INSTANCE.activities.add(a);
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
    }

    public void checkAndRequestPermission(String permission, final CheckRequestPermissionListener listener) {
        checkAndRequestPermissions(Permissions.build(permission), new CheckRequestPermissionsListener() {
            public void onAllPermissionOk(Permission[] all) {
                listener.onPermissionOk(all[0]);
            }

            public void onPermissionDenied(Permission[] refused) {
                listener.onPermissionDenied(refused[0]);
            }
        });
    }

    public void checkAndRequestPermissions(Permissions permissions, final CheckRequestPermissionsListener listener) {
        final String[] names = permissions.getPermissionNames();
        final List<String> missing = new ArrayList<>();
        for (String name : names) {
            if (!granted(name)) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            listener.onAllPermissionOk(result(names, null));
            return;
        }
        Activity top = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        // With no top activity, or one that is not a ComponentActivity, this stub reports every
        // asked permission as refused without asking the user. SoulPermission asks from any
        // activity through a fragment it adds.
        if (!(top instanceof ComponentActivity) || top.isFinishing()) {
            listener.onPermissionDenied(refused(names, null));
            return;
        }
        final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        holder[0] = ((ComponentActivity) top).getActivityResultRegistry().register(
                "soul_permission_" + KEYS.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> answer) -> {
                    holder[0].unregister();
                    Permission[] refused = refused(names, answer);
                    if (refused.length == 0) {
                        listener.onAllPermissionOk(result(names, answer));
                    } else {
                        listener.onPermissionDenied(refused);
                    }
                });
        holder[0].launch(missing.toArray(new String[0]));
    }

    private boolean granted(String name) {
        return application != null
                && ContextCompat.checkSelfPermission(application, name) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean granted(String name, Map<String, Boolean> answer) {
        return granted(name) || (answer != null && Boolean.TRUE.equals(answer.get(name)));
    }

    private Permission[] result(String[] names, Map<String, Boolean> answer) {
        Permission[] all = new Permission[names.length];
        for (int i = 0; i < names.length; i++) {
            all[i] = new Permission(names[i], granted(names[i], answer)
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        }
        return all;
    }

    private Permission[] refused(String[] names, Map<String, Boolean> answer) {
        List<Permission> refused = new ArrayList<>();
        for (Permission p : result(names, answer)) {
            if (!p.isGranted()) {
                refused.add(p);
            }
        }
        return refused.toArray(new Permission[0]);
    }
}
