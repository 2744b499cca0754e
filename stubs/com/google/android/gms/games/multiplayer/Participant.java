/*
 * Stand-in for Google Play games services' Participant: a player's place in a room.
 */
package com.google.android.gms.games.multiplayer;

public final class Participant {
    private final String mParticipantId;

    public Participant(String participantId) {
        mParticipantId = participantId;
    }

    public String getParticipantId() {
        return mParticipantId;
    }
}
