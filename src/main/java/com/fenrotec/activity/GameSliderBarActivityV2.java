/*
 * SliderBarV2Manager builds this activity's content before the account fragment is placed in its
 * qg_slider_top container.
 */
package com.fenrotec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenrotec.fragment.AccountInfo;
import com.fenrotec.manager.SliderBarV2Manager;
import com.fenrotec.utils.ResourceUtils;

/**
 * The user centre's screen: SliderBarV2Manager's panel, with the account's strip (AccountInfo) in
 * its top bar. Back from the bind screen (request 10001), the page is loaded again.
 */
public class GameSliderBarActivityV2 extends FragmentActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SliderBarV2Manager.getInstance(this).initView();
    // On re-creation the fragment manager restores AccountInfo by itself, so adding it again would
    // stack a second copy.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction().add(ResourceUtils.getResourceId(this, "R.id.qg_slider_top"), new AccountInfo()).commit();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 10001) {
      // Any result code triggers the reload, including a cancelled bind; the static webView is the
      // manager's current page.
      SliderBarV2Manager.webView.reload();
    }
  }
}
