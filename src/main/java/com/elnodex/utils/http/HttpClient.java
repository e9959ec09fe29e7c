/*
 * Sends one request per call over HttpURLConnection and returns the reply body as a string,
 * blocking until it finishes or a timeout expires. Every problem, from a bad URL to a runtime
 * error inside the connection, reaches the caller as IOException, so callers catch a single type.
 * Once opened, the connection is disconnected in a finally block.
 */
package com.elnodex.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 同步 HTTP 请求, 须在工作线程调用.
 */
public class HttpClient {
    /**
     * Connect and read each get this limit separately, so a single call can take longer than 10
     * seconds in total.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    private HttpClient() {
    }

    /**
     * POSTs the body as UTF-8 text/plain and returns the response body. Any failure, including a
     * status outside 2xx, is an IOException.
     */
    public static String execute(HttpRequest request) throws IOException {
        HttpURLConnection conn;
        try {
            // A non-HTTP URL fails the cast with a runtime exception, which is wrapped here, while
            // MalformedURLException passes through because it already is an IOException.
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        } catch (RuntimeException e) {
            throw new IOException("bad url: " + request.getUrl(), e);
        }
        try {
            // The body is encoded before setup because the fixed streaming length needs its byte
            // count.
            byte[] body = (request.getBody() == null ? "" : request.getBody())
                    .getBytes(StandardCharsets.UTF_8);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            // This length must equal the bytes written; for example, "é" is one character but two
            // UTF-8 bytes, giving Content-Length 2.
            conn.setFixedLengthStreamingMode(body.length);

            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + request.getUrl());
            }
            // Error bodies are never read, because the status check above has already thrown for
            // them.
            return readText(conn.getInputStream());
        } catch (RuntimeException e) {
            throw new IOException(e);
        } finally {
            conn.disconnect();
        }
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            // All bytes are gathered before decoding, so a multi-byte character split across two
            // 4096-byte reads still decodes correctly.
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
