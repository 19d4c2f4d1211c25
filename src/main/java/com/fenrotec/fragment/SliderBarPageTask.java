/*
 * Runnable that, when run, hands ContentFragment's stored activity and 3 to SdkUtils' open, so a
 * page must have attached by then.
 */
package com.fenrotec.fragment;

import com.fenrotec.utils.SdkUtils;

final class SliderBarPageTask implements Runnable {
	SliderBarPageTask(BaseFragment fragment) {
	}

	@Override
	public final void run() {
		// Opens through SdkUtils with ContentFragment's static activity and fixed argument 3.
		SdkUtils.getInstance().open(ContentFragment.activity, 3);
	}
}
