/*
 * Event object carrying one chat entry, exposed through its public field.
 */
package com.taltafen.puissance4.bus;

import com.taltafen.puissance4.data.TchatModel;

public class BtSendMessage {
    public TchatModel mTchatModel;

    public BtSendMessage(TchatModel tchatModel) {
        mTchatModel = tchatModel;

    }
}
