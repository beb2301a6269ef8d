// Stand-in for the Baidu map SDK's initializer: it only records the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx;
    }

    /** The context given to initialize(); the stand-in map reads its resources through it. */
    public static Context getContext() {
        return context;
    }
}
