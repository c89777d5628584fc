/*
 * Closes a client's socket as a Runnable and clears the reference; if closing fails, the error
 * goes to the client's listener and the reference stays set.
 */
package com.ralvevan.android.hzbjz.websocket;

import android.util.Log;

import java.io.IOException;

class Disconnector implements Runnable {

    final SocketClient client;

    Disconnector(SocketClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        try {
            client.socket.close();
            client.socket = null;
        } catch (IOException e) {
            Log.d("WebSocketClient", "Error while disconnecting", e);
            client.listener.onError(e);
        }
    }
}
