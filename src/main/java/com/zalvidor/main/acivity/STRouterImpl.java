/*
 * Opens STMainActivity on the shared cached engine, under the same id FlutterUtil stores it with,
 * with an opaque background.
 */
package com.zalvidor.main.acivity;

import android.content.Context;

import com.zalvidor.commonlib.serice.STRouterInterface;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

public class STRouterImpl implements STRouterInterface {
    @Override
    public void startSTMainActivity(Context context) {
        context.startActivity(STMainActivity
                .withCachedEngine("shentu_engine_id")
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
                .build(context)
        );
    }
}
