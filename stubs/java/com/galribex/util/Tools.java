/* Stand-in for AdView's mediation host (the program that loads com.galribex adapters), not the real SDK:
 * only the logging helper the adapters call. */
package com.galribex.util;

import android.util.Log;

public class Tools {

    private static final String TAG = "AdView";

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
