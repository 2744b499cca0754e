/*
 * Event object carrying one string, given at construction.
 */
package com.taltafen.puissance4.bus;

public class OnlineReceiveMessage {
    public String mMessage;

    public OnlineReceiveMessage(String message) {
        mMessage = message;

    }
}
