// Stand-in for TapSDK's reactive callback type (closed).
package com.tds.common.reactor.functions;

public interface Action1<T> {
    void call(T t);
}
