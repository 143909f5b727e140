// Stand-in for the iFlytek rtasr WebSocket client (vendor service, not reachable here). Instead of
// the cloud service it answers on this machine through the same callbacks and messages: after
// init it reports the connection and the {"action":"started"} handshake; each audio frame sent is
// "recognised" by taking its non-zero bytes as UTF-8 text, answered as an {"action":"result"}
// message in the service's cn.st.rt[].ws[].cw[].w form; the {"end": true} frame closes the session.
package com.IFlytek.rtasr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import okio.ByteString;

public class WebSocketManager {
    private static final WebSocketManager INSTANCE = new WebSocketManager();
    private static final String END = "{\"end\": true}";

    private WebSocketCallBack callBack;
    private boolean open;
    private int segId;

    public static WebSocketManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(WebSocketCallBack callBack) {
        this.callBack = callBack;
        this.open = true;
        this.segId = 0;
        callBack.onConnectSuccess();
        try {
            JSONObject started = new JSONObject();
            started.put("action", "started");
            started.put("code", "0");
            started.put("data", "");
            callBack.onMessage(started.toString());
        } catch (JSONException e) {
            callBack.onConnectFailed();
        }
    }

    public synchronized void sendMessage(ByteString bytes) {
        if (!open || callBack == null) {
            return;
        }
        if (END.equals(bytes.utf8())) {
            close();
            return;
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (byte b : bytes.toByteArray()) {
            if (b != 0) {
                text.write(b);
            }
        }
        String word = new String(text.toByteArray(), StandardCharsets.UTF_8).trim();
        if (word.isEmpty()) {
            return;
        }
        try {
            JSONObject cw = new JSONObject().put("w", word);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(cw));
            JSONObject rt = new JSONObject().put("ws", new JSONArray().put(ws));
            JSONObject st = new JSONObject().put("rt", new JSONArray().put(rt)).put("type", "0");
            JSONObject data = new JSONObject().put("cn", new JSONObject().put("st", st)).put("seg_id", segId++);
            JSONObject msg = new JSONObject();
            msg.put("action", "result");
            msg.put("code", "0");
            msg.put("data", data.toString());
            callBack.onMessage(msg.toString());
        } catch (JSONException e) {
            callBack.onMessage("{\"action\":\"error\",\"desc\":\"" + e.getMessage() + "\"}");
        }
    }

    public synchronized void close() {
        if (open && callBack != null) {
            open = false;
            callBack.onClose();
        }
    }
}
