/*
 * Runnable that starts the slider-bar manager for the activity ContentFragment last stored, read
 * when it runs rather than when it is built.
 */
package com.fenrotec.fragment;

import com.fenrotec.manager.SliderBarV2Manager;

final class SliderBarStartTask implements Runnable {
	SliderBarStartTask(BaseFragment fragment) {
	}

	@Override
	public final void run() {
		// Starts the slider-bar manager obtained for ContentFragment's static activity.
		SliderBarV2Manager
				.getInstance(ContentFragment.activity).start();
	}
}
