/*
 * Stand-in for the Flurry analytics SDK: the served one lacks the onStartSession(Context, String)
 * form the game calls. It keeps the calls the game makes and reports nothing anywhere.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
