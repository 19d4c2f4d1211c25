/*
 * Wraps one DevTools target from the /json/list reply and drives it over a WebSocket. connect
 * opens a fresh local socket, upgrades it and calls onOpen; after that, the dispatch, insert and
 * evaluate methods send Input and Runtime commands. sendJson drops any command sent before connect
 * has created the WebSocket. Once a ContextListener is set and Runtime is enabled, each
 * executionContextCreated event passes its context id to the listener, so the caller can then run
 * evaluateScript in that context.
 */
package com.meltatia.webview;

import android.net.LocalSocket;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.HashSet;

import com.meltatia.android_websockets.LocalSocketChannel;
import com.meltatia.android_websockets.WebSocketClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One DevTools target. Commands are JSON objects with per-instance increasing ids, sent over the
 * page's own local socket.
 */
public class DevToolsPage {
    /**
     * Shared virtual-keyboard map that pressKey uses to turn characters into Android key codes.
     */
    private static KeyCharacterMap keyCharacterMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
    private String id;
    private int messageCounter = 0;
    private LocalSocket socket;
    private WebSocketClient webSocket;
    /**
     * Ids of targets whose WebSocket is open, shared by all instances; isConnected is true for any
     * object whose id is in the set.
     */
    private static HashSet<String> connectedIds = new HashSet<>();
    private String url;
    private String webSocketDebuggerUrl;
    private DevToolsPage.ContextListener contextListener;

    /**
     * id and url are required, and getString throws JSONException if either is absent;
     * webSocketDebuggerUrl stays null when missing.
     */
    public DevToolsPage(JSONObject json, LocalSocket socket) throws JSONException {
        this.id = json.getString("id");
        this.url = json.getString("url");
        if (json.has("webSocketDebuggerUrl")) {
            this.webSocketDebuggerUrl = json.getString("webSocketDebuggerUrl");
        }

        this.socket = socket;
    }

    public void connect(DevToolsPage.OpenListener openListener) {
        // A target listed without a debugger URL cannot be connected; openListener is not called.
        if (this.webSocketDebuggerUrl == null) {
            return;
        }
        String webSocketPath = this.webSocketDebuggerUrl.substring(5);
        // Each page upgrades its own new connection: the listing's socket can carry only one page.
        try {
            this.socket = DevToolsClient.openSocket();
        } catch (java.io.IOException e) {
            Log.e("DevToolsPage", "Could not open a DevTools connection", e);
            return;
        }
        LocalSocketChannel socketWrapper = new LocalSocketChannel(this.socket);
        WebSocketClient.Listener listener = new WebSocketClient.Listener() {
            public void onMessage(String message) {
                try {
                    // The substring test avoids JSON parsing for the many messages that are not
                    // context events; the method name is then checked exactly.
                    if (DevToolsPage.this.contextListener == null || !message.contains("Runtime.executionContextCreated")) {
                        return;
                    }

                    JSONObject json = new JSONObject(message);
                    if (!json.getString("method").equals("Runtime.executionContextCreated")) {
                        return;
                    }

                    int contextId = json.getJSONObject("params").getJSONObject("context").getInt("id");
                    DevToolsPage.this.contextListener.onContextCreated(contextId);
                } catch (JSONException e) {
                    Log.e("DevToolsPage", "An exception occurred while handling the message", e);
                }

            }

            public void onConnect() {
                // The id is added before onOpen, so isConnected already returns true inside the
                // listener.
                DevToolsPage.connectedIds.add(DevToolsPage.this.id);
                openListener.onOpen();
            }

            public void onDisconnect(int code, String reason) {
                if (DevToolsPage.connectedIds.contains(DevToolsPage.this.id)) {
                    DevToolsPage.connectedIds.remove(DevToolsPage.this.id);
                }

            }

            public void onError(Exception error) {
            }

            public void onMessage(byte[] data) {
            }
        };
        this.webSocket = new WebSocketClient(socketWrapper, webSocketPath, listener);
        this.webSocket.connect();
    }

    public void disconnect() {
        // A page that never connected has no WebSocket to close.
        if (this.webSocket != null) {
            this.webSocket.disconnect();
        }
    }

    /**
     * Sends the string as keyDown then keyUp. The key code comes from the first KeyEvent the
     * virtual keyboard map yields, e.g. "a" gives KEYCODE_A. When the map yields no events the
     * code is 0, and nativeVirtualKeyCode is then left out.
     */
    public void pressKey(String key) {
        int keyCode = 0;
        KeyEvent[] events = keyCharacterMap.getEvents(key.toCharArray());
        if (events != null && events.length != 0) {
            keyCode = events[0].getKeyCode();
        }

        this.dispatchKeyEvent(keyCode, 0, key, 0, key, "keyDown");
        this.dispatchKeyEvent(keyCode, 0, key, 0, key, "keyUp");
    }

    public void dispatchKeyPress(int nativeKeyCode, int windowsKeyCode, String key, int modifiers, String text) {
        this.dispatchKeyEvent(nativeKeyCode, windowsKeyCode, key, modifiers, text, "keyDown");
        this.dispatchKeyEvent(nativeKeyCode, windowsKeyCode, key, modifiers, text, "keyUp");
    }

    /**
     * Zero key codes and null text are left out of params rather than sent as 0 or null; key and
     * modifiers are always sent.
     */
    public void dispatchKeyEvent(int nativeKeyCode, int windowsKeyCode, String key, int modifiers, String text, String type) {
        try {
            JSONObject params = new JSONObject();
            params.put("type", type);
            if (nativeKeyCode != 0) {
                params.put("nativeVirtualKeyCode", nativeKeyCode);
            }

            if (windowsKeyCode != 0) {
                params.put("windowsVirtualKeyCode", windowsKeyCode);
            }

            params.put("key", key);
            params.put("modifiers", modifiers);
            if (text != null) {
                params.put("text", text);
            }

            this.sendCommand("Input.dispatchKeyEvent", params);
        } catch (JSONException e) {
            Log.e("DevToolsPage", "An exception was thrown while dispatching a key event", e);
        }

    }

    /**
     * buttons is the pressed-button bit mask derived from button: left 1, right 2, middle 4, and
     * any other value, such as "none", 0.
     */
    public void dispatchMouseEvent(int x, int y, String type, String button, int clickCount) {
        try {
            JSONObject params = new JSONObject();
            params.put("type", type);
            params.put("x", x);
            params.put("y", y);
            params.put("button", button);
            int buttons = 0;
            if (button.equals("left")) {
                buttons = 1;
            } else if (button.equals("right")) {
                buttons = 2;
            } else if (button.equals("middle")) {
                buttons = 4;
            }

            params.put("buttons", buttons);
            params.put("clickCount", clickCount);
            this.sendCommand("Input.dispatchMouseEvent", params);
        } catch (JSONException e) {
            Log.e("DevToolsPage", "An exception was thrown while dispatching a mouse event", e);
        }

    }

    /**
     * Sent without params; the page emits executionContextCreated events only after this.
     */
    public void enableRuntime() {
        try {
            this.sendCommand("Runtime.enable", null);
        } catch (Exception e) {
            Log.e("DevToolsPage", "An exception was thrown while enabling runtime events", e);
        }

    }

    public void evaluateScript(int contextId, String expression) {
        try {
            JSONObject params = new JSONObject();
            params.put("expression", expression);
            params.put("contextId", contextId);
            this.sendCommand("Runtime.evaluate", params);
        } catch (JSONException e) {
            Log.e("DevToolsPage", "An exception was thrown while evaluating the script", e);
        }

    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Every page holds the listing's socket until connect gives it its own.
     */
    public static ArrayList<DevToolsPage> parseTargets(String json, LocalSocket socket) throws JSONException {
        JSONArray array = new JSONArray(json);
        ArrayList<DevToolsPage> pages = new ArrayList<>();

        for(int i = 0; i < array.length(); ++i) {
            pages.add(new DevToolsPage(array.getJSONObject(i), socket));
        }

        return pages;
    }

    public void insertText(String text) {
        try {
            JSONObject params = new JSONObject();
            params.put("text", text);
            this.sendCommand("Input.insertText", params);
        } catch (JSONException e) {
            Log.e("DevToolsPage", "An exception was thrown while inserting text", e);
        }

    }

    public boolean isConnected() {
        return connectedIds.contains(this.id);
    }

    public void setContextListener(DevToolsPage.ContextListener contextListener) {
        this.contextListener = contextListener;
    }

    /**
     * Builds {"id", "method", "params"} and leaves params out when null. Ids start at 1 and rise
     * by one for each command built on this page, e.g. the third command carries id 3.
     */
    private JSONObject createCommand(String method, JSONObject params) throws JSONException {
        JSONObject command = new JSONObject();
        command.put("id", this.nextMessageId());
        command.put("method", method);
        if (params != null) {
            command.put("params", params);
        }

        return command;
    }

    private int nextMessageId() {
        return ++this.messageCounter;
    }

    private void sendCommand(String method, JSONObject params) throws JSONException {
        this.sendJson(this.createCommand(method, params));
    }

    /**
     * Silently drops the command when connect has not created a WebSocket.
     */
    private void sendJson(JSONObject json) {
        if (this.webSocket != null) {
            this.webSocket.send(json.toString());
        }

    }

    /**
     * Called from the WebSocket listener with the id of each newly created execution context.
     */
    public interface ContextListener {
        void onContextCreated(int contextId);
    }

    public interface OpenListener {
        void onOpen();
    }
}
