/*
 * Declares a single no-argument callback, onClick, for implementers to supply.
 */
package dorrovio.android.themes.listeners;

public interface ListenerOnClick {
    void onClick();
}
