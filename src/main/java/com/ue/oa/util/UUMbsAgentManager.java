/*
 * checkInstall always returns false, and getToken, init and destroy have empty bodies, so a passed
 * ResultCallback is never called.
 */
package com.ue.oa.util;

import android.app.Activity;

public class UUMbsAgentManager {

  public static boolean checkInstall(Activity act) {
    return false;
  }

  private ResultCallback mResultCallback;

  public interface ResultCallback {
    void result(boolean isSuccess, String result);
  }

  public static void getToken(Activity act, ResultCallback callback) {
  }

  public static void init(Activity activity, ResultCallback callback) {
  }

  public static void destroy() {

  }

}
