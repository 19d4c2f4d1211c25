/*
 * Gives the tests two entry points into the app: launch starts the manifest's launcher activity
 * with a fresh channel server behind the API base URL, and callDart sends a method call to the
 * handler that activity's Flutter engine registered, then runs the main looper so the reply is in.
 * Both rely on the static screen field, so launch must run before callDart or jumpToGame; engine
 * reaches the protected getter by reflection.
 */
package com.zalvidor.shentu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenrotec.config.ApiConfig;
import com.fenrotec.server.ChannelServer;
import com.zalvidor.game.activity.STGameActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part, for the start command and the tests: Android launches the app, Dart calls its
 * channel. No more than that.
 */
public class Host {
    /** The channel server's stand-in that the app is pointed at; a new one, with no accounts, each launch. */
    public static ChannelServer channel;
    /** The Flutter screen launched last, where Dart runs. */
    private static Activity screen;

    /** Starts the activity that the manifest names MAIN/LAUNCHER, as the home screen would. */
    public static Activity launch() throws Exception {
        // Stops the previous server so that each launch starts against a new one.
        if (channel != null) {
            channel.stop();
        }
        channel = ChannelServer.start();
        // Set before the activity starts, so requests made during startup already reach the new
        // server.
        ApiConfig.baseUrl = channel.url();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class is resolved by name from the intent the package manager built; a
        // class that is not an Activity fails asSubclass with a ClassCastException.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume, so its engine and channel
        // exist by the time this returns.
        return screen = Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** The engine a Flutter screen shows (the embedding keeps its getter protected). */
    public static FlutterEngine engine(Activity flutterScreen) {
        try {
            Method engine = FlutterActivity.class.getDeclaredMethod("getFlutterEngine");
            engine.setAccessible(true);
            // Any reflective failure is rethrown as IllegalStateException, and the cast expects
            // the activity to be a FlutterActivity.
            return (FlutterEngine) engine.invoke(flutterScreen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Dart's call on the channel that the Flutter screen registered; answers what the app replied. */
    public static Object callDart(String method, Object arguments) {
        // Stays null when the handler calls neither success nor notImplemented, so a null return
        // can also mean that no reply came.
        Object[] reply = {null};
        MethodChannel.MethodCallHandler handler = engine(screen)
                .getDartExecutor().getMessageHandler("com.hzyotoy.dms/native.to.flutter");
        handler.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void notImplemented() {
                reply[0] = "notImplemented";
            }
        });
        // Runs the tasks the handler posted to the main thread, such as started activities, before
        // the reply is read.
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    /** Dart's jumpToGame with the given hookType, then the game screen that the app asked Android for. */
    public static STGameActivity jumpToGame(Activity launcher, String hookType) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("wxAppId", "wx0123456789abcdef");
        arguments.put("agentId", "17");
        arguments.put("showVerName", "1.0.3");
        arguments.put("hookType", hookType);
        callDart("jumpToGame", arguments);
        // Builds the game activity from the intent the app actually started, so its extras are the
        // ones jumpToGame produced.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(STGameActivity.class, next).setup().get();
    }
}
