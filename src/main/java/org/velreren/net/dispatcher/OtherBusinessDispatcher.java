/*
 * Background-priority thread that moves requests from its queue onto the ping-back thread pool.
 * Each request is wrapped in a PingBackRunnable together with the shared network and delivery
 * objects. The thread never processes requests itself. quit sets the flag and interrupts the
 * blocking take to end the loop.
 */
package org.velreren.net.dispatcher;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

import org.velreren.net.HttpLog;
import org.velreren.net.Request;
import org.velreren.net.thread.ThreadPoolManager;

/**
 * 其它业务分发器
 *
 */
public class OtherBusinessDispatcher extends Thread {

    private final BlockingQueue<Request<?>> mQueue;

    private final BasicNetwork mNetwork;

    private final ResponseDelivery mDelivery;

    private volatile boolean mQuit = false;

    public OtherBusinessDispatcher(BlockingQueue<Request<?>> queue, BasicNetwork network, ResponseDelivery mDelivery) {
        this.mQueue = queue;
        this.mNetwork = network;
        this.mDelivery = mDelivery;
    }

    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        // Set inside run so the priority applies to this dispatcher thread, not to the thread that
        // starts it.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            try {
                Request<?> request;
                try {
                    request = mQueue.take();
                } catch (InterruptedException e) {
                    // An interrupt without quit is ignored, and the loop takes again.
                    if (mQuit) {
                        return;
                    }
                    continue;
                }

                if (request != null) {
                    ThreadPoolManager.getInstance().getPingBackThreadPool().execute(new PingBackRunnable(request, mNetwork, mDelivery));
                }
            } catch (Exception e) {
                // Other exceptions are only logged, in debug builds, so one failed handoff does
                // not stop the thread.
                if (HttpLog.DEBUG) {
                    HttpLog.e("other bussiness runnable exception:%s", e.getLocalizedMessage());
                }
            }
        }
    }
}
