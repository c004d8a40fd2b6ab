/*
 * Stand-in for the game center SDK, which no registry serves: the result codes of a request.
 */
package com.doodlemobile.gamecenter.api;

public final class APICode {
    public static final int SUCCESS = 0;
    public static final int NETWORK_UNREACHABLE = 1;
    public static final int ERROR = 2;

    private APICode() {
    }
}
