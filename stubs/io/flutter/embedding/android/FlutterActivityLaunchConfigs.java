// Stand-in for the Flutter embedding's launch settings (the Flutter engine is not rebuilt here).
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    public enum BackgroundMode {
        opaque,
        transparent
    }
}
