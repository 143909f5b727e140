package com.ue.celap;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test helper: the running main screen (DroidGapActivity started as the splash starts it) and a
 * page's side of the Cordova bridge. exec() calls PluginManager.exec(service, action, callbackId,
 * argsJson) as the bridge does; the answers the plugins send back through the CordovaWebView are
 * recorded and read with answer().
 */
public class MainScreen {
    public final ActivityController<DroidGapActivity> controller;
    public final DroidGapActivity activity;
    public final WebView webView;
    public final PluginManager pluginManager;
    private final LinkedBlockingQueue<PluginResult> answers = new LinkedBlockingQueue<>();
    private static final AtomicInteger ids = new AtomicInteger();

    public static MainScreen start() {
        return new MainScreen(new Intent(RuntimeEnvironment.getApplication(), DroidGapActivity.class));
    }

    public MainScreen(Intent intent) {
        controller = Robolectric.buildActivity(DroidGapActivity.class, intent).setup();
        activity = controller.get();
        idle();
        webView = findWebView(activity.getWindow().getDecorView());
        CordovaWebView cordovaWebView = ((CordovaWebViewEngine.EngineView) webView).getCordovaWebView();
        pluginManager = cordovaWebView.getPluginManager();
        recordAnswers(cordovaWebView);
    }

    /** The URL the main WebView loaded last. */
    public String loadedUrl() {
        idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** What the WebView reports when the page has loaded (Robolectric loads no page itself). */
    public void pageFinished() {
        String url = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        idle();
    }

    /** Calls a plugin as a page does; returns the callback id. */
    public String exec(String service, String action, String argsJson) {
        String callbackId = service + ids.incrementAndGet();
        pluginManager.exec(service, action, callbackId, argsJson);
        idle();
        return callbackId;
    }

    /** The next answer sent to the page (waits up to timeoutMs, running the main looper), or null. */
    public PluginResult answer(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            idle();
            PluginResult r = answers.poll(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (r != null) return r;
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public void finish() {
        activity.finish();
        controller.pause().stop().destroy();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView && view instanceof CordovaWebViewEngine.EngineView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Puts a recording CordovaWebView in front of the real one as the target of exec's answers. */
    private void recordAnswers(final CordovaWebView real) {
        CordovaWebView recording = (CordovaWebView) Proxy.newProxyInstance(CordovaWebView.class.getClassLoader(),
                new Class<?>[]{CordovaWebView.class}, (proxy, method, args) -> {
                    if ("sendPluginResult".equals(method.getName())) {
                        answers.add((PluginResult) args[0]);
                    }
                    try {
                        return method.invoke(real, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        try {
            Field app = PluginManager.class.getDeclaredField("app");
            app.setAccessible(true);
            app.set(pluginManager, recording);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
