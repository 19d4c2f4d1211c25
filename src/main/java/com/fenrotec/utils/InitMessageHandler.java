/*
 * Routes initialization messages by their what code, each carrying a DownloadProgress in obj.
 * Codes 0 and -1 hand it to GameInitializer.executor as a success or failure task, while 1 and 2
 * report progress to progressListener on this handler's thread. Other codes are ignored.
 */
package com.fenrotec.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 初始化消息处理
 */
final class InitMessageHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 初始化成功
		case 0:
			Log.d("quickgame", "MSG_INIT_SUCCESS");
			GameInitializer.DownloadProgress progress0 = (GameInitializer.DownloadProgress) msg.obj;
			GameInitializer.InitSuccessTask successTask = new GameInitializer.InitSuccessTask(progress0);
			GameInitializer.executor.execute(successTask);
			break;
		// 初始化失败
		case -1:
			Log.e("quickgame", "MSG_INIT_FAILED");
			GameInitializer.DownloadProgress progress1 = (GameInitializer.DownloadProgress) msg.obj;
			GameInitializer.InitFailureTask failureTask = new GameInitializer.InitFailureTask(progress1);
			GameInitializer.executor.execute(failureTask);
			break;
		// 更新
		case 1:
			Log.d("quickgame", "MSG_UPDATE");
			GameInitializer.DownloadProgress progress2 = (GameInitializer.DownloadProgress) msg.obj;
			// Float division avoids integer truncation, for example 512 of 2048 gives 0.25 * 100 =
			// 25.
			int percentage = (int) (progress2.downloadedSize / (progress2.totalSize * 1.0F) * 100D);
			GameInitializer.progressListener.onProgress(percentage, (int) progress2.downloadedSize, progress2.totalSize);
			break;
		// 完成
		case 2:
			Log.d("quickgame", "MSG_END");
			GameInitializer.DownloadProgress progress3 = (GameInitializer.DownloadProgress) msg.obj;
			// The end message always reports 100 percent, whatever the sizes say.
			GameInitializer.progressListener.onProgress(100, (int) progress3.downloadedSize, progress3.totalSize);
			break;
		}
	}
}
