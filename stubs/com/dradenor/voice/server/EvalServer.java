package com.dradenor.voice.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

/**
 * Stand-in for the speech evaluation server, on loopback. WebSocket: a params frame, binary audio
 * frames (answered by heartbeats), then "EOS", answered by a final result scored from the reference
 * text and the amount of audio received, after which the server closes. HTTP: the voice cloud config
 * (/voice/config) and the received audio (/audio/{id}.mp3). start() points "voice.server" at it.
 */
public class EvalServer {
    /** About 0.3 s of 32 kbps MP3: the audio one word needs for full marks. */
    private static final int BYTES_PER_WORD = 1200;
    private static EvalServer sInstance;

    private final ServerSocket mServerSocket;
    private final Map<String, byte[]> mAudio = new ConcurrentHashMap<>();

    private EvalServer() throws IOException {
        mServerSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "EvalServer");
        accept.setDaemon(true);
        accept.start();
    }

    public static synchronized String start() throws IOException {
        if (sInstance == null) {
            sInstance = new EvalServer();
        }
        String base = "http://127.0.0.1:" + sInstance.mServerSocket.getLocalPort();
        System.setProperty("voice.server", base);
        return base;
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket socket = mServerSocket.accept();
                Thread t = new Thread(() -> serve(socket), "EvalServer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            BufferedSource source = Okio.buffer(Okio.source(socket));
            BufferedSink sink = Okio.buffer(Okio.sink(socket));
            String path = source.readUtf8LineStrict().split(" ")[1];
            String key = null;
            for (String line; !(line = source.readUtf8LineStrict()).isEmpty(); ) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (key == null) {
                answerHttp(path, sink);
                socket.close();
                return;
            }
            String accept = ByteString.encodeUtf8(key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").sha1().base64();
            sink.writeUtf8("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").flush();
            Request request = new Request.Builder().url("http://127.0.0.1" + path).build();
            RealWebSocket ws = new RealWebSocket(request, new Session(), new SecureRandom(), 0);
            ws.initReaderAndWriter("EvalServer-ws", new RealWebSocket.Streams(false, source, sink) {
                @Override
                public void close() throws IOException {
                    socket.close();
                }
            });
            ws.loopReader();
        } catch (Exception e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void answerHttp(String path, BufferedSink sink) throws IOException {
        Buffer body = new Buffer();
        String status = "200 OK";
        String type = "application/json";
        byte[] audio = path.startsWith("/audio/") ? mAudio.get(path.substring(7).replace(".mp3", "")) : null;
        if (path.startsWith("/voice/config")) {
            body.writeUtf8("{\"nativeEnable\":{\"android\":{\"apiLvl\":\"24\",\"memory\":2048}}}");
        } else if (audio != null) {
            type = "audio/mpeg";
            body.write(audio);
        } else {
            status = "404 Not Found";
        }
        sink.writeUtf8("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.size()
                + "\r\nConnection: close\r\n\r\n");
        sink.writeAll(body);
        sink.flush();
    }

    private class Session extends WebSocketListener {
        private JSONObject mParams;
        private final Buffer mReceived = new Buffer();

        @Override
        public void onMessage(WebSocket ws, String text) {
            try {
                if (!"EOS".equals(text)) {
                    mParams = new JSONObject(text);
                    ws.send(heartbeat());
                    return;
                }
                String id = mParams == null ? "none" : mParams.optString("engine_id", "none");
                mAudio.put(id, mReceived.snapshot().toByteArray());
                ws.send(finalResult(id));
                ws.close(1000, "done");
            } catch (JSONException e) {
                ws.send("{\"status\":2,\"msg\":\"bad params\"}");
                ws.close(1000, "bad params");
            }
        }

        @Override
        public void onMessage(WebSocket ws, ByteString bytes) {
            mReceived.write(bytes);
            ws.send(heartbeat());
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
        }

        private boolean isV2() {
            return mParams != null && mParams.optInt("version") == 2;
        }

        private String heartbeat() {
            return isV2() ? "{\"status\":0,\"is_final\":0}" : "{\"status\":0,\"type\":\"HEARTBEAT\"}";
        }

        private String finalResult(String id) throws JSONException {
            JSONArray words = new JSONArray();
            JSONArray refList = mParams == null ? null : mParams.optJSONArray("ref_text_list");
            if (refList != null) {
                for (int i = 0; i < refList.length(); i++) {
                    words.put(refList.getString(i));
                }
            } else {
                String ref = mParams == null ? "" : mParams.optString("ref_text", "");
                for (String w : (mParams != null && "cn".equals(mParams.optString("language")) ? ref.replaceAll("\\s", "").split("")
                        : ref.trim().split("\\s+"))) {
                    if (!w.isEmpty()) {
                        words.put(w);
                    }
                }
            }
            long audio = mReceived.size();
            // Every word gets this same score, which depends only on audio bytes per reference
            // word and not on what was spoken: 3 words and 2400 bytes give 2400*100/3600 = 66, and
            // 3600 bytes or more are capped at 100.
            int score = words.length() == 0 ? 0
                    : (int) Math.min(100, audio * 100 / ((long) words.length() * BYTES_PER_WORD));
            JSONArray wordList = new JSONArray();
            for (int i = 0; i < words.length(); i++) {
                wordList.put(new JSONObject().put("word", words.getString(i)).put("score", score));
            }
            if (isV2()) {
                return new JSONObject().put("status", 0).put("is_final", 1).put("result", new JSONObject()
                        .put("score", score).put("audio_bytes", audio).put("words", wordList)).toString();
            }
            JSONObject transcript = new JSONObject().put("status", 0).put("accurate_score", score)
                    .put("bos_id", id).put("wordList", wordList).put("online_audio_url",
                            System.getProperty("voice.server") + "/audio/" + id + ".mp3");
            JSONObject hypothesis = new JSONObject().put("transcript", transcript.toString());
            return new JSONObject().put("status", 0).put("type", "RESULT").put("id", id).put("segment", 0)
                    .put("result", new JSONObject().put("final", true).put("hypotheses",
                            new JSONArray().put(hypothesis))).toString();
        }
    }
}
