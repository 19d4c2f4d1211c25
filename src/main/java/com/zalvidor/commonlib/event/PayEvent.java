/*
 * An immutable value carrying one payment's outcome. The channel number says which payment service
 * answered, payResult says whether it succeeded, and payMessage carries that service's text.
 */
package com.zalvidor.commonlib.event;

/**
 * Pay result event; payChannel 1 is Alipay, 2 WeChat
 */
public class PayEvent {
    private final int payChannel;
    private final boolean payResult;
    private final String payMessage;

    public PayEvent(int payChannel, boolean payResult, String payMessage) {
        this.payChannel = payChannel;
        this.payResult = payResult;
        this.payMessage = payMessage;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public boolean isPayResult() {
        return payResult;
    }

    public String getPayMessage() {
        return payMessage;
    }

    @Override
    public String toString() {
        // A null payMessage prints as 'null' inside the quotes, e.g. PayEvent{payChannel=1,
        // payResult=false, payMessage='null'}.
        return "PayEvent{payChannel=" + payChannel + ", payResult=" + payResult + ", payMessage='" + payMessage + "'}";
    }
}
