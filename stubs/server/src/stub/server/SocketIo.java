/*
 * Stand-in for the app's servers, written for local runs and tests: the chat's socket.io 0.9
 * endpoint (http://app-backend.example:3000/socket.io/1, plain HTTP on 127.x.y.2:3000). It does
 * the handshake (GET or POST /socket.io/1/ answers "sid:heartbeat:close:websocket") and the
 * websocket transport (RFC 6455) that the app's socket.io client picks, sends the connect packet
 * "1::" and heartbeats "2::", and pushes each stored chat message as event "message".
 */
package stub.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a small socket.io 0.9 server over raw sockets. start binds the listening socket, gives each
 * accepted connection its own daemon thread, and broadcasts a heartbeat every half heartbeat
 * period (30 s). serve reads HTTP requests on a connection and answers each handshake with a fresh
 * random session id. When an upgrade names an id that is still pending, serve consumes that id,
 * switches the connection to websocket frames, and keeps it in the open set until it fails or
 * times out. broadcast sends packets through one sender thread, and Conn.frame is synchronized so
 * that pongs and close frames from a reader thread never interleave with broadcasts.
 */
final class SocketIo {
    private static final int HEARTBEAT = 60, CLOSE = 60;
    private static final Pattern WEBSOCKET = Pattern.compile("/socket\\.io/1/websocket/([0-9a-f]+)/?");
    private static final Set<String> handshakes = ConcurrentHashMap.newKeySet();
    private static final Set<Conn> open = ConcurrentHashMap.newKeySet();
    private static final ExecutorService sender = Executors.newSingleThreadExecutor(SocketIo::daemon);

    private SocketIo() {}

    static void start(InetAddress address, int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 64, address);
        daemon(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    daemon(() -> serve(s)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        Executors.newSingleThreadScheduledExecutor(SocketIo::daemon)
                .scheduleAtFixedRate(() -> broadcast("2::"), HEARTBEAT / 2, HEARTBEAT / 2, TimeUnit.SECONDS);
    }

    /** Sends one socket.io packet to every connected client, off the caller's thread. */
    static void broadcast(String packet) {
        sender.execute(() -> open.forEach(c -> c.send(packet)));
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stub-socketio");
        t.setDaemon(true);
        return t;
    }

    private static void serve(Socket s) {
        Conn conn = null;
        try (s) {
            s.setSoTimeout((HEARTBEAT + CLOSE) * 1000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                String request = line(in);
                if (request == null || request.isEmpty()) return;
                Map<String, String> headers = new HashMap<>();
                for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
                    int colon = h.indexOf(':');
                    if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
                in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                String[] parts = request.split(" ");
                String path = parts.length > 1 ? parts[1].replaceAll("\\?.*", "") : "";
                Matcher ws = WEBSOCKET.matcher(path);
                if (path.matches("/socket\\.io/1/?")) {
                    byte[] id = new byte[12];
                    new SecureRandom().nextBytes(id);
                    String sid = HexFormat.of().formatHex(id);
                    handshakes.add(sid);
                    respond(out, "200 OK", sid + ":" + HEARTBEAT + ":" + CLOSE + ":websocket");
                } else if (ws.matches() && "websocket".equalsIgnoreCase(headers.get("upgrade")) && headers.containsKey("sec-websocket-key")) {
                    if (!handshakes.remove(ws.group(1))) {
                        respond(out, "404 Not Found", "unknown session id");
                        return;
                    }
                    String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                            .digest((headers.get("sec-websocket-key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
                    String protocol = headers.containsKey("sec-websocket-protocol") ? "Sec-WebSocket-Protocol: " + headers.get("sec-websocket-protocol") + "\r\n" : "";
                    out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                            + accept + "\r\n" + protocol + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    conn = new Conn(out);
                    conn.send("1::");
                    open.add(conn);
                    frames(in, conn);
                    return;
                } else {
                    respond(out, "404 Not Found", "not found");
                    return;
                }
            }
        } catch (SocketTimeoutException e) {
            // no heartbeat from the client within the close timeout
        } catch (Exception ignored) {
        } finally {
            if (conn != null) open.remove(conn);
        }
    }

    private static void respond(OutputStream out, String status, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + b.length + "\r\n\r\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.write(b);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) return b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    /** Reads client frames until close: text frames carry socket.io packets, pings get pongs. */
    private static void frames(InputStream in, Conn conn) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            int b0 = in.read(), b1 = in.read();
            if (b0 < 0 || b1 < 0) return;
            long len = b1 & 0x7f;
            if (len == 126) len = ((in.read() & 0xff) << 8) | (in.read() & 0xff);
            else if (len == 127) { len = 0; for (int i = 0; i < 8; i++) len = (len << 8) | (in.read() & 0xff); }
            // Client frames without a mask are read as they come; RFC 6455 instead requires a
            // server to close the connection when a client frame is unmasked.
            byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : null;
            byte[] payload = in.readNBytes((int) len);
            if (payload.length < len) return;
            for (int i = 0; mask != null && i < payload.length; i++) payload[i] ^= mask[i % 4];
            int opcode = b0 & 0x0f;
            if (opcode == 8) { conn.frame(0x88, payload); return; }
            if (opcode == 9) { conn.frame(0x8a, payload); continue; }
            if (opcode != 0 && opcode != 1) continue;
            message.write(payload);
            if ((b0 & 0x80) == 0) continue;
            String packet = message.toString(StandardCharsets.UTF_8);
            message.reset();
            if (packet.startsWith("0:")) { conn.frame(0x88, new byte[0]); return; }
            // "1::/endpoint" joins a namespace: confirm it. Heartbeats "2::" and client events need no answer.
            if (packet.startsWith("1::") && packet.length() > 3) conn.send(packet);
        }
    }

    private static final class Conn {
        private final OutputStream out;

        Conn(OutputStream out) { this.out = out; }

        void send(String packet) {
            try {
                frame(0x81, packet.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                open.remove(this);
            }
        }

        synchronized void frame(int first, byte[] payload) throws IOException {
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            f.write(first);
            if (payload.length < 126) {
                f.write(payload.length);
            } else if (payload.length < 65536) {
                f.write(126);
                f.write(payload.length >> 8);
                f.write(payload.length);
            } else {
                f.write(127);
                for (int i = 7; i >= 0; i--) f.write(i >= 4 ? 0 : payload.length >>> (8 * i));
            }
            f.write(payload);
            out.write(f.toByteArray());
            out.flush();
        }
    }
}
