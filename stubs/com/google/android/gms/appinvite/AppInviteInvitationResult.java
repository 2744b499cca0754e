/*
 * Stand-in for Google Play services' AppInviteInvitationResult: the intent an app was started
 * with, and whether it carries an invitation.
 */
package com.google.android.gms.appinvite;

import android.content.Intent;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class AppInviteInvitationResult implements Result {
    private static final int ERROR = 13;

    private final Intent mInvitationIntent;

    AppInviteInvitationResult(Intent invitationIntent) {
        mInvitationIntent = invitationIntent;
    }

    @Override
    public Status getStatus() {
        return new Status(AppInviteReferral.hasReferral(mInvitationIntent) ? 0 : ERROR);
    }

    public Intent getInvitationIntent() {
        return mInvitationIntent;
    }
}
