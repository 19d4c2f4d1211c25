/*
 * A Runnable posted after a successful skin load. Its run method does nothing.
 */
package com.fenrotec.manager;

final class SkinLoadSuccessTask implements Runnable {
    SkinLoadSuccessTask(SkinLoadCallback cb) {
    }

    @Override
    public final void run() {
    }
}
