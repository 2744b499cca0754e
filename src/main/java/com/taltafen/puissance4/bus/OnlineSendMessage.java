/*
 * Event object carrying one string, given at construction.
 */
package com.taltafen.puissance4.bus;

public class OnlineSendMessage {
    public String mMessage;

    public OnlineSendMessage(String message) {
        mMessage = message;

    }
}
