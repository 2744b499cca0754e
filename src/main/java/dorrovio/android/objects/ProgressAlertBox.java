/*
 * Shows one ProgressDialog at a time for an activity. Each show replaces the previous dialog, and
 * the cancelable and indeterminate settings are read only when the next dialog is built, so
 * changing them does not affect a dialog already on screen.
 */
package dorrovio.android.objects;

import android.app.Activity;
import android.app.ProgressDialog;

import dorrovio.android.R;
import dorrovio.android.libgdx.core.utils.MyLog;

public class ProgressAlertBox {
	private Activity mActivity;
	
	private ProgressDialog mProgressDialog;
	private boolean cancelable=false,indeterminate=true;
	
	public ProgressAlertBox(Activity activity) {
		mActivity=activity;
	}
	
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}
	public void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
	}
	
	public void show(String title,String message){
		// Closes any earlier dialog first so at most one from this box stays on screen.
		dismiss();
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.setIndeterminate(indeterminate);
		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(message);

		mProgressDialog.show();
		MyLog.debug("show progressdialog");
	}
	
	public void showLoading(String message){
		dismiss();
		// Uses the loading string as the title and falls back to the please-wait string when
		// message is null.
		show(mActivity.getString(R.string.loading), (message==null?mActivity.getString(R.string.pleaseWait):message));			
	}
	
	public void showLoading(){
		showLoading(null);			
	}
	
	public void dismiss(){
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
			MyLog.debug("dismiss progressdialog");		
		}
	}
}
