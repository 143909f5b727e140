package xsf.cordova.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.ue.celap.DroidGapActivity;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What a page does, for the plugins tests: starts the app's main Cordova screen, calls plugins
 * through its PluginManager.exec (cordova.exec) and reads the plugin results the bridge would hand
 * to the page, per callback id.
 */
class PluginPage {
    final ActivityController<DroidGapActivity> controller;
    final DroidGapActivity activity;
    final PluginManager pluginManager;
    final CordovaWebView webView;
    private final NativeToJsMessageQueue queue;
    private final Map<String, List<PluginResult>> answers = new ConcurrentHashMap<>();
    private int seq;

    PluginPage() throws Exception {
        oaserver.OaServer.start();
        controller = Robolectric.buildActivity(DroidGapActivity.class).setup();
        activity = controller.get();
        pluginManager = DroidGapActivity.getPluginManager();
        Field f = PluginManager.class.getDeclaredField("app");
        f.setAccessible(true);
        webView = (CordovaWebView) f.get(pluginManager);
        Field q = webView.getClass().getDeclaredField("nativeToJsMessageQueue");
        q.setAccessible(true);
        queue = (NativeToJsMessageQueue) q.get(webView);
        queue.addBridgeMode(new NativeToJsMessageQueue.BridgeMode() {
            @Override
            public void onNativeToJsMessageAvailable(NativeToJsMessageQueue q) {
                drain();
            }
        });
        Field modes = NativeToJsMessageQueue.class.getDeclaredField("bridgeModes");
        modes.setAccessible(true);
        queue.setBridgeMode(((List<?>) modes.get(queue)).size() - 1);
    }

    /** Moves the plugin results waiting for the page into answers, by callback id. */
    private void drain() {
        try {
            Field qf = NativeToJsMessageQueue.class.getDeclaredField("queue");
            qf.setAccessible(true);
            synchronized (queue) {
                LinkedList<?> list = (LinkedList<?>) qf.get(queue);
                for (Object m : list) {
                    Field id = m.getClass().getDeclaredField("jsPayloadOrCallbackId");
                    Field r = m.getClass().getDeclaredField("pluginResult");
                    id.setAccessible(true);
                    r.setAccessible(true);
                    PluginResult result = (PluginResult) r.get(m);
                    if (result != null) {
                        answers.computeIfAbsent((String) id.get(m), k -> new ArrayList<>()).add(result);
                    }
                }
                list.clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** cordova.exec(service, action, args): returns the callback id. */
    String exec(String service, String action, String argsJson) {
        String id = service + (++seq);
        pluginManager.exec(service, action, id, argsJson);
        return id;
    }

    /** Answers so far for the call (main looper run first). */
    List<PluginResult> answers(String id) {
        shadowOf(Looper.getMainLooper()).idle();
        drain();
        List<PluginResult> list = answers.get(id);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Waits (up to 10 s) until the call has count answers. */
    List<PluginResult> await(String id, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        List<PluginResult> list = answers(id);
        while (list.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            list = answers(id);
        }
        if (list.size() < count) {
            throw new AssertionError("no answer for " + id + ", got " + list.size());
        }
        return list;
    }

    /** The last answer of a call, once there is one. */
    PluginResult answer(String id) throws InterruptedException {
        List<PluginResult> list = await(id, 1);
        return list.get(list.size() - 1);
    }

    /** URL (or javascript:) last loaded into the page's web view. */
    String lastLoadedUrl() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) webView.getView()).getLastLoadedUrl();
    }

    /**
     * Ends the screen as the system does (finish, then destroy), so it leaves the app's EventBus
     * and its device-state poll (which runs while the activity is not finishing) stops.
     */
    void close() {
        if (!activity.isDestroyed()) {
            activity.finish();
            controller.pause().stop().destroy();
        }
    }

    static boolean ok(PluginResult r) {
        return r.getStatus() == PluginResult.Status.OK.ordinal();
    }
}
