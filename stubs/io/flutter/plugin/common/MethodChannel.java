// Stand-in for Flutter's MethodChannel (the Flutter engine is not rebuilt here): the handler is
// handed to the messenger, where the host's part calls it.
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        // Stored unwrapped: a throwing handler's exception reaches its caller, where Flutter
        // answers an error.
        messenger.setMessageHandler(name, handler);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void notImplemented();

        /** The call failed; a host that does not take errors leaves this out and drops them. */
        default void error(String errorCode, String errorMessage, Object errorDetails) {
        }
    }
}
