/*
 * Stand-in for the game center SDK, which no registry serves. Its sign-in session is not rebuilt:
 * starting one does nothing.
 */
package com.doodlemobile.gamecenter;

import android.content.Context;

public final class DoodleMobile {
    private DoodleMobile() {
    }

    public static void onStartSession(Context context, String gameId) {
    }
}
