/*
 * Stand-in for Google Play services' App Invites API. getInvitation answers, later on the main
 * looper, with the invitation that the activity was started from (its intent's referral), if any.
 */
package com.google.android.gms.appinvite;

import android.app.Activity;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public final class AppInvite {
    public static final Api<Object> API = new Api<>();
    public static final AppInviteApi AppInviteApi = new AppInviteApi();

    private AppInvite() {
    }

    public static final class AppInviteApi {
        /** Success, or 13 (an error: the activity was not started from an invitation). */
        public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity,
                boolean autoLaunchDeepLink) {
            // autoLaunchDeepLink is ignored here; the library starts the deep link's activity when
            // it is true.
            return new PendingResult<AppInviteInvitationResult>(
                    new AppInviteInvitationResult(activity.getIntent()));
        }
    }
}
