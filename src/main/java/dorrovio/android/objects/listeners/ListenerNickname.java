/*
 * Called with the nickname once it has been saved.
 */
package dorrovio.android.objects.listeners;

public interface ListenerNickname{
	void onNicknameSaved(String nickname);
}
