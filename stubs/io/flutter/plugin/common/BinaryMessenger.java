// Stand-in for Flutter's BinaryMessenger (the Flutter engine is not rebuilt here).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
