/*
 * Holds one lazily created pay component from ComponentFactory and forwards pay requests to it;
 * init must run before pay has any effect.
 */
package com.dordavia.sdk.components;

import com.dordavia.sdk.ComponentFactory;
import com.dordavia.sdk.IPay;
import com.dordavia.sdk.PayParam;

public class PyzPay {
	private static PyzPay	instance;
	private IPay			component;

	private PyzPay() {
	}

	public static PyzPay getInstance() {
		if (instance == null) {
			instance = new PyzPay();
		}
		
		return instance;
	}
	
	public void init() {
		// 2 selects the pay component
		component = (IPay) ComponentFactory.getInstance().initComponent(2);
	}

	/**
	 * Drops the request silently when init has not run.
	 */
	public void pay(PayParam param) {
		if (component == null) {
			return;
		}
		
		component.pay(param);
	}
}
