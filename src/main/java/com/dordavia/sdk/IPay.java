/*
 * A channel's pay component, which starts payment for one order described by a PayParam.
 */
package com.dordavia.sdk;

public interface IPay {
	void pay(PayParam param);
}
