/*
 * A text view that styles itself as a square button, adds itself to the activity's content on
 * show, and starts the user centre through SliderBarV2Manager when tapped.
 */
package com.fenrotec.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrotec.manager.SliderBarV2Manager;
import com.fenrotec.utils.ResourceUtils;

/**
 * The user centre's entry on the screen after a login: a mark on the left edge that opens the
 * panel when tapped.
 */
public class FloatView extends TextView implements View.OnClickListener {
    private final Activity activity;

    public FloatView(Activity activity) {
        super(activity);
        this.activity = activity;
        setText(ResourceUtils.getResourceId(activity, "R.string.qg_float_view"));
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF3F51B5);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
    }

    /** Puts the mark on its activity's screen, once. */
    public void show() {
        // A view can have only one parent, so a second show does nothing instead of adding the
        // view again.
        if (getParent() == null) {
            // 48 dp converted to pixels and truncated: density 2.75 gives 132 px.
            int size = (int) (48 * getResources().getDisplayMetrics().density);
            activity.addContentView(this, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        }
    }

    @Override
    public void onClick(View view) {
        SliderBarV2Manager.getInstance(activity).start();
    }
}
