/*
 * Event object carrying one boolean flag, fixed at construction.
 */
package com.taltafen.puissance4.bus;

public class OnlineGameStart {
    public boolean mIsFirstPlayer;

    public OnlineGameStart(boolean isFirstPlayer) {
        mIsFirstPlayer = isFirstPlayer;

    }
}
