/*
 * Keeps the manager's secondFlag true only when the last progress report has current equal to
 * total. An error resets it to false.
 */
package com.fenrotec.manager;

final class SecondFlagCallback extends RequestManager.ResponseCallback {
	private AccountManager2 manager;

	SecondFlagCallback(AccountManager2 mgr) {
		manager = mgr;
	}

	@Override
	public final void onProgress(int progress, int current, int total) {
		manager.secondFlag = current == total;
	}

	@Override
	public final void onError(String error) {
		manager.secondFlag = false;
	}
}
