package org.velreren.android.corejar.thread;

/** Marks a task that reads the interface servers' result codes. */
public interface IfaceResultCode {
}
