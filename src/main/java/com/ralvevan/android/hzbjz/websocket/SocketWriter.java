/*
 * Writes one byte array to a client's socket as a Runnable, reporting any IOException to the
 * client's listener.
 */
package com.ralvevan.android.hzbjz.websocket;

import java.io.IOException;
import java.io.OutputStream;

class SocketWriter implements Runnable {

    final SocketClient client;

    final byte[] data;

    SocketWriter(SocketClient client, byte[] data) {
        this.client = client;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            // Holding client.lock keeps the null check, write and flush together, so writes made
            // under this lock don't interleave.
            synchronized (client.lock) {
                if (client.socket == null) {
                    // Reported to the listener through the catch below.
                    throw new IOException("Socket not connected");
                }

                OutputStream outputStream = client.socket.getOutputStream();
                outputStream.write(data);

                outputStream.flush();
            }
        } catch (IOException e) {
            client.listener.onError(e);
        }
    }
}
