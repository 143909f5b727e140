package com.ue.box.connection.ui;

import android.app.Activity;

/**
 * VPN 修改密码
 */
public class VPNChangePasswordActivity extends Activity {
}
