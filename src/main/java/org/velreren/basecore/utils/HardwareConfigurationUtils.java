/*
 * Reads hardware facts: CPU clock and memory from kernel text files, gyroscope presence from
 * SensorManager, and core count from the runtime. File reads go through two helpers that turn any
 * failure into null or 0, which the public methods then turn into "".
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Hardware facts read from the kernel's files and the sensor service.
 */
public class HardwareConfigurationUtils {

    /** The highest clock of cpu0 in kHz, "" when the kernel does not tell. */
    public static String getCPUFreq() {
        // The file holds one number in kHz, e.g. 2841600 for about 2.84 GHz; trim drops stray
        // whitespace.
        String freq = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        return freq == null ? "" : freq.trim();
    }

    public static boolean isSupportGyro(Context context) {
        try {
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            return sm != null && sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static int getCpuNum() {
        // Counts the processors available to the VM now, a number that can change while the app
        // runs.
        return Runtime.getRuntime().availableProcessors();
    }

    /** Total RAM, e.g. "3072MB"; "" when unknown. */
    public static String getTotalMemo() {
        long kb = readMeminfoKb("MemTotal");
        // Whole megabytes by integer division, e.g. MemTotal 3145728 kB gives "3072MB", and
        // 3146000 kB also gives "3072MB".
        return kb <= 0 ? "" : (kb / 1024) + "MB";
    }

    /** No public interface gives the GPU clock, so this is always "". */
    public static String getPhoneGpuFreq() {
        return "";
    }

    /** A "Key:   123 kB" line of /proc/meminfo, in kB; 0 when absent. */
    static long readMeminfoKb(String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Matching the key plus its colon stops one key from matching a longer key that
                // starts with it.
                if (line.startsWith(key + ":")) {
                    // Strips every non-digit, e.g. "MemTotal:  3145728 kB" becomes 3145728; a line
                    // with no digits makes parseLong throw, which the catch turns into 0.
                    return Long.parseLong(line.replaceAll("\\D+", ""));
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            // An empty file gives null, the same as a missing or unreadable one.
            return reader.readLine();
        } catch (Exception e) {
            return null;
        }
    }
}
