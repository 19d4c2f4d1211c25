// Stand-in for Flutter's MethodCall (the Flutter engine is not rebuilt here).
package io.flutter.plugin.common;

import java.util.Map;

public class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        if (arguments == null) {
            return null;
        }
        // Flutter's MethodCall also reads a JSONObject here; this stub throws for it.
        throw new ClassCastException("arguments are not a map: " + arguments);
    }
}
