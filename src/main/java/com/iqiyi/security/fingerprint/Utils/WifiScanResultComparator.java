/*
 * Orders Wi-Fi scan results by signal level, strongest first, by subtracting the first level from
 * the second.
 */
package com.iqiyi.security.fingerprint.Utils;

import android.net.wifi.ScanResult;

import java.util.Comparator;

public class WifiScanResultComparator implements Comparator<ScanResult> {
    @Override
    public int compare(ScanResult scanResult1, ScanResult scanResult2) {
        return scanResult2.level - scanResult1.level;
    }
}
