// Stand-in for the FMOD sound engine's Java side (its native library is not rebuilt here).
package org.fmod;

import android.content.Context;

public class FMOD {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void close() {
        context = null;
    }
}
