package com.rensatia.websocket

/**
 * Receives the text of each push message that arrives over the WebSocket.
 */
interface WebSocketMessageListener {
    fun onMessage(message: String)
}
