/*
 * Parses one HTTP response from a stream: the status line, then headers up to the first blank
 * line, then a body of Content-Length UTF-8 bytes read as characters. The constructor does all the
 * reading, and getBody only returns the result. body stays null when the response has no
 * Content-Length header.
 */
package com.meltatia.webview;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class HttpResponse {
    private HashMap<String, String> headers;
    private String body = null;

    public HttpResponse(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        // The code is parsed from the second space-separated token, e.g. 200 from "HTTP/1.1 200
        // OK", but it is not kept.
        readStatusCode(reader);
        this.headers = this.readHeaders(reader);
        // Header names are matched case-sensitively, so only this exact spelling is found.
        String contentLength = this.headers.get("Content-Length");
        if (contentLength != null) {
            this.body = this.readBody(reader, Integer.parseInt(contentLength));
        }

    }

    public String getBody() {
        return this.body;
    }

    private String readBody(BufferedReader reader, int length) throws IOException {
        StringBuilder builder = new StringBuilder();
        // Content-Length counts UTF-8 bytes, not characters.
        int byteCount = 0;
        // Counts UTF-8 bytes per character, e.g. "aéb" totals 1 + 2 + 1 = 4; a surrogate pair is
        // read as one character of 4 bytes.
        while (byteCount < length) {
            int read = reader.read();
            if (Character.isHighSurrogate((char) read)) {
                read = Character.toCodePoint((char) read, (char) reader.read());
            }
            String chunk = new String(Character.toChars(read));
            byteCount += chunk.getBytes("UTF-8").length;
            builder.append(chunk);
        }

        return builder.toString();
    }

    private HashMap<String, String> readHeaders(BufferedReader reader) throws IOException {
        HashMap<String, String> headers = new HashMap<>();

        // Stops at the first blank or whitespace-only line, or at end of stream.
        for(String line = reader.readLine(); line != null && line.trim().length() > 0; line = reader.readLine()) {
            String[] parts = line.split(":");
            headers.put(parts[0], parts[1]);
        }

        return headers;
    }

    private int readStatusCode(BufferedReader reader) throws IOException {
        String statusLine = reader.readLine();
        return Integer.parseInt(statusLine.split(" ")[1]);
    }
}
