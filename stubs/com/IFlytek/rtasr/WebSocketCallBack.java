// Stand-in for the iFlytek real-time transcription (rtasr) client wrapper, a vendor SDK not on
// Maven Central. Replaces its WebSocketCallBack: events of the transcription socket.
package com.IFlytek.rtasr;

public interface WebSocketCallBack {
    void onConnectSuccess();

    void onConnectFailed();

    void onClose();

    void onMessage(String text);
}
