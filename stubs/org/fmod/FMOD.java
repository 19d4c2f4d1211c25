// Stand-in for the FMOD sound engine's Java side (its native library is not rebuilt here).
package org.fmod;

import android.content.Context;

public class FMOD {
    public static void init(Context ctx) {
    }

    public static void close() {
    }
}
