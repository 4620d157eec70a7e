/*
 * Builds a multipart/form-data body in memory, then posts it with a fixed length. Every part is
 * appended to one shared buffer, opened by the boundary line. finishMultipart writes the closing
 * boundary and sends the buffer, so parts added after it are never sent. connectForMultipart must
 * run first, since finishMultipart and getResponse use its connection, and getResponse
 * disconnects, so each instance serves one request.
 */
package com.garrirel.pia_framework.Android;

import com.garrirel.pia_framework.CallBack.PIA_upload_CallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * A multipart/form-data POST: connectForMultipart, then addFormPart / addFilePart, then
 * finishMultipart, which sends the body and reports the percent sent to the callback (when it is
 * not null), then getResponse for the answer. An HTTP error status throws.
 */
public class httpClients {
    private final String url;
    private final PIA_upload_CallBack callback;
    /**
     * Made once per instance from the clock, so the header and every part share the same boundary.
     */
    private final String boundary = "PIA" + Long.toHexString(System.nanoTime());
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private HttpURLConnection con;

    public httpClients(String url, PIA_upload_CallBack callback) {
        this.url = url;
        this.callback = callback;
    }

    public void connectForMultipart() throws IOException {
        con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("POST");
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    public void addFormPart(String name, String value) throws IOException {
        write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + value + "\r\n");
    }

    public void addFilePart(String fieldName, String fileName, byte[] data) throws IOException {
        // The type comes from the file name's extension; an unknown one falls back to
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(fileName);
        write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
        // File bytes go in unchanged between the part header and the trailing CRLF.
        body.write(data);
        write("\r\n");
    }

    public void finishMultipart() throws IOException {
        write("--" + boundary + "--\r\n");
        byte[] all = body.toByteArray();
        // Fixed-length mode sends the Content-Length up front instead of having the connection
        // buffer the body again; it must be set before getOutputStream.
        con.setFixedLengthStreamingMode(all.length);
        try (OutputStream out = con.getOutputStream()) {
            int last = -1;
            for (int sent = 0; sent < all.length; ) {
                int n = Math.min(8192, all.length - sent);
                out.write(all, sent, n);
                sent += n;
                // For a 20000-byte body, chunks of 8192, 8192 and 3616 bytes report 40, 81 and
                // 100. The long product keeps sent * 100 from overflowing on bodies above about 21
                // MB.
                int percent = (int) (sent * 100L / all.length);
                // Comparing with last reports each percent at most once, even when several chunks
                // round to the same value.
                if (callback != null && percent != last) callback.PIA_Upload_CallBack_uploadProgress(percent);
                last = percent;
            }
        }
    }

    public String getResponse() throws IOException {
        try {
            int status = con.getResponseCode();
            // A status of 400 or above throws before the body is read; the finally still
            // disconnects.
            if (status >= 400) throw new IOException("HTTP " + status + " from " + url);
            try (InputStream in = con.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) answer.write(buf, 0, n);
                return answer.toString("UTF-8");
            }
        } finally {
            con.disconnect();
        }
    }

    private void write(String s) throws IOException {
        body.write(s.getBytes(StandardCharsets.UTF_8));
    }
}
