package com.fenrotec.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

// SKELETON (issue 15 fills it)
public class ContentFragment extends Fragment {
    public static FragmentActivity activity;

    public void setToken(Object token) {
    }

    public void handleBack() {
    }

    public boolean canGoBack() {
        return true;
    }

    public void onShow() {
    }
}
