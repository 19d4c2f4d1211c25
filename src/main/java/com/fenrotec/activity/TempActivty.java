/*
 * Chooses its page from the launching intent, and sets the content layout after BaseActivity's own
 * onCreate has run.
 */
package com.fenrotec.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenrotec.fragment.PhoneBindFragment;
import com.fenrotec.fragment.login.LoginFragment;

/**
 * The SDK's login screen and the pages opened after a login. With no "from" extra (LoginManager2's
 * login with no saved account) it shows the login page; the try-play and certification steps of
 * the silent login (slienceLogin_tryplay, slienceLogin_cert) and the user centre's bind prompt
 * (slider_mobile_bind_user) open the bind-phone page.
 */
public class TempActivty extends BaseActivity {
  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // The layout is looked up by name at run time through BaseActivity's getResourceId.
    setContentView(getResourceId("R.layout.qg_activity_layout"));
  }

  @Override
  protected final Fragment createFragment() {
    // Only null is checked, so any "from" value, even an unknown one, opens PhoneBindFragment.
    return getIntent().getStringExtra("from") == null ? new LoginFragment() : new PhoneBindFragment();
  }
}
