// Stand-in for TapSDK's round image view (closed): a plain ImageView; TdsImage rounds the picture.
package com.tds.common.widgets.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TdsRoundImageView extends ImageView {
    public TdsRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
