/*
 * Pairs a pay type's numeric id, which PayActivity stores on each button, with its display name.
 */
package com.fenrotec.entity;

/**
 * A way to pay that the channel offers this game (202 the Alipay app, 226 the pay plug-in).
 */
public class PayType {
    private int paytypeid;
    private String name;

    public int getPaytypeid() {
        return paytypeid;
    }

    public String getName() {
        return name;
    }
}
