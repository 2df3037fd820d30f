// Stand-in for Bugsnag, which needs an API key and its server: it logs what it is given.
package com.bugsnag.android;

import android.util.Log;

public class Bugsnag {

    public static void notify(Throwable exception) {
        Log.w("Bugsnag", exception);
    }
}
