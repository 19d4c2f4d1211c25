/*
 * A channel's user component: account actions, role create and update reports, and its channel
 * type number.
 */
package com.dordavia.sdk;

public interface IUser {
	void login();

	void logout();

	void relogin();

	void exit();

	void create(UserParam param);

	void update(UserParam param);

	int getChannelType();
}
