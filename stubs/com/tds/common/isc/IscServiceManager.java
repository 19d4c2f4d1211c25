// Stand-in for TapSDK's inter-SDK call (ISC) registry (closed). No other TapSDK module, such as
// TapMoment, is in this build, so every call fails with IscException naming what was asked.
package com.tds.common.isc;

import java.util.Arrays;

public class IscServiceManager {
    public static Service service(String name) {
        return new Service(name);
    }

    public static class Service {
        private final String name;

        Service(String name) {
            this.name = name;
        }

        public Method method(String method) {
            return new Method(name + "." + method);
        }
    }

    public static class Method {
        private final String path;

        Method(String path) {
            this.path = path;
        }

        public Object call(Object... args) throws IscException {
            throw new IscException("no service for " + path + Arrays.toString(args));
        }
    }
}
