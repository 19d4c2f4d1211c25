/*
 * Keeps the manager's thirdFlag true only when the last progress report has current equal to
 * total. An error resets it to false.
 */
package com.fenrotec.manager;

final class ThirdFlagCallback extends RequestManager.ResponseCallback {
	private AccountManager2 manager;

	ThirdFlagCallback(AccountManager2 mgr) {
		manager = mgr;
	}

	@Override
	public final void onProgress(int progress, int current, int total) {
		manager.thirdFlag = current == total;
	}

	@Override
	public final void onError(String error) {
		manager.thirdFlag = false;
	}
}
