/*
 * Lets shared code open the main screen through an implementation supplied elsewhere.
 */
package com.zalvidor.commonlib.serice;

import android.content.Context;

/**
 * Router: opens the main (Flutter) screen without a link to its module
 */
public interface STRouterInterface {
    void startSTMainActivity(Context context);
}
