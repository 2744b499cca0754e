/*
 * Callback receiving an app invite result together with the referral data built by
 * AppInvites.AppReferal.
 */
package dorrovio.android.googlegms.listeners;

import com.google.android.gms.appinvite.AppInviteInvitationResult;

import dorrovio.android.googlegms.AppInvites;

public interface ListenerGotInvitation 
{
	public void onGotInvitation(AppInviteInvitationResult intentResult , AppInvites.AppReferal referral);
}
