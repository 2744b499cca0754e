/*
 * Single no-argument callback that an implementer receives when something becomes ready.
 */
package dorrovio.android.views.listeners;

public interface ListenerWhenReady {
    void onReady() ;
}
