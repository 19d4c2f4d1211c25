// Stand-in for TapSDK's image loader (closed): shows the placeholder, downloads the URL on a
// background thread and shows the picture with rounded corners; on failure the placeholder stays.
package com.tds.common.widgets.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * A builder whose load, placeholder and roundCornerDp only record values; into reads them once,
 * and each into call starts its own thread.
 */
public class TdsImage {
    private final Context context;
    private String url;
    private int placeholder;
    private int cornerDp;

    private TdsImage(Context context) {
        this.context = context;
    }

    public static TdsImage get(Context context) {
        return new TdsImage(context);
    }

    public TdsImage load(String url) {
        this.url = url;
        return this;
    }

    public TdsImage placeholder(int resId) {
        this.placeholder = resId;
        return this;
    }

    public TdsImage roundCornerDp(int dp) {
        this.cornerDp = dp;
        return this;
    }

    public void into(final ImageView view) {
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        return;
                    }
                    final RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                    // Radius in pixels is dp times density, e.g. 8 dp at density 2 gives 16.
                    d.setCornerRadius(cornerDp * context.getResources().getDisplayMetrics().density);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageDrawable(d);
                        }
                    });
                } catch (Exception e) {
                    Log.w("TdsImage", "not loaded: " + url, e);
                }
            }
        }, "TdsImage").start();
    }
}
