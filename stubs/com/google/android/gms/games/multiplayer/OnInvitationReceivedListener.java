/*
 * Stand-in for Google Play games services' OnInvitationReceivedListener: hears the invitations
 * that reach the player.
 */
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {
    void onInvitationReceived(Invitation invitation);

    void onInvitationRemoved(String invitationId);
}
