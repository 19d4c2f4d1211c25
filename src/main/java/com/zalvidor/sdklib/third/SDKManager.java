/*
 * Keeps one shared list of third-party SDK delegates. A caller first stores the game server data
 * with withGameServerData, then startInit rebuilds the list from that data and initialises the
 * delegates that allow it; onEvent later forwards each event to every delegate in the list.
 */
package com.zalvidor.sdklib.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalvidor.commonlib.utils.LogUtil;
import com.zalvidor.sdklib.yidun.YiDunDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Third-party SDK manager: creates the third-party delegates with the game server's data,
 * initialises those that can be, and hands every event to all of them.
 */
public class SDKManager {
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static SDKManager instance;
    /**
     * Rebuilt by each startInit and empty before the first one, so events sent earlier reach no
     * delegate.
     */
    private final List<IThirdSDKDelegate> delegates = new ArrayList<>();
    /**
     * Defaults used when startInit runs without withGameServerData: group "0", server and agent 0.
     */
    private String gameGroupId = "0";
    private int gameServerId;
    private int gameAgentId;

    public static SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    /**
     * Returns this so the call chains into startInit, e.g. withGameServerData("12", 305,
     * 7).startInit(activity) builds the YiDun delegate with "12", "305" and "7".
     */
    public SDKManager withGameServerData(String gameGroupId, int gameServerId, int gameAgentId) {
        this.gameGroupId = gameGroupId;
        this.gameServerId = gameServerId;
        this.gameAgentId = gameAgentId;
        return this;
    }

    public void startInit(Activity activity) {
        // Clearing first makes a repeated startInit replace the delegates instead of adding a
        // second YiDun delegate.
        delegates.clear();
        delegates.add(new YiDunDelegate(activity, gameGroupId, String.valueOf(gameServerId), String.valueOf(gameAgentId)));
        for (IThirdSDKDelegate delegate : delegates) {
            // A delegate that declines init stays in the list and still receives onEvent.
            if (delegate.isCanInit()) {
                delegate.init(activity);
            }
        }
    }

    /**
     * extra goes unchanged to each delegate, in list order.
     */
    public void onEvent(Context context, SDKEvent event, String... extra) {
        LogUtil.print("SDKManager onEvent " + event + " to " + delegates.size() + " delegates");
        for (IThirdSDKDelegate delegate : delegates) {
            delegate.onEvent(context, event, extra);
        }
    }

    // The delegates have no lifecycle hooks: these are the places the screens report it.
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    public void onActivityDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
