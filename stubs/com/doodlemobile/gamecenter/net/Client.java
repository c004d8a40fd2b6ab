/*
 * Stand-in for the game center SDK and its leaderboard server, which no registry serves. No
 * request leaves the device: with an active network the score goes on the stand-in's local
 * leaderboard (model.GameCenterPrefences).
 */
package com.doodlemobile.gamecenter.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.SubmitScore;
import com.doodlemobile.gamecenter.model.GameCenterPrefences;

public final class Client {
    private Client() {
    }

    public static int connect(Context context, SubmitScore request) {
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return APICode.NETWORK_UNREACHABLE;
        }
        GameCenterPrefences.addScore(context, request.score);
        return APICode.SUCCESS;
    }
}
