package com.fenrotec.fragment;

import android.content.Context;

/**
 * A page of the SDK that works on the user centre; the page's activity is the one its tasks
 * (SliderBarReloadTask, SliderBarStopTask, UtilsTask, ResetMobileTask) act from.
 */
public class BaseFragment extends ContentFragment {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }
}
