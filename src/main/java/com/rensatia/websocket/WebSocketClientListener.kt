package com.rensatia.websocket

/**
 * Events of one WebSocketClient connection, called on OkHttp's worker thread.
 */
interface WebSocketClientListener {
    fun onMessage(message: String)

    fun onConnect()

    fun disConnect()

    fun onFailure(t: Throwable)
}
