/*
 * Slider bar confirmation dialog built on AlertDialog with no fragment; unlike the pay dialog,
 * dismissing it triggers nothing.
 */
package com.fenrotec.manager;

import android.content.Context;

import com.fenrotec.fragment.ContentFragment;
import com.fenrotec.view.AlertDialog;

final class SliderBarConfirmDialog extends AlertDialog {
    SliderBarConfirmDialog(SliderBarV2Manager sliderBarV2Manager, Context context, ContentFragment contentFragment, String title, String content, String yes, String no) {
        super(context, null, title, content, yes, no);
    }

    @Override
    public final void onDismiss() {

    }
}
