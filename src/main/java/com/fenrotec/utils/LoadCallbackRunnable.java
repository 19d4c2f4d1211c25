/*
 * Hands a finished BitmapLoadThread's view, bitmap (possibly null) and url to its callback, which
 * is only posted when non-null.
 */
package com.fenrotec.utils;

/**
 * 调用加载完毕后的方法
 */
final class LoadCallbackRunnable implements Runnable {
	private BitmapLoadThread task;
	
	LoadCallbackRunnable(BitmapLoadThread task) {
		this.task = task;
	}

	/* (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		task.callback.onBitmapLoaded(task.view, task.bitmap, task.url);
	}
}
