package com.fenrotec.activity;

import android.app.Activity;

// SKELETON (issue 15 fills it)
public class TempActivty extends Activity {
}
