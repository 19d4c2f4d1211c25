package org.velreren.android.corejar.thread;

/**
 * Marker for classes that build request parameters (the parameter-name constants of the core
 * jar).
 */
public interface IParamName {
}
