/*
 * Callback receiving the ids of the invitations that were sent.
 */
package dorrovio.android.googlegms.listeners;

public interface ListenerInvite 
{
	public void onInvited(String[] idInvitations);
}
