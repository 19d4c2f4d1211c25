/*
 * Implements every IUser call with a no-op body for channel subclasses to override.
 */
package com.dordavia.sdk;

/**
 * Empty defaults, so a channel's user component overrides only what its channel offers.
 */
public abstract class SDKUserAdapter implements IUser {
	@Override
	public void login() {
	}

	@Override
	public void logout() {
	}

	@Override
	public void relogin() {
	}

	@Override
	public void exit() {
	}

	@Override
	public void create(UserParam param) {
	}

	@Override
	public void update(UserParam param) {
	}

	@Override
	public int getChannelType() {
		// Returns 0 unless a channel's subclass returns its own channel type.
		return 0;
	}
}
