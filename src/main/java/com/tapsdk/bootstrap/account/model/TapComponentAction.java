package com.tapsdk.bootstrap.account.model;

/**
 * What a user-center entry does when tapped; each kind of entry has its own subtype.
 */
public interface TapComponentAction {
}
