/*
 * Hosts a DownloadFragment in the shared layout, and on every finish returns result code 1111 with
 * its launching intent to the caller.
 */
package com.fenrotec.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenrotec.fragment.pages.DownloadFragment;

public class DownloadActivity extends BaseActivity {
  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(getResourceId("R.layout.qg_activity_layout"));
  }

  @Override
  protected final Fragment createFragment() {
    return new DownloadFragment();
  }

  @Override
  public void finish() {
    setResult(1111, getIntent());
    super.finish();
  }
}
