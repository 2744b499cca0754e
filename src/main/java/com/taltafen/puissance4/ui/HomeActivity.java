/*
 * Runs the game's home screen. It builds the layout and button bindings, and connects in-app
 * billing for the remove-ads item when Play Services is available. Each button tap is routed to a
 * dialog, a store or share intent, or a Play Games screen. Sign-in state from the base activity
 * decides which buttons show: onResume, onSignInSucceeded and signOut each give the Google button
 * the opposite visibility of the achievements and leaderboard buttons. mAppPreferences is created
 * early in onCreate and shared by later callbacks for the last-run time, vote counter, player name
 * and connection flag. Every dialog goes through showDialogFragment, and several of them call back
 * into this activity as listeners.
 */
package com.taltafen.puissance4.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import app.App;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.bus.OnlineSignInFailed;
import com.taltafen.puissance4.bus.OnlineSignInSucceeded;
import com.taltafen.puissance4.bus.OnlineSignOut;
import com.taltafen.puissance4.helper.MusicHelper;
import com.taltafen.puissance4.ui.dialog.GameModeDialogFragment;
import com.taltafen.puissance4.ui.dialog.GooglePlusDialogFragment;
import com.taltafen.puissance4.ui.dialog.SettingsDialogFragment;
import com.taltafen.puissance4.ui.dialog.UpdateDialogFragment;
import com.taltafen.puissance4.ui.dialog.UserNameDialogFragment;
import com.taltafen.puissance4.ui.dialog.VisitTaltaFenGamesDialogFragment;
import com.taltafen.puissance4.ui.dialog.VoteDialogFragment;
import com.taltafen.puissance4.ui.dialog.VoteDialogRemoveAdsFragment;
import com.taltafen.puissance4.util.AppPreferences;
import com.taltafen.puissance4.util.WordsFilterUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

import de.greenrobot.event.EventBus;

import io.presage.Presage;

import java.util.ArrayList;
import java.util.Date;

import dorrovio.android.activities.main.MMainBaseGameActivityImmersive;
import dorrovio.android.googlegms.GoogleTools;
import dorrovio.android.googlegms.inapp.InAppTools;
import dorrovio.android.googlegms.inapp.ItemPurchased;
import dorrovio.android.googlegms.inapp.listeners.ListenerInAppConnected;
import dorrovio.android.googlegms.inapp.listeners.ListenerInAppPurchaseItem;
import dorrovio.android.googlegms.inapp.listeners.ListenerInAppPurchasedItems;
import dorrovio.android.libgdx.core.crypt.BaseId;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.objects.CountDown;
import dorrovio.android.objects.listeners.ListenerCountDown;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;

import org.andengine.AndEngine;

public class HomeActivity extends MMainBaseGameActivityImmersive implements GooglePlusDialogFragment.GooglePlusDialogListener, SettingsDialogFragment.SettingsGooglePlusListener, OnInvitationReceivedListener, ListenerInAppConnected
{


	/**
	 * Product id of the remove-ads item: registered with InAppTools in onCreate, bought in noPub
	 * and matched against owned items in onConnected.
	 */
	static final String REMOVE_ADS_ID_IN_APP = "remove_ads_subscription_uniq";
	/**
	 * Request code given to the resolvable-error dialog in checkPlayServices; its result reaches
	 * onActivityResult like any other.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final int REQUEST_LEADERBOARD = 100;
	private static final int REQUEST_ACHIEVEMENTS = 200;
	private static final int REQUEST_GOOGLE_PLAY_SERVICE_ERROR = 300;
 
	@InjectView(R.id.btn_podium) ImageButton mBtnPodium;
	@InjectView(R.id.btn_chalenge)  ImageButton mBtnChalenge;
	@InjectView(R.id.btn_google_plus)  ImageButton mBtnGooglePlus;

	private InAppTools										mInAppTools;
	private AppPreferences									mAppPreferences;

    /**
     * Double-back-to-exit flag: set by the first back press, cleared after five seconds or on the
     * next onResume.
     */
    private boolean backPressed = false;
    public boolean isReturnFromGame = false;
    /**
     * Last visibility flags applied by setFullScreenImmersive; starts at -1 so the first call
     * normally reapplies the flags.
     */
    int currentVisibility = -1;

	boolean mFirstLaunch = false;

	/**
	 * Kept so signOut can hide the Google section of the most recently shown settings dialog;
	 * stays null until settings is first opened.
	 */
	private SettingsDialogFragment mSettingsDialogFragment;

	static String URL_TO_GO_WHEN_CLICK_ON_ICON_AUTOPROMOTION = "market://details?id=com.taltafen.checkers.dames";






	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		
		// The music helper and preferences are set up before super.onCreate, so mAppPreferences
		// exists before onStart and onResume read it.
		MusicHelper.getInstance().init(this);
		mFirstLaunch = AccountTools.isFirstLaunch(this);
		mAppPreferences = new AppPreferences(getApplicationContext());
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		BaseId.getStatus(this, null);
		// Must follow setContentView: the injector looks the buttons up in the inflated layout and
		// fails on a missing id.
		ButterKnife.inject(this);

		// The interstitial frequency is rewritten from resources on every create, so changing the
		// resource value takes effect on the next launch.
		mAppPreferences.setCountSaveToDisplayInterstitial(getResources().getInteger(R.integer.frequenceInterstitial));

		Presage.getInstance().start(getString(R.string.accountIdOgury), this);


		// Billing is set up only when Play Services reports success; otherwise mInAppTools stays
		// null, which onDestroy, onActivityResult and noPub all check for.
		if (checkPlayServices())
		{
			mInAppTools = new InAppTools(this, this);
			mInAppTools.addItemIDInItemsIDList(REMOVE_ADS_ID_IN_APP);
			mInAppTools.connect();
		}

		checkPseudoFilter();


		findViewById(R.id.title).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MusicHelper.getInstance().playButtonSound();
				// Tapping the title opens the store page for this package, but only when
				// GoogleTools.isAvailable says the store can be reached.
				if (GoogleTools.isAvailable(HomeActivity.this))
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			}
		});

	}


	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        savedInstanceState.putBoolean("alreadyCreated", true);
        super.onSaveInstanceState(savedInstanceState);
      }


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Null when Play Services was unavailable at create time, so the billing service was never
		// bound.
		if (mInAppTools != null)
		{
			mInAppTools.unbindService();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so InAppTools can finish a purchase flow it started with its own request code.
		if (mInAppTools != null)
			mInAppTools.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs on every start, so the vote counter counts visible starts of the home screen,
		// including returns from other activities.
		proposeToVote();
		MusicHelper.getInstance().startSongMusic();
	}


	@Override
	protected void onResume()
	{
		super.onResume();
        setFullScreenImmersive();
		backPressed = false;
		// Milliseconds since the epoch; written here and in onPause so the stored time covers both
		// entering and leaving the screen.
		mAppPreferences.setLastRun(new Date().getTime());

		// INVISIBLE rather than GONE keeps each button's layout space, so the layout does not
		// shift when sign-in state changes.
		if (isSignedIn())
		{
			mBtnGooglePlus.setVisibility(View.INVISIBLE);
			mBtnChalenge.setVisibility(View.VISIBLE);
			mBtnPodium.setVisibility(View.VISIBLE);
		}
		else
		{
			mBtnGooglePlus.setVisibility(View.VISIBLE);
			mBtnChalenge.setVisibility(View.INVISIBLE);
			mBtnPodium.setVisibility(View.INVISIBLE);
		}

		// Only on API 10 and below does this activity pause and resume the music itself; newer
		// devices rely on the helper elsewhere.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			MusicHelper.getInstance().onResume();
		}
	}

    /**
     * Re-applies the full screen immersive flags when the current
     * visibility flags differ from the last applied ones.
     */

    public void setFullScreenImmersive() {
        // Flag changes are posted to the UI thread because view visibility must be changed there,
        // whatever thread calls this.
        UiThreadTools.runOnUIThread(this, new ListenerOnUIThread() {
            @Override
            public void runOnUIThread() {
                int currentScreenVisibility = ThemesNew.getCurrentVisibilityFlags(HomeActivity.this);
                if (currentScreenVisibility != currentVisibility) {
                    // The returned flags are cached so later calls skip the work while the screen
                    // still shows the same flags.
                    currentVisibility = ThemesNew.setFullScreenAutoHideStatusBarAndNavigationBar(HomeActivity.this);
                }
            }
        });

    }

	@Override
	protected void onPause()
	{
		super.onPause();
		Log.e("", "===> pause");

		mAppPreferences.setLastRun(new Date().getTime());

		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			MusicHelper.getInstance().onPause();
		}
	}


	@Override
	protected void onStop()
	{
		super.onStop();
		Log.e("", "===> stop");
	}


	private void proposeToVote()
	{
		// Counter grows by one per start until it reaches 10. From 0, starts one to ten raise it
		// to 10, the eleventh start shows the vote dialog, and every later start shows it again
		// because the count no longer changes here.
		int voteCount = mAppPreferences.getVoteCount();

		if (voteCount == 10)
		{
			showVoteDialog();
		}
		else if (voteCount < 10)
		{
			mAppPreferences.setVoteCount(voteCount + 1);
		}

	}


	/**
	 * Returns true only on SUCCESS; any other status returns false, after showing the system
	 * resolution dialog when the error is one the user can fix.
	 */
	private boolean checkPlayServices()
	{
		GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
		int status = instance.isGooglePlayServicesAvailable(this);
		if(status != ConnectionResult.SUCCESS) {
			if(instance.isUserResolvableError(status)) {
				instance.getErrorDialog(this, status,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
			return false;
		}
		return true;
	}


	private void checkPseudoFilter()
	{
		// Runs at most once per stored name: after filtering, the flag is set so later launches
		// skip it; a null name means nothing to filter yet.
		if (mAppPreferences.getMobileName() != null && !mAppPreferences.isPseudoFilter())
		{
			mAppPreferences.setMobileName(WordsFilterUtils.filterWord(this, mAppPreferences.getMobileName()));
			mAppPreferences.setPseudoIsFilter(true);
			Log.e("", "====> checkPseudoFilter");
		}
	}


	@OnClick (R.id.btn_play)
	public void play()
	{
		MusicHelper.getInstance().playButtonSound();
		// Devices AndEngine rejects get a toast; otherwise a player without a stored name must
		// pick one first, and the rest go straight to mode selection.
		if (AndEngine.isDeviceSupported())
		{
			if (mAppPreferences.getMobileName() == null)
				showUserNameDialog();
			else
				showGameModeDialog();
		}
		else
		{
			Toast.makeText(this.getApplicationContext(), getString(R.string.andengine_not_supported), Toast.LENGTH_LONG).show();
		}
	}


	@OnClick (R.id.btn_param)
	public void settings()
	{
		MusicHelper.getInstance().playButtonSound();
		showSettingsDialog();
	}


	@OnClick (R.id.btn_help)
	public void help()
	{
		MusicHelper.getInstance().playButtonSound();
		startActivity(HelpActivity.getIntent(getApplicationContext()));
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}


	@OnClick (R.id.btn_share)
	public void share()
	{
		MusicHelper.getInstance().playButtonSound();
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.setType("text/plain");
        // Starting the chooser can throw when no activity handles the intent; the failure becomes
        // a short error toast instead of a crash.
        try
        {
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
        }
        catch (Exception ex)
        {
        	AlertBox.toastShort(this, getString(R.string.error));
        }
	}


	@OnClick (R.id.btn_other_games)
	public void otherGame()
	{
		MusicHelper.getInstance().playButtonSound();
		showDialogFragment(VisitTaltaFenGamesDialogFragment.newInstance(), "Visit");
	}


	@OnClick(R.id.btn_google_plus)
	public void google()
	{
		MusicHelper.getInstance().playButtonSound();
		// SUCCESS starts the base activity's interactive sign-in; any other code shows the Play
		// Services error dialog, which can be null for codes with no resolution.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getApplicationContext());
		if (resultCode == ConnectionResult.SUCCESS)
			beginUserInitiatedSignIn();
		else
		{
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, REQUEST_GOOGLE_PLAY_SERVICE_ERROR);
			if (dialog != null)
				dialog.show();
		}
	}


	@OnClick(R.id.btn_podium)
	public void podiom()
	{
		MusicHelper.getInstance().playButtonSound();
		// Guarded again even though the button is hidden while signed out, because getApiClient is
		// only usable for Games calls when connected.
		if (isSignedIn())
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), REQUEST_LEADERBOARD);
	}


	@OnClick(R.id.btn_chalenge)
	public void success()
	{
		if (isSignedIn())
			startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), REQUEST_ACHIEVEMENTS);
	}


	@OnClick(R.id.no_pub)
	public void noPub()
	{
		MusicHelper.getInstance().playButtonSound();
		// With no billing helper (Play Services unavailable) the tap only plays the sound. Both a
		// new purchase and an already-owned item mark the user ad-free when the id matches; errors
		// are ignored.
		if (mInAppTools != null)
			mInAppTools.purchaseItem(REMOVE_ADS_ID_IN_APP, new ListenerInAppPurchaseItem()
			{
				@Override
				public void onPurchased(String id, String orderID)
				{
					if(id.equals(REMOVE_ADS_ID_IN_APP))
						App.getCurrentUser(HomeActivity.this).setAdsRemoved(true);
				}

				@Override
				public void onError(String error)
				{
				}

				@Override
				public void onAlreadyPurchased(String id)
				{
					if(id.equals(REMOVE_ADS_ID_IN_APP))
						App.getCurrentUser(HomeActivity.this).setAdsRemoved(true);
				}
			});
	}


	private void showGameModeDialog()
	{
		String tag = GameModeDialogFragment.class.getSimpleName();
		GameModeDialogFragment fragment = GameModeDialogFragment.newInstance();
		// Passes this as listener plus the current sign-in state, so the dialog can request
		// sign-in through onSignInRequestDialog.
		fragment.setGooglePlusDialogListener(this, isSignedIn());
		showDialogFragment(fragment, tag);
	}


	private void showSettingsDialog()
	{
		String tag = SettingsDialogFragment.class.getSimpleName();
		String displayName = "";
		String photoUrl = "";

		// Signed-out players get empty name and photo; a signed-in player without an icon keeps an
		// empty photo URL.
		if (isSignedIn())
		{
			displayName = Games.Players.getCurrentPlayer(getApiClient()).getDisplayName();
			if (Games.Players.getCurrentPlayer(getApiClient()).getIconImageUri() != null)
				photoUrl = Games.Players.getCurrentPlayer(getApiClient()).getIconImageUri().toString();
		}
		mSettingsDialogFragment = SettingsDialogFragment.newInstance(isSignedIn(), displayName, photoUrl);
		mSettingsDialogFragment.setSettingsGooglePlusListener(this);
		showDialogFragment(mSettingsDialogFragment, tag);

	}


	private void showUserNameDialog()
	{
		String tag = UserNameDialogFragment.class.getSimpleName();
		UserNameDialogFragment fragment = UserNameDialogFragment.newInstance();
		fragment.setGooglePlusDialogListener(this);
		showDialogFragment(fragment, tag);
	}


	private void showVoteDialog()
	{
		String tag = VoteDialogFragment.class.getSimpleName();
		showDialogFragment(VoteDialogFragment.newInstance(), tag);
	}


	private void showVoteRemoveAdsDialog()
	{
		String tag = VoteDialogRemoveAdsFragment.class.getSimpleName();
		showDialogFragment(VoteDialogRemoveAdsFragment.newInstance(), tag);
	}


	private void showUpdateDialog(boolean forceUpdate, String updateUrl)
	{
		String tag = UpdateDialogFragment.class.getSimpleName();
		showDialogFragment(UpdateDialogFragment.newInstance(forceUpdate, updateUrl), tag);
	}


	private void showDialogFragment(DialogFragment fragment, String tag)
	{
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Added without a container, so the DialogFragment shows itself as a dialog window.
		ft.add( fragment, tag);
		 // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
		 // onSaveInstanceState, at the cost of losing the dialog if the activity is recreated.
		 ft.commitAllowingStateLoss();
	}


	/**
	 * Mirrors the signed-out branch of onResume after the base sign-out, and tells bus subscribers
	 * and preferences that the player is offline.
	 */
	@Override
	protected void signOut()
	{
		super.signOut();
		EventBus.getDefault().post(new OnlineSignOut());
		mAppPreferences.setConnected(false);
		mBtnGooglePlus.setVisibility(View.VISIBLE);
		mBtnChalenge.setVisibility(View.INVISIBLE);
		mBtnPodium.setVisibility(View.INVISIBLE);
		
		if(mSettingsDialogFragment != null)
		mSettingsDialogFragment.hideGooglePlusView();
	}


	@Override
	public void onSignInFailed()
	{
		EventBus.getDefault().post(new OnlineSignInFailed());
	}


	@Override
	public void onSignInSucceeded()
	{
		// Registers this activity for invitations; both invitation callbacks below are empty, so
		// invitations have no effect on this screen.
		Games.Invitations.registerInvitationListener(getApiClient(), this);
		EventBus.getDefault().post(new OnlineSignInSucceeded());
		mAppPreferences.setConnected(true);
		// Stores the Play Games player id along with the connected flag so other screens can read
		// them from preferences.
		mAppPreferences.setIdGoogleClient(Games.Players.getCurrentPlayer(getApiClient()).getPlayerId());
		mBtnGooglePlus.setVisibility(View.INVISIBLE);
		mBtnChalenge.setVisibility(View.VISIBLE);
		mBtnPodium.setVisibility(View.VISIBLE);
	}

	/**
	 * Called by the settings dialog's disconnect action; routes to the same signOut used
	 * elsewhere.
	 */
	@Override
	public void onSettingsDisconnect()
	{
		signOut();
	}

	@Override
	public void onSignInRequestDialog()
	{
		beginUserInitiatedSignIn();
	}

	@Override
	public void onInvitationReceived(Invitation invitation)
	{
		
	}

	@Override
	public void onInvitationRemoved(String invitationId)
	{
		
	}

	@Override
	public void onBackPressed()
	{
		// First press shows a toast and opens a five-second window; a second press inside it
		// finishes. Example: press at 0 s shows the toast, press at 3 s exits, but a press at 6 s
		// shows the toast again because onFinish cleared the flag at 5 s.
		if(!backPressed)
		{
			mAlert.toastSimple(getString(R.string.pressAgainToExit));
			backPressed = true;
			CountDown toastCountDown = new CountDown(5000, 5000, new ListenerCountDown()
			{

				@Override
				public void onFinish(long millsLeft)
				{
					backPressed = false;
				}

				@Override
				public void onTick(long millsLeft)
				{
					
				}

				@Override
				public void onStarted(long millsLeft)
				{
					
				}

				@Override
				public void onStopped(long millsLeft)
				{
					
				}

			});
			toastCountDown.start();
		}
		else
		{
			finish();
		}
	}

	@Override
	public void onDisconnected() 
	{

	}

	@Override
	public void onInAppNotAvailable() 
	{

	}

	/**
	 * Each billing connection checks the owned items and marks the user ad-free when the
	 * remove-ads id is among them; no items or an error leave the flag unchanged.
	 */
	@Override
	public void onConnected() 
	{
		mInAppTools.getItemsPurchased(new ListenerInAppPurchasedItems() 
		{

			@Override
			public void onSuccess(ArrayList<ItemPurchased> items) 
			{
				for (ItemPurchased item : items) 
				{
					if(item.productId.equals(REMOVE_ADS_ID_IN_APP))
						App.getCurrentUser(HomeActivity.this).setAdsRemoved(true);
				}
			}

			@Override
			public void onNoItem() 
			{
				
			}

			@Override
			public void onError() 
			{
				
			}
        });
	}



	/**
	 * Request code that ties the location permission request to its result in
	 * onRequestPermissionsResult.
	 */
	public static final int PERMISSION_REQUEST_COARSE_LOCATION = 1;

	/**
	 * The dialog cannot be cancelled, so the user must tap OK, which asks for both coarse and fine
	 * location; requestPermissions exists only from API 23.
	 */
	public void requestBluetoothPermissions() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("This app needs location access");
		builder.setMessage("Please grant location access so this app can detect peripherals.");
		builder.setCancelable(false);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			@RequiresApi(api = Build.VERSION_CODES.M)
			public void onClick(DialogInterface dialog, int which) {
				requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
			}
		});
		builder.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Any result for this request code, granted or denied, leads to the Bluetooth game screen;
		// other request codes are ignored.
		if(requestCode == PERMISSION_REQUEST_COARSE_LOCATION) {
			startActivity(GameActivity.getIntent(HomeActivity.this, GameActivity.GameType.BLUETOOTH));
		}
	}
}
