/*
 * Holds a text payload and a byte payload together, both set once by the constructor.
 */
package com.zalvidor.commonlib.event;

/**
 * 易盾心跳事件
 */
public class YidunEvent {
    private final String info;
    private final byte[] cryptInfo;

    public YidunEvent(String info, byte[] cryptInfo) {
        this.info = info;
        this.cryptInfo = cryptInfo;
    }

    public String getInfo() {
        return info;
    }

    /**
     * Returns the same array that was passed in, so a caller that changes it changes the event.
     */
    public byte[] getCryptInfo() {
        return cryptInfo;
    }
}
