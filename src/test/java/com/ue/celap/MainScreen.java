package com.ue.celap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import oaserver.OaServer;

/**
 * Test helper: the running main screen (DroidGapActivity started as the splash starts it, with the
 * stand-in OA server running) and a page's side of the Cordova bridge. exec() calls
 * PluginManager.exec(service, action, callbackId, argsJson) as the bridge does; what the plugins
 * send to the page is read from the web view's message queue (as the page's bridge reads it), per
 * callback id (answers(id), answer(id)), in arrival order (answer(timeoutMs)) or as text (answers()).
 * Every screen a test starts through this class is ended by closeAll(), called from the test's @After.
 */
public class MainScreen {
    /** The screens started through this class, ended by closeAll(). */
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    private static final AtomicInteger ids = new AtomicInteger();

    public final ActivityController<DroidGapActivity> controller;
    public final DroidGapActivity activity;
    public final WebView webView;
    public final CordovaWebView cordovaWebView;
    public final PluginManager pluginManager;
    private final NativeToJsMessageQueue queue;
    private final LinkedBlockingQueue<PluginResult> inOrder = new LinkedBlockingQueue<>();
    private final Map<String, List<PluginResult>> byCallbackId = new HashMap<>();
    private final StringBuilder text = new StringBuilder();

    public static MainScreen start() throws Exception {
        return new MainScreen(new Intent(RuntimeEnvironment.getApplication(), DroidGapActivity.class));
    }

    public MainScreen(Intent intent) throws Exception {
        OaServer.start();
        controller = startScreen(DroidGapActivity.class, intent);
        activity = controller.get();
        idle();
        webView = findWebView(activity.getWindow().getDecorView());
        cordovaWebView = ((CordovaWebViewEngine.EngineView) webView).getCordovaWebView();
        pluginManager = cordovaWebView.getPluginManager();
        Field q = cordovaWebView.getClass().getDeclaredField("nativeToJsMessageQueue");
        q.setAccessible(true);
        queue = (NativeToJsMessageQueue) q.get(cordovaWebView);
        queue.addBridgeMode(new NativeToJsMessageQueue.BridgeMode() {
            @Override
            public void onNativeToJsMessageAvailable(NativeToJsMessageQueue q) {
                drain();
            }
        });
        listen();
    }

    /** Builds and sets up a screen (activity) the test closes with closeAll(); intent may be null. */
    public static <T extends Activity> ActivityController<T> startScreen(Class<T> type, Intent intent) {
        // FileProvider keeps each authority's roots in a static cache; under Robolectric every test
        // has another external storage folder, so roots cached by an earlier test are dropped.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        synchronized (screens) {
            screens.add(screen);
        }
        return screen.setup();
    }

    /** Ends every screen started through this class (finish, then destroy), newest first; for @After. */
    public static void closeAll() {
        List<ActivityController<?>> started;
        synchronized (screens) {
            started = new ArrayList<>(screens);
            screens.clear();
        }
        List<String> leftByEarlierTests = new ArrayList<>();
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<?> screen = started.get(i);
            if (screen.get().isDestroyed()) continue;
            if (screen.get().getApplication() != RuntimeEnvironment.getApplication()) {
                // an earlier test's screen still running: that test did not call closeAll() in @After
                leftByEarlierTests.add(screen.get().getClass().getName());
            } else {
                screen.get().finish();
                screen.pause().stop().destroy();
            }
        }
        idle();
        if (!leftByEarlierTests.isEmpty()) {
            throw new AssertionError("screens an earlier test left running (no closeAll() in its @After): " + leftByEarlierTests);
        }
    }

    /** Makes our bridge mode the active one (a page start resets the queue and disables it). */
    private void listen() throws ReflectiveOperationException {
        Field modes = NativeToJsMessageQueue.class.getDeclaredField("bridgeModes");
        modes.setAccessible(true);
        queue.setBridgeMode(((List<?>) modes.get(queue)).size() - 1);
    }

    /** Moves the messages waiting for the page into the answers. */
    private void drain() {
        try {
            Field qf = NativeToJsMessageQueue.class.getDeclaredField("queue");
            qf.setAccessible(true);
            synchronized (queue) {
                LinkedList<?> list = (LinkedList<?>) qf.get(queue);
                for (Object m : list) {
                    Field id = m.getClass().getDeclaredField("jsPayloadOrCallbackId");
                    Field r = m.getClass().getDeclaredField("pluginResult");
                    Method encode = m.getClass().getDeclaredMethod("encodeAsMessage", StringBuilder.class);
                    id.setAccessible(true);
                    r.setAccessible(true);
                    encode.setAccessible(true);
                    encode.invoke(m, text);
                    text.append('\n');
                    PluginResult result = (PluginResult) r.get(m);
                    if (result != null) {
                        byCallbackId.computeIfAbsent((String) id.get(m), k -> new ArrayList<>()).add(result);
                        inOrder.add(result);
                    }
                }
                list.clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The URL (or javascript:) the main WebView loaded last. */
    public String loadedUrl() {
        idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** What the WebView reports when the page has loaded (Robolectric loads no page itself). */
    public void pageFinished() throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        listen();
        idle();
    }

    /** Calls a plugin as a page does (cordova.exec); returns the callback id. */
    public String exec(String service, String action, String argsJson) {
        String callbackId = service + ids.incrementAndGet();
        pluginManager.exec(service, action, callbackId, argsJson);
        idle();
        return callbackId;
    }

    /** The JSON array of the given arguments, as cordova.exec hands them over. */
    public static String args(Object... args) {
        JSONArray array = new JSONArray();
        for (Object arg : args) array.put(arg);
        return array.toString();
    }

    /** The next answer sent to the page (waits up to timeoutMs, running the main looper), or null. */
    public PluginResult answer(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            idle();
            drain();
            PluginResult r = inOrder.poll(20, TimeUnit.MILLISECONDS);
            if (r != null) return r;
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Answers so far for the call (main looper run first). */
    public List<PluginResult> answers(String callbackId) {
        idle();
        drain();
        synchronized (queue) {
            List<PluginResult> list = byCallbackId.get(callbackId);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    /** Waits until the call has count answers; returns them. */
    public List<PluginResult> await(String callbackId, int count) throws Exception {
        waitUntil(() -> answers(callbackId).size() >= count);
        return answers(callbackId);
    }

    /** The last answer of a call, once there is one. */
    public PluginResult answer(String callbackId) throws Exception {
        List<PluginResult> list = await(callbackId, 1);
        return list.get(list.size() - 1);
    }

    /** Everything sent to the page so far, one encoded bridge message a line. */
    public String answers() {
        idle();
        drain();
        synchronized (queue) {
            return text.toString();
        }
    }

    /** Waits until the page got a message containing text; returns all messages. */
    public String waitForAnswer(String text) throws Exception {
        waitUntil(() -> answers().contains(text));
        return answers();
    }

    public static boolean ok(PluginResult result) {
        return result.getStatus() == PluginResult.Status.OK.ordinal();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls (running the main looper) until the condition holds; fails after 20 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(25);
            idle();
        }
        idle();
    }

    /** The one view of a screen that shows the text (a label or a button). */
    public static View shown(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.size() != 1) throw new AssertionError(found.size() + " views show \"" + text + "\"");
        return found.get(0);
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
}
