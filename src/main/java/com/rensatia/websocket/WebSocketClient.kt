package com.rensatia.websocket

import android.text.TextUtils
import android.util.Log
import com.ue.oa.util.LogUtil
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * Wraps one OkHttp WebSocket. Connecting is asynchronous, and the open socket is known only once
 * onOpen runs, so sending before then returns false.
 */
class WebSocketClient private constructor() {

    private val TAG = "WebSocketClient"

    /**
     * Defina o intervalo de heartbeat (0L significa não enviar)
     */
    private var pingInterval = 0L

    /**
     * Tempo limite de leitura
     */
    private var readTimeout = 10L

    /**
     * Tempo limite de gravação
     */
    private var writeTimeout = 10L

    /**
     * Defina o tempo limite de conexão
     */
    private var connectTimeout = 10L

    /**
     * O tentar reconectar ou não quando a conexão falhar é true por padrão
     */
    private var retryOnConnectionFailure = true


    /**
     *WebSocket
     */
    private var webSocket: WebSocket? = null

    /**
     * The socket most recently started by connect; callbacks from any other socket are ignored.
     */
    @Volatile
    private var currentSocket: WebSocket? = null

    /**
     *OkHttpclient
     */
    private var okHttpClient: OkHttpClient? = null

    /**
     *Solicitar
     */
    private var request: Request? = null

    private var webSocketClientListener: WebSocketClientListener? = null

    /**
     * OkHttp calls these on its own worker thread, so listener callbacks do not arrive on the main
     * thread.
     */
    private val webSocketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            if (webSocket !== currentSocket) return
            // The socket is stored only here, not when newWebSocket returns, so sendMessage, close
            // and cancel do nothing until the handshake succeeds.
            this@WebSocketClient.webSocket = webSocket
            webSocketClientListener?.onConnect()
            logTest("webSocket onOpen")
            LogUtil.printLog("webSocket onOpen")
        }

        // Binary frames are only logged and never reach webSocketClientListener.
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            logTest("webSocket onMessage bytes")
            LogUtil.printLog("webSocket onMessage bytes")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (webSocket !== currentSocket) return
            //recebe mensagem de retorno da conexão
            webSocketClientListener?.onMessage(text)
            logTest("webSocket onMessage text $text")
            LogUtil.printLog("webSocket onMessage text $text")
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            logTest("webSocket onClosing")
            LogUtil.printLog("webSocket onClosing")
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (webSocket !== currentSocket) return
            // Cleared before the listener runs, so the listener never sees the finished socket as
            // live.
            this@WebSocketClient.webSocket = null
            webSocketClientListener?.disConnect()
            logTest("webSocket onClosed")
            LogUtil.printLog("webSocket onClosed")
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (webSocket !== currentSocket) return
            // Cleared before the listener runs, so a reconnect started from onFailure begins
            // without the failed socket.
            this@WebSocketClient.webSocket = null
            webSocketClientListener?.onFailure(t)
            logTest("webSocket onFailure ${t.message}")
            LogUtil.printLog("webSocket onFailure ${t.message}")
        }
    }


    /**
     * Copies the Builder values. An OkHttpClient given in the Builder is used as-is, and the ping
     * and timeout settings then have no effect.
     */
    private constructor(builder: Builder) : this() {
        pingInterval = builder.pingInterval
        readTimeout = builder.readTimeout
        writeTimeout = builder.writeTimeout
        connectTimeout = builder.connectTimeout
        retryOnConnectionFailure = builder.retryOnConnectionFailure

        okHttpClient = builder.okHttpClient
        request = builder.request
        webSocket = builder.webSocket
        webSocketClientListener = builder.webSocketClientListener


        if (okHttpClient == null) {
            // All values are in seconds, and a ping interval of 0 turns pings off. With the
            // defaults, read, write and connect each time out after 10 s.
            okHttpClient = OkHttpClient.Builder()
                .pingInterval(pingInterval, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(retryOnConnectionFailure)
                .build()
        }


    }

    /**
     *Solicitar
     */
    private fun getRequest(url: String) = Request.Builder().url(url).build()

    /**
     * lidar com a conexão
     */
    fun connect(url: String) {
        // An empty URL is ignored without any callback.
        if (TextUtils.isEmpty(url)) return
        request = getRequest(url)
        // Returns at once, and the outcome arrives later through onOpen or onFailure. Each call
        // cancels the previous socket and opens a new one; the old socket's callbacks are ignored.
        currentSocket?.cancel()
        currentSocket = okHttpClient?.newWebSocket(request!!, webSocketListener)
        Log.e("-TEST", "connect")
    }

    /**
     * Enviar mensagens
     */
    fun sendMessage(message: String) = webSocket?.send(message) ?: false

    /**
     * desconectar
     */
    fun cancel() {
        // Drops the connection at once, without the code 1000 handshake that close sends.
        webSocket?.cancel()
    }

    /**
     * desligar esta
     */
    fun close() = webSocket?.close(1000, "正常关闭连接") ?: false


    fun logTest(content: String) {

    }


    /**
     * padrão de construção
     */
    class Builder {
        /**
         * Defina intervalo de heartbeat (0L significa não enviar)
         */
        internal var pingInterval = 0L

        /**
         * Tempo limite de leitura
         */
        internal var readTimeout = 10L

        /***
         * timeout de escrita
         */
        internal var writeTimeout = 10L

        /**
         *Tempo limite de conexão
         */
        internal var connectTimeout = 10L

        /**
         * É uma reconexão quando a conexão falha
         */
        internal var retryOnConnectionFailure = true

        /***
         *WebSocket
         */
        internal var webSocket: WebSocket? = null


        /**
         * okhttpclient
         */
        internal var okHttpClient: OkHttpClient? = null

        /**
         * solicitar
         */
        internal var request: Request? = null

        /**
         * Ouça os resultados
         */
        internal var webSocketClientListener: WebSocketClientListener? = null


        /**
         * Seconds; 0 disables pings.
         */
        fun pingInterval(pingInterval: Long) = apply {
            this.pingInterval = pingInterval
        }

        fun readTimeout(readTimeout: Long) = apply {
            this.readTimeout = readTimeout
        }

        fun writeTimeout(writeTimeout: Long) = apply {
            this.writeTimeout = writeTimeout
        }

        fun connectTimeout(connectTimeout: Long) = apply {
            this.connectTimeout = connectTimeout
        }

        fun retryOnConnectionFailure(retryOnConnectionFailure: Boolean) = apply {
            this.retryOnConnectionFailure = retryOnConnectionFailure
        }

        fun webSocketClientListener(webSocketClientListener: WebSocketClientListener) = apply {
            this.webSocketClientListener = webSocketClientListener
        }


        /**
         * Creates the OkHttpClient now, but no connection is made until connect.
         */
        fun build() = WebSocketClient(this)
    }


    companion object {
        private const val TIME_PING = 0L
        private const val TIME_READ_TIMEOUT = 10L
        private const val TIME_WRITE_TIMEOUT = 10L
        private const val TIME_CONNECT_TIMEOUT = 10L
    }
}
