package xsf.cordova.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ue.celap.DroidGapActivity;

import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.NativeToJsMessageQueue;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import oaserver.OaServer;

/**
 * What a page does through the Cordova bridge, for the documents tests: the running main screen
 * (DroidGapActivity with its PluginManager), exec(service, action, args) as the JS bridge calls
 * it, and the answers the plugins queue for the page (read through a no-op bridge mode).
 */
public class PageBridge {
    public final String base;
    public final DroidGapActivity activity;
    private final ActivityController<DroidGapActivity> controller;
    private final NativeToJsMessageQueue queue;
    private final StringBuilder answers = new StringBuilder();
    private int nextId = 1;

    public PageBridge() throws Exception {
        base = OaServer.start();
        controller = Robolectric.buildActivity(DroidGapActivity.class).setup();
        activity = controller.get();
        Field view = org.apache.cordova.CordovaActivity.class.getDeclaredField("appView");
        view.setAccessible(true);
        Field f = CordovaWebViewImpl.class.getDeclaredField("nativeToJsMessageQueue");
        f.setAccessible(true);
        queue = (NativeToJsMessageQueue) f.get(view.get(activity));
        Field modes = NativeToJsMessageQueue.class.getDeclaredField("bridgeModes");
        modes.setAccessible(true);
        queue.addBridgeMode(new NativeToJsMessageQueue.NoOpBridgeMode());
        queue.setBridgeMode(((java.util.List<?>) modes.get(queue)).size() - 1);
    }

    /** Ends the main screen (its plugins and its EventBus registration), as leaving the app does. */
    public void close() {
        controller.pause().stop().destroy();
    }

    /** Calls the plugin like cordova.exec(service, action, args) from the page; returns the callback id. */
    public String exec(String service, String action, Object... args) {
        String id = service + (nextId++);
        DroidGapActivity.getPluginManager().exec(service, action, id, new JSONArray(java.util.Arrays.asList(args)).toString());
        return id;
    }

    /** Everything the plugins have sent to the page so far. */
    public synchronized String answers() {
        shadowOf(Looper.getMainLooper()).idle();
        String s = queue.popAndEncode(false);
        while (s != null) {
            answers.append(s).append('\n');
            s = queue.popAndEncode(false);
        }
        return answers.toString();
    }

    public String waitForAnswer(String text) throws Exception {
        waitUntil(() -> answers().contains(text));
        return answers();
    }

    /** Polls (running the main looper) until the condition holds; fails after 20 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
