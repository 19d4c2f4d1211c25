/*
 * Keeps the manager's firstFlag true only when the last progress report has current equal to
 * total. An error resets it to false.
 */
package com.fenrotec.manager;

final class FirstFlagCallback extends RequestManager.ResponseCallback {
	private AccountManager2 manager;

	FirstFlagCallback(AccountManager2 mgr) {
		manager = mgr;
	}

	@Override
	public final void onProgress(int progress, int current, int total) {
		manager.firstFlag = current == total;
	}

	@Override
	public final void onError(String error) {
		manager.firstFlag = false;
	}
}
