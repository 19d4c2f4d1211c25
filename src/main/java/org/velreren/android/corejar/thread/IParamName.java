package org.velreren.android.corejar.thread;

/**
 * Marker for classes that build request parameters (the parameter-name constants of the core
 * jar). No member of it is used in this tree.
 */
public interface IParamName {
}
