/*
 * Plays one-shot or patterned vibrations on one Vibrator, using VibrationEffect on API 26 and
 * later and the older raw-array calls below it. Callers pass patterns as Integer lists, which
 * toLongs widens to the long[] timings both paths need.
 */
package com.zalvidor.main.flutter;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.util.List;

/**
 * Vibration: a pattern alternates off and on times in ms; repeat is the index to loop from, -1 for
 * none; an amplitude or intensity of -1 (VibrationEffect.DEFAULT_AMPLITUDE) is the device default.
 */
class Vibration {
    private final Vibrator vibrator;

    Vibration(Vibrator vibrator) {
        this.vibrator = vibrator;
    }

    Vibrator getVibrator() {
        return vibrator;
    }

    /**
     * Below API 26 the amplitude is dropped, since the old call takes only a duration.
     */
    void vibrate(long duration, int amplitude) {
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(duration, amplitude));
        } else {
            vibrator.vibrate(duration);
        }
    }

    void vibrate(List<Integer> pattern, int repeat) {
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createWaveform(toLongs(pattern), repeat));
        } else {
            vibrator.vibrate(toLongs(pattern), repeat);
        }
    }

    /**
     * Below API 26 the intensities are ignored and the plain pattern plays. From API 26 the two
     * lists must be the same length, as createWaveform pairs each timing with one amplitude, e.g.
     * pattern [0, 200, 100, 300] with intensities [0, 255, 0, 80] buzzes 200 ms at full strength,
     * rests 100 ms, then buzzes 300 ms softly.
     */
    void vibrate(List<Integer> pattern, int repeat, List<Integer> intensities) {
        if (Build.VERSION.SDK_INT >= 26) {
            int[] amplitudes = new int[intensities.size()];
            for (int i = 0; i < amplitudes.length; i++) {
                amplitudes[i] = intensities.get(i);
            }
            vibrator.vibrate(VibrationEffect.createWaveform(toLongs(pattern), amplitudes, repeat));
        } else {
            vibrate(pattern, repeat);
        }
    }

    /**
     * Copies in order; a null entry throws on unboxing.
     */
    private static long[] toLongs(List<Integer> pattern) {
        long[] timings = new long[pattern.size()];
        for (int i = 0; i < timings.length; i++) {
            timings[i] = pattern.get(i);
        }
        return timings;
    }
}
