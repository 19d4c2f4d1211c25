/*
 * Shows a result line and the current order from PayManager, then finishes and hands its own
 * intent back as the result.
 */
package com.fenrotec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrotec.manager.PayManager;
import com.fenrotec.utils.ResourceUtils;

/**
 * The pay-success screen: the extra "result" ("success") picks its text (qg_pay_success), under it
 * the order; done, or back, returns to the pay screen.
 */
public class QGPaySuccessActivity extends Activity implements View.OnClickListener {
  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(ResourceUtils.getResourceId(this, "R.layout.qg_pay_success"));
    PayManager manager = PayManager.getInstance();
    ((TextView) findViewById(ResourceUtils.getResourceId(this, "R.id.qg_pay_success_text"))).setText(
        getString(ResourceUtils.getResourceId(this, "R.string.qg_pay_" + getIntent().getStringExtra("result"))) + "\n" + manager.goodsName + "  ¥" + manager.amount);
    findViewById(ResourceUtils.getResourceId(this, "R.id.qg_pay_success_done")).setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    // Returning the launching intent lets the pay screen read the same "result" extra back.
    setResult(RESULT_OK, getIntent());
    finish();
  }
}
