/*
 * Small working replacement for the channel SDK's info holder (outside code): it keeps the game
 * id that the channel layer read from its config.
 */
package com.ijunhai.sdk.common.util;

public final class SdkInfo {

    private static final SdkInfo INSTANCE = new SdkInfo();

    private String gameId = "";

    private SdkInfo() {
    }

    public static SdkInfo getInstance() {
        return INSTANCE;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
