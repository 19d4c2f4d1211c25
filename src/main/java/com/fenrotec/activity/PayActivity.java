/*
 * Lists the pay types that PayManager holds for the current order as buttons. Every user action
 * and every returned result goes back to PayManager, which owns the order and the pay callback.
 */
package com.fenrotec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotec.entity.PayType;
import com.fenrotec.manager.PayManager;
import com.fenrotec.utils.ResourceUtils;

/**
 * The pay screen: the order, a button for each pay type open to it, and close, which cancels the
 * pay. The pages it opens (the H5 pay page, the pay-success screen) answer it here.
 */
public class PayActivity extends Activity implements View.OnClickListener {
  private View close;

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(ResourceUtils.getResourceId(this, "R.layout.qg_pay_activity"));
    PayManager manager = PayManager.getInstance();
    ((TextView) findViewById(ResourceUtils.getResourceId(this, "R.id.qg_pay_goods"))).setText(manager.goodsName + "  ¥" + manager.amount);
    LinearLayout types = (LinearLayout) findViewById(ResourceUtils.getResourceId(this, "R.id.qg_pay_types"));
    for (PayType type : manager.getPayTypes()) {
      Button button = new Button(this);
      button.setText(type.getName());
      // The pay type id is stored as a boxed Integer tag and read back with a cast in onClick.
      button.setTag(type.getPaytypeid());
      button.setOnClickListener(this);
      types.addView(button);
    }
    close = findViewById(ResourceUtils.getResourceId(this, "R.id.qg_pay_close"));
    close.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    // Compared by reference: any view other than close is one of the pay type buttons.
    if (view == close) {
      onBackPressed();
    } else {
      PayManager.getInstance().startPay(this, (Integer) view.getTag());
    }
  }

  @Override
  public void onBackPressed() {
    // The cancel is reported through onFailed with the pay-cancel text before the screen closes;
    // the close button takes the same path.
    PayManager.getInstance().payCallback.onFailed(getString(ResourceUtils.getResourceId(this, "R.string.toast_text_paycancel")));
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only the request code is passed on; the result code and the data are not read.
    PayManager.getInstance().onActivityResult(requestCode);
  }
}
