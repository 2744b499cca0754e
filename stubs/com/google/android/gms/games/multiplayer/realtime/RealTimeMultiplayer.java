/*
 * Stand-in for Google Play games services' real-time multiplayer API, as an in-process game
 * server: the clients of the running application (a test's second client, signed in as another
 * player, plays the other side) meet in rooms here. An auto-match request joins a waiting room of
 * the same variant or opens one; invited players get an Invitation (see Invitations) and join with
 * it. Once a room is full, each participant hears onConnectedToRoom, onPeersConnected and
 * onRoomConnected, after its own onRoomCreated or onJoinedRoom. Messages go to the recipient's
 * RealTimeMessageReceivedListener; leaving tells the others onPeerLeft (and onPeersDisconnected
 * once the room was connected) and the leaver onLeftRoom. Every callback comes later on the main
 * looper, in order.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RealTimeMultiplayer {
    private static final String ACTION_WAITING_ROOM = "com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM";
    /** What a send returns when the message can't be sent. */
    private static final int REAL_TIME_MESSAGE_FAILED = -1;

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    private static final class Member {
        final GoogleApiClient mClient;
        final RoomConfig mConfig;
        final String mParticipantId;

        Member(GoogleApiClient client, RoomConfig config, String participantId) {
            mClient = client;
            mConfig = config;
            mParticipantId = participantId;
        }
    }

    private static final class ServerRoom {
        final String mRoomId;
        final int mCapacity;
        final boolean mAutoMatch;
        final int mVariant;
        final List<Member> mMembers = new ArrayList<>();
        int mJoined;
        boolean mConnected;

        ServerRoom(String roomId, RoomConfig config) {
            mRoomId = roomId;
            mCapacity = 1 + config.mInvitedPlayerIds.size() + config.getMaxAutoMatchPlayers();
            mAutoMatch = config.mInvitedPlayerIds.isEmpty() && config.mAutoMatchCriteria != null;
            mVariant = config.mVariant;
        }

        Member add(GoogleApiClient client, RoomConfig config) {
            Member member = new Member(client, config, "p_" + (++mJoined));
            mMembers.add(member);
            return member;
        }

        Member find(GoogleApiClient client) {
            for (Member member : mMembers) {
                if (member.mClient == client) {
                    return member;
                }
            }
            return null;
        }

        Member find(String participantId) {
            for (Member member : mMembers) {
                if (member.mParticipantId.equals(participantId)) {
                    return member;
                }
            }
            return null;
        }

        boolean hasPlayer(String playerId) {
            for (Member member : mMembers) {
                if (member.mClient.getPlayerId().equals(playerId)) {
                    return true;
                }
            }
            return false;
        }

        Room snapshot() {
            List<String> participantIds = new ArrayList<>();
            List<String> playerIds = new ArrayList<>();
            for (Member member : mMembers) {
                participantIds.add(member.mParticipantId);
                playerIds.add(member.mClient.getPlayerId());
            }
            return new Room(mRoomId, participantIds, playerIds);
        }
    }

    private final Map<String, ServerRoom> mRooms = new LinkedHashMap<>();
    private Context mApplication;
    private int mLastRoom;
    private int mLastToken;

    public RealTimeMultiplayer() {
    }

    public synchronized void create(GoogleApiClient client, RoomConfig config) {
        use(client);
        ServerRoom room = config.mInvitedPlayerIds.isEmpty() ? findAutoMatchRoom(client, config) : null;
        if (room == null) {
            room = new ServerRoom("room_" + (++mLastRoom), config);
            mRooms.put(room.mRoomId, room);
        }
        room.add(client, config);
        final Room created = room.snapshot();
        post(() -> config.mRoomUpdateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, created));
        for (String playerId : config.mInvitedPlayerIds) {
            Games.Invitations.invite(client, playerId, room.mRoomId);
        }
        connectIfFull(room);
    }

    public synchronized void join(GoogleApiClient client, RoomConfig config) {
        use(client);
        String roomId = config.mInvitationId == null ? null : Games.Invitations.accept(client, config.mInvitationId);
        final ServerRoom room = roomId == null ? null : mRooms.get(roomId);
        if (room == null || room.mMembers.size() >= room.mCapacity) {
            post(() -> config.mRoomUpdateListener.onJoinedRoom(GamesStatusCodes.STATUS_INTERNAL_ERROR, null));
            return;
        }
        room.add(client, config);
        final Room joined = room.snapshot();
        post(() -> config.mRoomUpdateListener.onJoinedRoom(GamesStatusCodes.STATUS_OK, joined));
        connectIfFull(room);
    }

    public synchronized void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
        use(client);
        ServerRoom room = roomId == null ? null : mRooms.get(roomId);
        Member leaver = room == null ? null : room.find(client);
        if (leaver != null) {
            room.mMembers.remove(leaver);
            final Room left = room.snapshot();
            final List<String> gone = Collections.singletonList(leaver.mParticipantId);
            final boolean connected = room.mConnected;
            for (Member member : room.mMembers) {
                final RoomStatusUpdateListener status = member.mConfig.mRoomStatusUpdateListener;
                if (status != null) {
                    post(() -> {
                        status.onPeerLeft(left, gone);
                        if (connected) {
                            status.onPeersDisconnected(left, gone);
                        }
                    });
                }
            }
            if (room.mMembers.isEmpty()) {
                mRooms.remove(roomId);
            }
        }
        post(() -> listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId));
    }

    public synchronized int sendReliableMessage(GoogleApiClient client, final ReliableMessageSentCallback callback,
            byte[] messageData, String roomId, final String recipientParticipantId) {
        if (!deliver(client, messageData, roomId, recipientParticipantId)) {
            return REAL_TIME_MESSAGE_FAILED;
        }
        final int token = ++mLastToken;
        if (callback != null) {
            // This reports OK as soon as the message is queued for the recipient, whereas the real
            // service answers only once the peer has acknowledged delivery or the send has failed.
            post(() -> callback.onRealTimeMessageSent(GamesStatusCodes.STATUS_OK, token, recipientParticipantId));
        }
        return token;
    }

    public synchronized int sendUnreliableMessage(GoogleApiClient client, byte[] messageData, String roomId,
            String recipientParticipantId) {
        return deliver(client, messageData, roomId, recipientParticipantId)
                ? GamesStatusCodes.STATUS_OK : REAL_TIME_MESSAGE_FAILED;
    }

    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
        return Games.screen(ACTION_WAITING_ROOM, client).putExtra("room_id", room.getRoomId())
                .putExtra("min_participants_to_start", minParticipantsToStart);
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        return Games.screen(Games.ACTION_SELECT_OPPONENTS, client)
                .putExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minPlayers)
                .putExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxPlayers);
    }

    /** A waiting auto-match room of the config's variant that the client's player is not in. */
    private ServerRoom findAutoMatchRoom(GoogleApiClient client, RoomConfig config) {
        if (config.mAutoMatchCriteria == null) {
            return null;
        }
        for (ServerRoom room : mRooms.values()) {
            // Only the variant, room state, free places and the player's absence are checked; the
            // exclusive bit mask in the criteria plays no part in matching here.
            if (room.mAutoMatch && !room.mConnected && room.mVariant == config.mVariant
                    && room.mMembers.size() < room.mCapacity && !room.hasPlayer(client.getPlayerId())) {
                return room;
            }
        }
        return null;
    }

    private void connectIfFull(ServerRoom room) {
        if (room.mConnected || room.mMembers.size() < room.mCapacity) {
            return;
        }
        room.mConnected = true;
        final Room connected = room.snapshot();
        for (final Member member : room.mMembers) {
            final List<String> peers = connected.getParticipantIds();
            peers.remove(member.mParticipantId);
            final RoomStatusUpdateListener status = member.mConfig.mRoomStatusUpdateListener;
            post(() -> {
                if (status != null) {
                    status.onConnectedToRoom(connected);
                    status.onPeersConnected(connected, peers);
                }
                member.mConfig.mRoomUpdateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, connected);
            });
        }
    }

    private boolean deliver(GoogleApiClient client, byte[] messageData, String roomId, String recipientParticipantId) {
        use(client);
        ServerRoom room = roomId == null ? null : mRooms.get(roomId);
        Member recipient = room == null || room.find(client) == null ? null : room.find(recipientParticipantId);
        if (recipient == null || recipient.mConfig.mMessageReceivedListener == null) {
            return false;
        }
        final RealTimeMessageReceivedListener listener = recipient.mConfig.mMessageReceivedListener;
        final RealTimeMessage message = new RealTimeMessage(messageData.clone());
        post(() -> listener.onRealTimeMessageReceived(message));
        return true;
    }

    /** The rooms belong to the running application: a new one starts with none. */
    private void use(GoogleApiClient client) {
        if (client.getApplicationContext() != mApplication) {
            mApplication = client.getApplicationContext();
            mRooms.clear();
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
