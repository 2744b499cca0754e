/*
 * Wraps the app invite flow for one FragmentActivity. It builds an auto-managed GoogleApiClient
 * with the AppInvite API, launches the invitation screen, reads the returned invitation ids and
 * reads invitations this app has received. invite starts the screen with REQUEST_INVITE, and the
 * activity must pass its onActivityResult arguments on to this class. This class then adds the
 * number of invited people to a running total in the account preferences and notifies the invite
 * listener. getInvitation and getReferral turn an incoming invitation intent into an AppReferal.
 */
package dorrovio.android.googlegms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;

import java.util.HashMap;

import dorrovio.android.R;
import dorrovio.android.googlegms.listeners.ListenerGotInvitation;
import dorrovio.android.googlegms.listeners.ListenerInvite;
import dorrovio.android.libgdx.core.net.JsonHelper;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.utils.MyLog;

public class AppInvites {

	/**
	 * Holds the invitation id and deep link read from a received invitation intent, both taken
	 * directly from AppInviteReferral.
	 */
	public static class AppReferal {
		public String invitationId;
		public String deepLink;
		public AppReferal(String invitationId, String deepLink) {
			this.invitationId = invitationId;
			this.deepLink = deepLink;
		}
	}

	/**
	 * The request code that onActivityResult checks to recognise the result of the invitation
	 * screen.
	 */
	private static final int REQUEST_INVITE = 111;
	/**
	 * Preference key for the total number of people invited so far.
	 */
	private static final String INVITED_PEOPLE = "invitedPeople";
	private FragmentActivity mFragmentActivity;
	private GoogleApiClient mGoogleApiClient;
	private ListenerInvite mListenerInvite;
	
	public AppInvites(FragmentActivity activity) {
		this.mFragmentActivity = activity;
		// Builds the client at once, so the activity must be ready for enableAutoManage, which
		// ties the client's connection to that activity's lifecycle.
		connectApi();
	}
	public void setInviteListener(ListenerInvite listener) {
		this.mListenerInvite = listener;
	}

	public void connectApi() {
		// Connection failures go to a listener with an empty body, so they are neither retried nor
		// reported to callers.
		mGoogleApiClient = new GoogleApiClient.Builder(mFragmentActivity)
		.addApi(AppInvite.API)
		.enableAutoManage(mFragmentActivity, new GoogleApiClient.OnConnectionFailedListener() {
			@Override
			public void onConnectionFailed(ConnectionResult connectionResult) {
			}
		}).build();
	}
	/*
	 The manifest needs this intent filter
		<intent-filter>
			<action android:name="com.google.android.gms.appinvite.ACTION_APP_INVITE" />
			<category android:name="android.intent.category.DEFAULT" />
		</intent-filter>
	 */
	public void getInvitation(boolean autoLaunchDeepLink, final ListenerGotInvitation listener) {
		// The result arrives asynchronously. The listener gets the raw result plus the referral
		// from its invitation intent, which is null when the intent carries no invitation; with a
		// null listener the result is dropped.
		AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, mFragmentActivity, autoLaunchDeepLink).setResultCallback(
			new ResultCallback<AppInviteInvitationResult>() {
				@Override
				public void onResult(AppInviteInvitationResult result) {
					MyLog.debug("======= AppInvites - resultcallback : status="+result.getStatus());
					if (listener != null) listener.onGotInvitation(result, getReferral(result.getInvitationIntent()));
				}
			});
	}
	
	/*
	 The invitation is built with a title, a message, a deep link (by default a json with the android id),
	 an optional custom image and the action label of the button.
	 */
	
/* in activity invite button */
	public void invite(String title, String message, String deepLink, String imageUrl, String callToAction) {
		if (title == null) title = mFragmentActivity.getString(R.string.inviteYourFriends);
		if (callToAction == null) callToAction = mFragmentActivity.getString(R.string.getItForFree);
		// Pads or cuts the button text to between 2 and 20 characters. For example, "A" becomes "
		// A " (3 characters), an empty string becomes two spaces, and a 25-character label keeps
		// its first 20.
		if (callToAction.length() < 2) callToAction = " "+callToAction+" ";											//Le bouton doit comporter au moins 2 et au plus 20 caractères
		else if (callToAction.length() > 20) callToAction = callToAction.substring(0, 20);		//Le bouton doit comporter au moins 2 et au plus 20 caractères
		if (message == null) message = mFragmentActivity.getString(R.string.joinMeOnThisGame);
		AppInviteInvitation.IntentBuilder builder = new AppInviteInvitation.IntentBuilder(title).setMessage(message);
		// Without a deep link, a JSON object holding the device's Android id under "id" is parsed
		// as the link.
		builder.setDeepLink(Uri.parse(deepLink == null ? JsonHelper.hashMapToJson(new HashMap<String, String>() {{
			put("id", AccountTools.getAndroidId(mFragmentActivity));
		}}) : deepLink));
		if (imageUrl != null) builder.setCustomImage(Uri.parse(imageUrl));
		builder.setCallToActionText(callToAction);
		// The outcome comes back to the activity's onActivityResult with REQUEST_INVITE, and it
		// must be forwarded to this class's onActivityResult.
		mFragmentActivity.startActivityForResult(builder.build(), REQUEST_INVITE);
	}
	public void invite() {
		invite(null, null, null, null, null);
	}
	/* return ids of invited friends if success, else an empty array
	 * call this from the activity's onActivityResult(int, int, Intent)
	*/
	public String[] onActivityResult(int requestCode, int resultCode, Intent data) {
		// Starts as an empty array, so other request codes, cancellations and failures return no
		// ids and add zero to the total.
		String[] ids = new String[0];
		if (requestCode == REQUEST_INVITE) {
			if (resultCode == FragmentActivity.RESULT_OK) {
				ids = AppInviteInvitation.getInvitationIds(resultCode, data);
				MyLog.debug("========== AppInvites - onActivityResult, result OK !");
			} else {
				MyLog.debug("========== AppInvites - onActivityResult, result PROBLEM !");// Sending failed or it was canceled
			}
		}
		MyLog.debug("========== AppInvites - onActivityResult, ids lenght="+ids.length);
		// Runs for every request code: it reads the stored total and writes it back plus the
		// number of ids. For example, a total of 3 with 2 new ids stores 5.
		setTotalInvitedPeople(mFragmentActivity, getTotalInvitedPeople(mFragmentActivity) + ids.length);
		// The listener is called every time, with an empty array when nothing was sent.
		if (mListenerInvite != null) mListenerInvite.onInvited(ids);
		return ids;
	}
	
	public static AppReferal getReferral(Intent intent) {
		// Returns null when the intent holds no invitation, so callers must check for null before
		// reading the fields.
		boolean isInvitation = AppInviteReferral.hasReferral(intent);
		if (isInvitation) {
			String invitationId = AppInviteReferral.getInvitationId(intent);
			String deepLink = AppInviteReferral.getDeepLink(intent);
			MyLog.debug("======== AppInvites - hasReferral : invitationId="+invitationId+" - deepLink="+deepLink);
			return new AppReferal(invitationId, deepLink);
		}
		return null;
	}
	
	
	public static int getTotalInvitedPeople(Context context) {
		return AccountTools.getAccountPrefs(context).getInt(INVITED_PEOPLE, 0);
	}
	public static void setTotalInvitedPeople(Context context, int more) {
		// Stores the given value as the new total, not as an amount to add; onActivityResult does
		// the adding before calling this.
		AccountTools.getAccountPrefs(context).putInt(INVITED_PEOPLE, more);
	}
	
}
