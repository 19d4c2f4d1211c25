package com.fenrotec.fragment;

import com.fenrotec.manager.SliderBarV2Manager;

final class SliderBarReloadTask implements Runnable {
	SliderBarReloadTask(BaseFragment paramBaseFragment) {
	}

	@Override
	public final void run() {
		// Makes sure the manager exists before its web view is reloaded
		SliderBarV2Manager
				.getInstance(ContentFragment.activity);

		// The web view is read as a static field, not through the instance fetched above.
		SliderBarV2Manager.webView.reload();
	}
}
