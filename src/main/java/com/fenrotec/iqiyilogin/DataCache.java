package com.fenrotec.iqiyilogin;

/**
 * What IqiyiSessionCache keeps for one session; nothing reads or writes a part of it yet.
 */
public final class DataCache {
}
