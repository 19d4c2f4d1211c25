/*
 * A plain holder for one user-center entry, filled once by the constructor, with public fields
 * that callers can still change. componentResId is an Android resource id, and nothing here checks
 * componentAction for null.
 */
package com.tapsdk.bootstrap.account.usercenter.entities;

import com.tapsdk.bootstrap.account.model.TapComponentAction;

/**
 * One user-center entry: its label, icon, whether it can be tapped and what a tap does.
 */
public class ComponentDesc {
    public String componentName;
    public int componentResId;
    public boolean clickable;
    public TapComponentAction componentAction;

    public ComponentDesc(String componentName, int componentResId, boolean clickable, TapComponentAction componentAction) {
        this.componentName = componentName;
        this.componentResId = componentResId;
        this.clickable = clickable;
        this.componentAction = componentAction;
    }
}
