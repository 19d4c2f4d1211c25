/*
 * init keeps the listener and a new InitMessageHandler in static fields and queues one job on the
 * single-thread executor. If the manifest's version is newer than the saved one, the job sums HEAD
 * content lengths into a total and downloads each file, posting message 1 after every buffer. It
 * then posts 2 and 0, or posts -1 with the error text when an IOException ends it. Every message
 * carries the one shared DownloadProgress as obj.
 */
package com.fenrotec.utils;

import android.content.Context;
import android.os.Handler;

import com.fenrotec.manager.RequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Brings a game's files up to an update manifest: when the manifest's version is newer than the
 * one installed, downloads each file it lists into the app's files, under a folder named after the
 * manifest, and then keeps the version. The listener hears onProgress(percent, bytes done, bytes in
 * all) on the main thread while the files come and onProgress(100, ...) once they are up to date,
 * or onError(message) on the initializer's thread when one fails.
 */
public final class GameInitializer {
	/**
	 * One thread: updates, and the work after them, run in turn
	 */
	static Executor executor = Executors.newSingleThreadExecutor();
	/**
	 * Static, so a later init replaces the listener that InitFailureTask reports to, even for a
	 * job that is still running.
	 */
	static RequestManager.ResponseCallback progressListener;
	private static Handler handler;

	/**
	 * Call on the main thread
	 */
	public static void init(Context context, final UpdateManifest manifest, RequestManager.ResponseCallback listener) {
		progressListener = listener;
		handler = new InitMessageHandler();
		final DownloadProgress progress = new DownloadProgress(context, manifest);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String installed = ResourceUtils.readString(progress.context, "gameVersion_" + manifest.name);
					// A missing version reads as "" and counts as -1, so any manifest version of 0
					// or more downloads. With "3" saved, version 4 downloads every file, while
					// version 3 skips straight to messages 2 and 0.
					if (manifest.version > (installed.isEmpty() ? -1 : Integer.parseInt(installed))) {
						for (ManifestEntry entry : manifest.files) {
							HttpURLConnection head = (HttpURLConnection) new URL(entry.url).openConnection();
							head.setRequestMethod("HEAD");
							// A server that gives no length returns -1 here, lowering the total by
							// one. The sum is an int, so more than 2,147,483,647 bytes in all
							// wraps negative.
							progress.totalSize += head.getContentLength();
							head.disconnect();
						}
						for (ManifestEntry entry : manifest.files) {
							// Files download one after another into files/<manifest name>/<entry
							// path>, each overwriting any earlier copy.
							download(entry, new File(progress.context.getFilesDir(), manifest.name + "/" + entry.path), progress);
						}
					}
					// Both go to the same handler, so 2 is handled before 0.
					send(2, progress);
					send(0, progress);
				} catch (IOException e) {
					// The first failure ends the job; files already written stay on disk.
					progress.error = e.toString();
					send(-1, progress);
				}
			}
		});
	}

	private static void download(ManifestEntry entry, File file, DownloadProgress progress) throws IOException {
		file.getParentFile().mkdirs();
		try (InputStream in = new URL(entry.url).openStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[16384];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
				// Progress is posted after each read of at most 16 KB, so a 1 MB file posts at
				// least 64 messages, all pointing at the object this thread keeps changing.
				progress.downloadedSize += n;
				send(1, progress);
			}
		}
	}

	private static void send(int what, DownloadProgress progress) {
		handler.obtainMessage(what, progress).sendToTarget();
	}

	/**
	 * One update: what it brings, how far it is, and why it failed
	 */
	static final class DownloadProgress {
		final Context context;
		final UpdateManifest manifest;
		long downloadedSize;
		int totalSize;
		String error;

		DownloadProgress(Context context, UpdateManifest manifest) {
			this.context = context;
			this.manifest = manifest;
		}
	}

	/**
	 * Keeps the version whose files are now in place, so that the next init skips them
	 */
	static final class InitSuccessTask implements Runnable {
		private final DownloadProgress progress;

		InitSuccessTask(DownloadProgress progress) {
			this.progress = progress;
		}

		@Override
		public void run() {
			ResourceUtils.saveString(progress.context, "gameVersion_" + progress.manifest.name, "" + progress.manifest.version);
		}
	}

	static final class InitFailureTask implements Runnable {
		private final DownloadProgress progress;

		InitFailureTask(DownloadProgress progress) {
			this.progress = progress;
		}

		@Override
		public void run() {
			progressListener.onError(progress.error);
		}
	}
}
