/*
 * Callback telling whether enough people were invited, given the invited and required counts.
 */
package dorrovio.android.libgdx.core.user.listeners;

public interface ListenerPeopleInvited {
	
	public void onNotEnough(int invited,int required);
	
	public void onEnough(int invited,int required);
}
