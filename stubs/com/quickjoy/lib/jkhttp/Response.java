// Stand-in for the closed HTTP library's response (not served): the status code and body text of
// one channel-server reply, which the SDK's request pool fills.
package com.quickjoy.lib.jkhttp;

public class Response {
    public final int code;
    public final String body;

    public Response(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
