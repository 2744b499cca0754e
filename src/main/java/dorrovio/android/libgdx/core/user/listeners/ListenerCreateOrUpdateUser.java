/*
 * Callback for the outcome of creating or updating a user, each outcome carrying a message.
 */
package dorrovio.android.libgdx.core.user.listeners;

public interface ListenerCreateOrUpdateUser {
	
	public void onUserCreated(String message);
	
	public void onUserUpdated(String message);
	
	public void onError(String message);
}
