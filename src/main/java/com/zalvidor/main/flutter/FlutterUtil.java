/*
 * Creates the app's single cached Flutter engine on the first call and returns that same engine on
 * every later call.
 */
package com.zalvidor.main.flutter;

import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterUtil {
    @NonNull
    public static FlutterEngine buildFlutterEngine(Context context) {
        FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get("shentu_engine_id");
        if (flutterEngine == null) {
            // 实例化FlutterEngine
            flutterEngine = new FlutterEngine(context);
            // Stored before returning, so later calls, and a launch by this cached engine id, find
            // this instance.
            FlutterEngineCache.getInstance().put("shentu_engine_id", flutterEngine);
        }
        return flutterEngine;
    }
}
