package com.fenrotec.fragment;

/**
 * A page of the SDK that works on the user centre; the page's activity is the one its tasks
 * (SliderBarReloadTask, SliderBarStartTask, SliderBarPageTask, ResetMobileTask) act from.
 */
public class BaseFragment extends ContentFragment {
}
