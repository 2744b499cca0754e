/*
 * Stand-in for Google Play games services' Room: a real-time room as it was when handed out,
 * with its participants.
 */
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

public final class Room {
    private final String mRoomId;
    private final List<String> mParticipantIds;
    private final List<String> mPlayerIds;

    Room(String roomId, List<String> participantIds, List<String> playerIds) {
        mRoomId = roomId;
        mParticipantIds = new ArrayList<>(participantIds);
        mPlayerIds = new ArrayList<>(playerIds);
    }

    public String getRoomId() {
        return mRoomId;
    }

    public ArrayList<String> getParticipantIds() {
        return new ArrayList<>(mParticipantIds);
    }

    public ArrayList<Participant> getParticipants() {
        ArrayList<Participant> participants = new ArrayList<>();
        for (String id : mParticipantIds) {
            participants.add(new Participant(id));
        }
        return participants;
    }

    /** The participant id of the player in this room, or null when the player is not in it. */
    public String getParticipantId(String playerId) {
        int index = mPlayerIds.indexOf(playerId);
        return index < 0 ? null : mParticipantIds.get(index);
    }
}
