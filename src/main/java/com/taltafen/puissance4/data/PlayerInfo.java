/*
 * Mutable record of one player: the Player slot, a display name and a win count. GameHelper keeps
 * one per side, each starting at 0, and raises the count through getScore and setScore when a line
 * of four is found.
 */
package com.taltafen.puissance4.data;

import com.taltafen.puissance4.helper.GameHelper;

public class PlayerInfo {
    private GameHelper.Player mPlayerNumber;
    private String mPlayerName;
    private int mScore;

    public PlayerInfo(GameHelper.Player playerNumber,String playerName,int score) {
        mPlayerNumber = playerNumber;
        mPlayerName = playerName;
        mScore = score;
    }

    public String getPlayerName() {
        return mPlayerName;
    }

    public void setPlayerName(String playerName) {
        mPlayerName = playerName;
    }

    public int getScore() {
        return mScore;
    }

    public void setScore(int score) {
        this.mScore = score;
    }

    public GameHelper.Player getPlayerNumber() {
        return mPlayerNumber;
    }

    public void setPlayerNumber(GameHelper.Player playerNumber) {
        mPlayerNumber = playerNumber;
    }
}
