/*
 * Stand-in for Google Play games services' Invitations API, in process: the invitations that the
 * real-time stand-in sends wait here for their player, and reach (later on the main looper) the
 * listeners registered by that player's clients.
 */
package com.google.android.gms.games.multiplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Invitations {

    private static final class Pending {
        final Invitation mInvitation;
        final String mPlayerId;
        final String mRoomId;

        Pending(Invitation invitation, String playerId, String roomId) {
            mInvitation = invitation;
            mPlayerId = playerId;
            mRoomId = roomId;
        }
    }

    private final Map<GoogleApiClient, OnInvitationReceivedListener> mListeners = new LinkedHashMap<>();
    private final List<Pending> mPending = new ArrayList<>();
    private Context mApplication;
    private int mLastId;

    public Invitations() {
    }

    public Intent getInvitationInboxIntent(GoogleApiClient client) {
        return Games.screen(Games.ACTION_INVITATION_INBOX, client);
    }

    public synchronized void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
        use(client);
        mListeners.put(client, listener);
    }

    /** Invites a player to a room, on behalf of the real-time stand-in. */
    public synchronized void invite(GoogleApiClient inviter, String playerId, String roomId) {
        use(inviter);
        final Invitation invitation = new Invitation("inv_" + (++mLastId));
        mPending.add(new Pending(invitation, playerId, roomId));
        for (Map.Entry<GoogleApiClient, OnInvitationReceivedListener> entry : mListeners.entrySet()) {
            if (entry.getKey().isConnected() && entry.getKey().getPlayerId().equals(playerId)) {
                final OnInvitationReceivedListener listener = entry.getValue();
                new Handler(Looper.getMainLooper()).post(() -> listener.onInvitationReceived(invitation));
            }
        }
    }

    /** Accepts the client's player's invitation: the id of its room, or null when there is none. */
    public synchronized String accept(GoogleApiClient client, String invitationId) {
        use(client);
        for (Pending pending : mPending) {
            if (pending.mInvitation.getInvitationId().equals(invitationId)
                    && pending.mPlayerId.equals(client.getPlayerId())) {
                // Accepting notifies no one here: this stub never calls onInvitationRemoved, which
                // Play games calls when a received invitation is withdrawn, as when its inviter
                // leaves.
                mPending.remove(pending);
                return pending.mRoomId;
            }
        }
        return null;
    }

    /** The player's oldest invitation, or null. */
    public synchronized Invitation getOldestInvitation(String playerId) {
        for (Pending pending : mPending) {
            if (pending.mPlayerId.equals(playerId)) {
                return pending.mInvitation;
            }
        }
        return null;
    }

    /** Up to max players other than the given one whose connected clients listen for invitations. */
    public synchronized ArrayList<String> getOnlinePlayerIds(String exceptPlayerId, int max) {
        ArrayList<String> ids = new ArrayList<>();
        for (GoogleApiClient client : mListeners.keySet()) {
            String id = client.getPlayerId();
            if (ids.size() < max && client.isConnected() && !id.equals(exceptPlayerId) && !ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** The invitations belong to the running application: a new one starts with none. */
    private void use(GoogleApiClient client) {
        if (client.getApplicationContext() != mApplication) {
            mApplication = client.getApplicationContext();
            mListeners.clear();
            mPending.clear();
        }
    }
}
