/*
 * Callback with a single method signalling that the user has reviewed.
 */
package dorrovio.android.libgdx.core.user.listeners;

public interface ListenerReview {
	public void hasReviewed();
}
