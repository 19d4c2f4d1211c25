/*
 * Starts the download as soon as the view exists, using the launch intent's url and path, and
 * updates the bar and the percent label from RequestManager's progress callback.
 */
package com.fenrotec.fragment.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrotec.fragment.ContentFragment;
import com.fenrotec.manager.RequestManager;

/**
 * The download screen's page: downloads the launch intent's "url" to its "path" with the
 * progress shown, and closes the screen once the file is whole; an error stays on the page.
 */
public class DownloadFragment extends ContentFragment {
	public DownloadFragment() {
		super("qg_fragment_download");
	}

	@Override
	public void onViewCreated(View root, Bundle state) {
		final ProgressBar progress = view("qg_download_progress");
		final TextView status = view("qg_download_status");
		// Kept in a final local so the callback can close this screen once the file is complete.
		final Activity screen = getActivity();
		Intent intent = screen.getIntent();
		RequestManager.getInstance().downloadFile(intent.getStringExtra("url"), intent.getStringExtra("path"), new RequestManager.ResponseCallback() {
			@Override
			public void onError(String message) {
				status.setText(message);
			}

			@Override
			public void onProgress(int percent, int current, int total) {
				progress.setProgress(percent);
				status.setText(percent + "%");
				// For example, onProgress(100, ...) shows 100% and closes the screen, while an
				// error leaves its message showing and the screen open.
				if (percent >= 100) {
					screen.finish();
				}
			}
		});
	}
}
