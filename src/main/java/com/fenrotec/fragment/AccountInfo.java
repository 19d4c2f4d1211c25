/*
 * Reads the user centre's static instance when its view is made and shows the bound mobile from
 * it. When a button is tapped, it runs the reset task or the reload task on the UI thread.
 */
package com.fenrotec.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrotec.manager.SliderBarV2Manager;
import com.fenrotec.utils.ResourceUtils;

/**
 * The account's strip in the user centre: the bound mobile, a change of it on the centre's page
 * (ResetMobileTask), and a reload of the page (SliderBarReloadTask).
 */
public class AccountInfo extends BaseFragment implements View.OnClickListener {
	/** The user centre whose user this is. */
	SliderBarV2Manager owner;
	private View reset;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Taken from the static instance, so SliderBarV2Manager must already exist;
		// GameSliderBarActivityV2 creates it before adding this fragment.
		owner = SliderBarV2Manager.instance;
		// The mobile line shows "-" when owner.mobile is null or empty, since TextUtils.isEmpty
		// covers both cases.
		View view = inflater.inflate(ResourceUtils.getResourceId(activity, "R.layout.qg_account_info"), container, false);
		((TextView) view.findViewById(ResourceUtils.getResourceId(activity, "R.id.qg_account_mobile"))).setText(getString(
				ResourceUtils.getResourceId(activity, "R.string.qg_account_mobile"), TextUtils.isEmpty(owner.mobile) ? "-" : owner.mobile));
		reset = view.findViewById(ResourceUtils.getResourceId(activity, "R.id.qg_account_reset"));
		reset.setOnClickListener(this);
		view.findViewById(ResourceUtils.getResourceId(activity, "R.id.qg_account_reload")).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		// Only reset is told apart by reference; the other listened view, reload, runs
		// SliderBarReloadTask.
		activity.runOnUiThread(view == reset ? new ResetMobileTask(this) : new SliderBarReloadTask(this));
	}
}
