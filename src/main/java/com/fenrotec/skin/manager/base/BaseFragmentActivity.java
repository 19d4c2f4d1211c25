package com.fenrotec.skin.manager.base;

import android.support.v4.app.FragmentActivity;

/**
 * The base of the SDK's screens: a support FragmentActivity, so that their pages are support
 * fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
