/*
 * One chat line paired with the Player who sent it; GameHelper's chat list stores these, and
 * either field may be null.
 */
package com.taltafen.puissance4.data;

import com.taltafen.puissance4.helper.GameHelper;

public class TchatModel {
    /************************************************************************************************
     * Data
     *************************************************************************************************/
    public String mMessage;
    public GameHelper.Player mPlayer;

    public TchatModel(String message,GameHelper.Player player) {
        mMessage = message;
        mPlayer = player;
    }
}
