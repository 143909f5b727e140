/*
 * Keeps one shared WebSocketClient and the last URL, passes text messages on to
 * webSocketClientListener, and retries five seconds after each failure. init must run before
 * connect, sendMessage or release, or those calls do nothing. The flags isConnected and isCanceled
 * are shared by the callbacks and the delayed retry. A retry connects only while both are false,
 * and a close sets isCanceled until the next connect clears it.
 */
package com.rensatia.websocket

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.ue.oa.util.LogUtil

object WebSocketUtils {

    private val TAG = "WebSocketUtils"
    private var client: WebSocketClient? = null

    /**
     * The Handler is bound to the Looper of the thread that first uses this object, so that thread
     * must have a Looper or the !! throws.
     */
    private var handler = Handler(Looper.myLooper()!!)


    /**
     * indica que já esteve conectado
     */
    internal var isConnected = false

    /**
     * indica que o usuário cancelou a conexão manualmente
     */
    internal var isCanceled = false

    var webSocketClientListener: WebSocketMessageListener? = null


    /***
     * URL da conexão
     */
    private var url: String? = null

    fun init() {
        client = WebSocketClient.Builder()
            .webSocketClientListener(object : WebSocketClientListener {
                override fun onMessage(message: String) {
                    webSocketClientListener?.onMessage(message)
                }

                override fun onConnect() {
                    // If release ran before the open arrived, the new socket is dropped at once.
                    if (isCanceled) {
                        client?.cancel()
                        return
                    }

                    isConnected = true
                    LogUtil.printLog("$TAG WebSocketUtils onConnect")
                    logTest("$TAG WebSocketUtils onConnect")
                }

                override fun disConnect() {
                    LogUtil.printLog("$TAG WebSocketUtils disConnect")
                    logTest("$TAG WebSocketUtils disConnect")

                    isConnected = false
                    isCanceled = true
                }

                override fun onFailure(t: Throwable) {
                    LogUtil.printLog("$TAG WebSocketUtils onFailure ${t.message}")
                    logTest("$TAG WebSocketUtils onFailure ${t.message}")
                    isConnected = false
                    reConnect()
                }
            })
            .build()
    }

    /**
     * reconectar
     */
    private fun reConnect() {
        handler.postDelayed({
            // Checked when the delay ends, so a connect or release made during the wait decides
            // the outcome.
            if (!isConnected && !isCanceled) {
                connect()
            }
        }, 5000)
    }


    /**
     * An empty url is not stored, and WebSocketClient.connect ignores it.
     */
    fun connect(url: String? = this.url) {
        // A new connection may be retried again after an earlier close or release.
        isCanceled = false
        if (!TextUtils.isEmpty(url)) {
            WebSocketUtils.url = url
        }
        if (url != null) {
            client?.connect(url)
        }

    }

    /**
     * enviar mensagens
     */
    fun sendMessage(message: String) {
        client?.sendMessage(message)
    }


    fun release() {
        client?.close()
        client?.cancel()
        isCanceled = true
    }

    private fun logTest(content: String) {

    }
}
