package com.ue.oa.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Single sign-on through the secure workspace client: the client starts this app with the account
 * signed in there in the launch intent (extra "userName", or "loginName"). getName returns that
 * account, or null when the app was not started by the client.
 */
public class UuSafeLoginManager {
    public static final String EXTRA_USER_NAME = "userName";
    public static final String EXTRA_LOGIN_NAME = "loginName";

    private static final UuSafeLoginManager INSTANCE = new UuSafeLoginManager();

    public static UuSafeLoginManager getInstance() {
        return INSTANCE;
    }

    public String getName(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        if (intent == null) {
            return null;
        }
        String name = intent.getStringExtra(EXTRA_USER_NAME);
        return name != null ? name : intent.getStringExtra(EXTRA_LOGIN_NAME);
    }
}
