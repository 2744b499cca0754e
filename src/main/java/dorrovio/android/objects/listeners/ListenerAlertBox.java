/*
 * Alert box callbacks with empty defaults, so subclasses override only the events they need.
 */
package dorrovio.android.objects.listeners;

public abstract class ListenerAlertBox{
	public void onShow(){}
	public void onDismiss(){}
    public void onPositiveButton(){}
    public void onNegativeButton(){}
    public void onNeutralButton(){}
}
