package com.tapsdk.bootstrap.account.model;

/**
 * The "Moment" entry: opens TapMoment.
 */
public class TapMomentAction implements TapComponentAction {
}
