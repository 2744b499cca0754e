/*
 * Stand-in for Google Play games services' RoomConfig: what a client asks of the real-time
 * stand-in when it creates or joins a room, and the listeners it is answered on.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public final class RoomConfig {
    private static final String MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
    private static final String MAX_AUTOMATCH_PLAYERS = "max_automatch_players";
    private static final String EXCLUSIVE_BIT_MASK = "exclusive_bit_mask";

    final RoomUpdateListener mRoomUpdateListener;
    final RoomStatusUpdateListener mRoomStatusUpdateListener;
    final RealTimeMessageReceivedListener mMessageReceivedListener;
    final Bundle mAutoMatchCriteria;
    final int mVariant;
    final ArrayList<String> mInvitedPlayerIds;
    final String mInvitationId;

    private RoomConfig(Builder builder) {
        mRoomUpdateListener = builder.mRoomUpdateListener;
        mRoomStatusUpdateListener = builder.mRoomStatusUpdateListener;
        mMessageReceivedListener = builder.mMessageReceivedListener;
        mAutoMatchCriteria = builder.mAutoMatchCriteria;
        mVariant = builder.mVariant;
        mInvitedPlayerIds = new ArrayList<>(builder.mInvitedPlayerIds);
        mInvitationId = builder.mInvitationId;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        criteria.putLong(EXCLUSIVE_BIT_MASK, exclusiveBitMask);
        return criteria;
    }

    /** How many auto-matched players the config asks for besides its own (0 without criteria). */
    int getMaxAutoMatchPlayers() {
        return mAutoMatchCriteria == null ? 0 : mAutoMatchCriteria.getInt(MAX_AUTOMATCH_PLAYERS);
    }

    public static final class Builder {
        private final RoomUpdateListener mRoomUpdateListener;
        private RoomStatusUpdateListener mRoomStatusUpdateListener;
        private RealTimeMessageReceivedListener mMessageReceivedListener;
        private Bundle mAutoMatchCriteria;
        private int mVariant = -1;
        private final ArrayList<String> mInvitedPlayerIds = new ArrayList<>();
        private String mInvitationId;

        private Builder(RoomUpdateListener listener) {
            mRoomUpdateListener = listener;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            mMessageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            mRoomStatusUpdateListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            mAutoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public Builder setVariant(int variant) {
            // Any value is taken here; Play games accepts only 1 to 1023, or -1 for the default
            // variant.
            mVariant = variant;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            mInvitedPlayerIds.addAll(playerIds);
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            mInvitationId = invitationId;
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
