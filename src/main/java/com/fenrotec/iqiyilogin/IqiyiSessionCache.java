/*
 * Process-wide map of DataCache entries keyed by string, shared through a mutable static field.
 */
package com.fenrotec.iqiyilogin;

import java.util.HashMap;
import java.util.Map;

public final class IqiyiSessionCache {
    public static Map<String, DataCache> sessions = new HashMap<>();
}
