package com.fenrotec.activity;

import android.app.Activity;

// SKELETON (issue 18 fills it)
public class GameSliderBarActivityV2 extends Activity {
}
