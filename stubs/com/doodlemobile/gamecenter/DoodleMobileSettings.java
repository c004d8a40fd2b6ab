/*
 * Stand-in for the game center SDK, which no registry serves: getInstance loads the stand-in's
 * stored first-open flag.
 */
package com.doodlemobile.gamecenter;

import android.content.Context;

import com.doodlemobile.gamecenter.model.GameCenterPrefences;

public final class DoodleMobileSettings {
    private static DoodleMobileSettings instance;

    private DoodleMobileSettings(Context context) {
        GameCenterPrefences.load(context);
    }

    public static synchronized DoodleMobileSettings getInstance(Context context) {
        if (instance == null) {
            instance = new DoodleMobileSettings(context);
        }
        return instance;
    }
}
