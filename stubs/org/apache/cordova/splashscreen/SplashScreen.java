/*
 * Stand-in for the SplashScreen plugin of cordova-plugin-splashscreen (not served on Maven Central;
 * the published removeSplashScreen is private). Written from the callers: registered "onload" in
 * config.xml, it covers the page with the drawable named by the preference "splashscreen" while
 * the page loads; public removeSplashScreen(boolean) takes it away (faded out when the preference
 * "FadeSplashScreen" is true, unless forced); actions show / hide.
 */
package org.apache.cordova.splashscreen;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class SplashScreen extends CordovaPlugin {
    private static final int FADE_DURATION = 500;
    private Dialog splashDialog;
    private ImageView splashImageView;

    @Override
    protected void pluginInitialize() {
        // Unlike the public plugin, this splash is never hidden by itself after the
        // SplashScreenDelay preference and shows no spinner. It stays until the hide action or
        // removeSplashScreen.
        showSplashScreen();
    }

    private int getSplashId() {
        Activity activity = cordova.getActivity();
        String name = preferences.getString("SplashScreen", null);
        if (name == null) name = preferences.getString("splashscreen", null);
        if (name == null || name.length() == 0) return 0;
        int id = activity.getResources().getIdentifier(name, "drawable", activity.getClass().getPackage().getName());
        if (id == 0) id = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
        return id;
    }

    private void showSplashScreen() {
        final int drawableId = getSplashId();
        if (drawableId == 0) return;
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = cordova.getActivity();
                if (activity.isFinishing() || isShowing()) return;
                splashImageView = new ImageView(activity);
                splashImageView.setImageResource(drawableId);
                splashImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                splashImageView.setBackgroundColor(Color.WHITE);
                splashImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                splashDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                splashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                splashDialog.setContentView(splashImageView);
                splashDialog.setCancelable(false);
                Window window = splashDialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                splashDialog.show();
            }
        });
    }

    public boolean isShowing() {
        return splashDialog != null && splashDialog.isShowing();
    }

    public void removeSplashScreen(final boolean forceHideImmediately) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isShowing()) {
                    splashDialog = null;
                    splashImageView = null;
                    return;
                }
                boolean fade = preferences.getBoolean("FadeSplashScreen", true);
                if (fade && !forceHideImmediately) {
                    AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
                    // The fade always lasts 500 ms here, whereas the public plugin takes its
                    // length from the FadeSplashScreenDuration preference.
                    fadeOut.setDuration(FADE_DURATION);
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    splashImageView.startAnimation(fadeOut);
                } else {
                    dismiss();
                }
            }
        });
    }

    private void dismiss() {
        if (splashDialog != null && splashDialog.isShowing() && !cordova.getActivity().isFinishing()) {
            splashDialog.dismiss();
        }
        splashDialog = null;
        splashImageView = null;
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if ("hide".equals(action)) {
            removeSplashScreen(false);
        } else if ("show".equals(action)) {
            showSplashScreen();
        } else {
            return false;
        }
        callbackContext.success();
        return true;
    }

    @Override
    public void onDestroy() {
        if (splashDialog != null && splashDialog.isShowing()) splashDialog.dismiss();
        splashDialog = null;
    }
}
