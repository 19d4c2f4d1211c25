/*
 * Opens the pay page in a JavaScript-enabled WebView and arms one Timer for the whole visit; the
 * timer is cancelled when the activity is destroyed.
 */
package com.fenrotec.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenrotec.config.ApiConfig;
import com.fenrotec.utils.ResourceUtils;

import java.util.Collections;
import java.util.Timer;

/**
 * The WeChat H5 pay page of an order (extra "url", the channel's site as its Referer). The page
 * hands the pay to the WeChat app through a weixin:// link. Back closes it; PayTimeoutTask closes
 * it with result 1 once the page has been open for timeout ms.
 */
public class WeChatWebPayActivity extends Activity {
  /** How long the page stays open, in ms (a setting). */
  public static long timeout = 5 * 60 * 1000;
  /**
   * A Timer runs its task on its own thread, not on the UI thread.
   */
  private final Timer timer = new Timer();

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    WebView webView = new WebView(this);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith("weixin://")) {
          // Returning false lets the WebView load ordinary pages itself; returning true below
          // stops it from trying a scheme it cannot open.
          return false;
        }
        try {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
          // Without an app for the link, the page stays open and only a toast is shown.
          ResourceUtils.showToast(WeChatWebPayActivity.this, getString(ResourceUtils.getResourceId(WeChatWebPayActivity.this, "R.string.qg_pay_need_wechat")));
        }
        return true;
      }
    });
    setContentView(webView);
    webView.loadUrl(getIntent().getStringExtra("url"), Collections.singletonMap("Referer", ApiConfig.baseUrl));
    // timeout is read here, so a new value applies only to pages opened afterwards; the default
    // works out to 300000 ms.
    timer.schedule(new PayTimeoutTask(this), timeout);
  }

  @Override
  protected void onDestroy() {
    // Cancelling stops a pending PayTimeoutTask from running after the page has already been
    // closed with back.
    timer.cancel();
    super.onDestroy();
  }
}
