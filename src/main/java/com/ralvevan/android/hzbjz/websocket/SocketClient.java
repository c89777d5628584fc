package com.ralvevan.android.hzbjz.websocket;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import org.apache.http.message.BasicNameValuePair;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

/**
 * RFC 6455 websocket client (ws:// only). A reader thread does the handshake and reads frames;
 * masked client frames are written in order on a HandlerThread. Frames sent while not connected
 * are dropped.
 */
public class SocketClient {
    private static final String TAG = "SocketClient";
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    public interface MessageListener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private final URI uri;
    /**
     * Package-visible, like lock and socket, so the posted SocketWriter and Disconnector tasks can
     * reach it.
     */
    final MessageListener listener;
    private final List<BasicNameValuePair> extraHeaders;
    /**
     * Guards socket and closing across the caller, reader and writer threads.
     */
    final Object lock = new Object();
    /** Set once the handshake succeeds; cleared by Disconnector on the writer thread. */
    Socket socket;
    /** Set when a Disconnector is queued, so no writer is queued behind it. */
    private boolean closing;
    /**
     * Only replaced when the previous reader has ended, so at most one reader runs per client.
     */
    private Thread reader;
    private final Handler writer;
    private final SecureRandom random = new SecureRandom();

    public SocketClient(URI uri, MessageListener listener, List<BasicNameValuePair> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        this.extraHeaders = extraHeaders;
        // Started here rather than in connect(), so sends and closes always have a live looper to
        // post to.
        HandlerThread thread = new HandlerThread("SocketClient-writer");
        thread.start();
        writer = new Handler(thread.getLooper());
    }

    public void connect() {
        if (reader == null || !reader.isAlive()) {
            reader = new Thread(this::run, "SocketClient-reader");
            reader.start();
        }
    }

    public void send(String text) {
        sendFrame(1, text.getBytes(StandardCharsets.UTF_8));
    }

    public void send(byte[] data) {
        sendFrame(2, data);
    }

    /** Sends a close frame (1000), then closes the socket. */
    public void disconnect() {
        // The two bytes are the status code in big-endian order: 3 × 256 + 0xe8 (232) = 1000.
        close(new byte[]{3, (byte) 0xe8});
    }

    private void sendFrame(int opcode, byte[] payload) {
        synchronized (lock) {
            // Also drops frames after disconnect() has queued the Disconnector, so no write lands
            // behind the socket's close.
            if (socket == null || closing) {
                Log.d(TAG, "Not connected, frame dropped");
                return;
            }
            writer.post(new SocketWriter(this, frame(opcode, payload)));
        }
    }

    private void close(byte[] closePayload) {
        synchronized (lock) {
            if (socket == null || closing) {
                return;
            }
            // A null payload, from the reader's cleanup, closes without sending a close frame.
            if (closePayload != null) {
                writer.post(new SocketWriter(this, frame(8, closePayload)));
            }
            closing = true;
            writer.post(new Disconnector(this));
        }
    }

    private byte[] frame(int opcode, byte[] payload) {
        int len = payload.length;
        // Example: a 200-byte payload needs the 16-bit length form, so head is 4, out[1] is
        // 0x80|126, out[2..3] are 0x00 and 0xC8, and the frame is 4 + 4 + 200 = 208 bytes.
        int head = len < 126 ? 2 : len < 65536 ? 4 : 10;
        byte[] out = new byte[head + 4 + len];
        // FIN is always set, so every outgoing message is one unfragmented frame.
        out[0] = (byte) (0x80 | opcode);
        if (len < 126) {
            // The 0x80 bit marks the frame as masked, which a client must always do.
            out[1] = (byte) (0x80 | len);
        } else if (len < 65536) {
            out[1] = (byte) (0x80 | 126);
            out[2] = (byte) (len >>> 8);
            out[3] = (byte) len;
        } else {
            out[1] = (byte) (0x80 | 127);
            for (int i = 0; i < 8; i++) {
                out[2 + i] = (byte) ((long) len >>> (56 - 8 * i));
            }
        }
        byte[] mask = new byte[4];
        // A fresh random mask per frame; the payload is XORed with it cyclically, byte i with
        // mask[i % 4].
        random.nextBytes(mask);
        System.arraycopy(mask, 0, out, head, 4);
        for (int i = 0; i < len; i++) {
            out[head + 4 + i] = (byte) (payload[i] ^ mask[i % 4]);
        }
        return out;
    }

    private void run() {
        Socket s = null;
        try {
            // An absent port in the URI (-1) means the ws default, 80.
            s = new Socket(uri.getHost(), uri.getPort() == -1 ? 80 : uri.getPort());
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            handshake(s.getOutputStream(), in);
            // The socket becomes visible to sendFrame only after the handshake succeeds, so
            // nothing can be written while the upgrade is in progress.
            synchronized (lock) {
                socket = s;
                closing = false;
            }
            listener.onConnect();
            readFrames(in);
        } catch (IOException e) {
            boolean closed;
            synchronized (lock) {
                // An error that follows a close we asked for, such as the read failing once the
                // socket is shut, is expected and not reported.
                closed = closing;
            }
            if (!closed) {
                listener.onError(e);
            }
        } finally {
            synchronized (lock) {
                // A socket that never got published, because the handshake failed, is closed here;
                // a published one is left to the Disconnector.
                if (s != null && socket != s) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // Queues the Disconnector when the connection ended without one, such as on a read
            // error; it does nothing if closing is already set or no socket was published.
            close(null);
        }
    }

    private void handshake(OutputStream out, DataInputStream in) throws IOException {
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        // Sec-WebSocket-Key is 16 random bytes in Base64; the server must prove it read them by
        // echoing a hash.
        String key = Base64.encodeToString(nonce, Base64.NO_WRAP);
        String path = TextUtils.isEmpty(uri.getRawPath()) ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            path += "?" + uri.getRawQuery();
        }
        StringBuilder request = new StringBuilder("GET ").append(path).append(" HTTP/1.1\r\nHost: ")
                .append(uri.getHost()).append(uri.getPort() == -1 ? "" : ":" + uri.getPort())
                .append("\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Key: ").append(key)
                .append("\r\nSec-WebSocket-Version: 13\r\n");
        for (BasicNameValuePair header : extraHeaders) {
            request.append(header.getName()).append(": ").append(header.getValue()).append("\r\n");
        }
        out.write(request.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        out.flush();

        String status = in.readLine();
        // Anything but a 101 Switching Protocols reply is a refusal; the status line goes into the
        // exception.
        if (status == null || !status.startsWith("HTTP/1.1 101")) {
            throw new IOException("Handshake refused: " + status);
        }
        String accept = null;
        // Reads headers up to the blank line that ends them; accept stays null when the header is
        // missing, and that fails the check below.
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Accept")) {
                accept = line.substring(colon + 1).trim();
            }
        }
        try {
            // The expected accept value is Base64 of SHA-1 over the key followed by the fixed
            // GUID.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((key + GUID).getBytes(StandardCharsets.UTF_8));
            if (!Base64.encodeToString(digest, Base64.NO_WRAP).equals(accept)) {
                throw new IOException("Bad Sec-WebSocket-Accept: " + accept);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private void readFrames(DataInputStream in) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        int messageOpcode = 0;
        while (true) {
            int b0 = in.readUnsignedByte();
            int b1 = in.readUnsignedByte();
            int opcode = b0 & 0x0f;
            long len = b1 & 0x7f;
            // 126 and 127 are escape values: the real length follows as an unsigned 16-bit or a
            // 64-bit big-endian number.
            if (len == 126) {
                len = in.readUnsignedShort();
            } else if (len == 127) {
                len = in.readLong();
            }
            byte[] mask = null;
            // Server frames are normally unmasked, but a masked one is unmasked the same way
            // outgoing frames are masked.
            if ((b1 & 0x80) != 0) {
                mask = new byte[4];
                in.readFully(mask);
            }
            byte[] payload = new byte[(int) len];
            in.readFully(payload);
            for (int i = 0; mask != null && i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }

            if (opcode == 8) {
                // Without a status code in the close frame, the reported code is 1005, meaning
                // none was present.
                int code = payload.length >= 2 ? (payload[0] & 0xff) << 8 | payload[1] & 0xff : 1005;
                String reason = payload.length > 2
                        ? new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8) : "";
                // Answers the close by echoing the code bytes only (none, if the server sent
                // none); closing is then set, so the cleanup in run() adds nothing.
                close(Arrays.copyOf(payload, Math.min(2, payload.length)));
                listener.onDisconnect(code, reason);
                return;
            } else if (opcode == 9) {
                // A ping is answered with a pong that carries the same payload.
                sendFrame(10, payload);
            } else if (opcode != 10) {
                // 1 text, 2 binary, 0 continuation of the current message
                if (opcode != 0) {
                    // Continuation frames keep the type of the frame that began the message.
                    messageOpcode = opcode;
                }
                message.write(payload);
                // Example: text "Hel" without FIN, then a continuation "lo" with FIN, delivers one
                // onMessage("Hello").
                if ((b0 & 0x80) != 0) {
                    byte[] data = message.toByteArray();
                    message.reset();
                    if (messageOpcode == 1) {
                        listener.onMessage(new String(data, StandardCharsets.UTF_8));
                    } else {
                        listener.onMessage(data);
                    }
                }
            }
        }
    }
}
