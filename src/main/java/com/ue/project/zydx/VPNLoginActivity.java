/*
 * Declares an Activity subclass with no members, so it behaves as a plain Activity.
 */
package com.ue.project.zydx;

import android.app.Activity;

public class VPNLoginActivity extends Activity {
}
