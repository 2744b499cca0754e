/*
 * Callbacks for a download's start, finish and failure, each given the download id.
 */
package dorrovio.android.libgdx.core.net.listeners;

public interface ListenerDownload {
	public void	onStart(long downloadId);
	public void	onFinish(long downloadId);
	public void	onFail(long downloadId);
}
