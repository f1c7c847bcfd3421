/*
 * Sends one blocking request over HttpURLConnection and returns the body as UTF-8 text. The
 * connection is opened, written, checked and read in that order, and it is disconnected whether
 * the call succeeds or throws.
 */
package com.qb.adsdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP calls to the ad backend; call them off the main thread.
 */
public class HttpUtils {
    /**
     * Applies to connecting and to each read separately, so a slow answer can take longer than 10
     * s in all.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private HttpUtils() {
    }

    /**
     * GETs url, or POSTs body as JSON when it is not null. Returns the answer's body; any status
     * but 200 is an IOException.
     */
    public static String request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (body != null) {
                connection.setRequestMethod("POST");
                // Output must be switched on before getOutputStream, or the body can't be written.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The stream is closed before the status is asked for, so the whole body has gone
                // out first.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Only exactly 200 passes; 201 or 204 also throw, with the URL and the code in the
            // message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + " answered " + connection.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read gives -1 at the end of the stream, and that ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on success and on every throw above.
            connection.disconnect();
        }
    }
}
