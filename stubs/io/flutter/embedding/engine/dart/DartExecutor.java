// Stand-in for the Flutter DartExecutor (no Dart VM runs here). It keeps each channel's handler,
// so the host's part (the start command, the tests) can call a channel as Dart would.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    public MethodChannel.MethodCallHandler getMessageHandler(String channel) {
        return handlers.get(channel);
    }

    public static class DartEntrypoint {
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }
}
