/*
 * Runs the game screen. It builds an AndEngine fixed-step engine with a 900 by 1200 portrait
 * camera and puts the render surface in a FrameLayout, with a banner ad at the bottom unless ads
 * are removed. It then asks SceneManager to show the scene class that matches mGameType. Scenes
 * and online callbacks call the public show methods, and each of those passes through
 * showDialogFragment, which refuses to add a dialog after onDestroy or one that is already added.
 * The online room and invitation callbacks switch between the loading dialog and the online-mode
 * dialog. Interstitials are paced by a counter kept in preferences and drawn from two providers.
 */
package com.taltafen.puissance4.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import app.App;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.andengine.custom.CroppedResolutionPolicy;
import com.taltafen.puissance4.andengine.resource.ResourceManager;
import com.taltafen.puissance4.andengine.scene.GameBluetoothScene;
import com.taltafen.puissance4.andengine.scene.GameOnLineScene;
import com.taltafen.puissance4.andengine.scene.GameTowPlayerScene;
import com.taltafen.puissance4.andengine.scene.GameVsIAScene;
import com.taltafen.puissance4.andengine.scene.SceneManager;
import com.taltafen.puissance4.bus.OnlineResetGame;
import com.taltafen.puissance4.helper.MusicHelper;
import com.taltafen.puissance4.ui.dialog.BluetoothConnexionDialogFragment;
import com.taltafen.puissance4.ui.dialog.BluetoothErrorDialogFragment;
import com.taltafen.puissance4.ui.dialog.BluetoothLostConnexionDialogFragment;
import com.taltafen.puissance4.ui.dialog.BluetoothServerWaitingDialogFragment;
import com.taltafen.puissance4.ui.dialog.LoadingDialogFragment;
import com.taltafen.puissance4.ui.dialog.MenuPauseDialogFragment;
import com.taltafen.puissance4.ui.dialog.OnLineModeDialogFragment;
import com.taltafen.puissance4.ui.dialog.SettingsDialogFragment;
import com.taltafen.puissance4.ui.dialog.TchatFDialogFragment;
import com.taltafen.puissance4.util.AppPreferences;
import com.f2prateek.dart.Dart;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.ramimartin.bluetooth.BluetoothManager;

import de.greenrobot.event.EventBus;

import io.presage.IEulaHandler;
import io.presage.PresageEula;
import io.presage.common.AdConfig;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import dorrovio.android.libgdx.core.ads.admob.InterstitialNew;
import dorrovio.android.libgdx.core.user.UserGamer;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;

import org.andengine.engine.Engine;
import org.andengine.engine.FixedStepEngine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * Serves as the listener for the pause menu and the settings dialog, so the actions of both
 * dialogs come back here.
 */
public class GameActivity extends OnLineGameActivity implements MenuPauseDialogFragment.MenuPauseListener,
                                                                SettingsDialogFragment.SettingsGooglePlusListener
{
    private boolean backPressed;

    //===============> For the resolution policy <===============//
    private Camera mCamera;
    /**
     * Rest position of the camera centre, captured once in onCreateEngineOptions; each camera
     * update recentres on it or shakes around it.
     */
    private float cameraX;
    private float cameraY;
    /**
     * Public so other code can read the cropping policy that was handed to the engine.
     */
    public CroppedResolutionPolicy crp;
    //===============> For the resolution policy <===============//

    public BluetoothManager mBluetoothManager;
    /**
     * Read on every camera update to decide between a steady and a shaking view; onStart resets it
     * to PLAYING.
     */
    public GameState mGameState;

    /**
     * Chooses the scene in onPopulateScene and decides whether onStart builds a BluetoothManager.
     */
    public GameType mGameType;
    public int mIaLevel;

    /**
     * Extra keys shared by both getIntent overloads.
     */
    private static final String EXTRA_IA_LEVEL = "ia_level";
    private static final String EXTRA_GAME_TYPE = "game_type";

    /**
     * Last visibility flags applied by setFullScreenImmersive, so the flags are only set again
     * when the current ones differ.
     */
    private int currentVisibility;

    //===============> Preferences <===============//
    private AppPreferences mAppPreferences;

    //===============> Ads <===============//
    InterstitialNew mInterstitialAdmob;
    /**
     * Static, so one instance outlives each activity and is reused by later ones; onCreate still
     * replaces its callback every time.
     */
    private static PresageInterstitial mInterstitialOgury;

    //===============> Dialog <===============//
    private LoadingDialogFragment mLoadingDialogFragment;
    /**
     * The fragment and listener are kept so the cancel and disconnect callbacks can show the mode
     * dialog again with the same listener.
     */
    private OnLineModeDialogFragment mOnLineModeDialogFragment;
    private TchatFDialogFragment mTchatFDialogFragment;
    private OnLineModeDialogFragment.OnlineModeListener mOnlineModeListener;
    /**
     * Set in onDestroy; showDialogFragment checks it and stops adding dialogs once the activity is
     * gone.
     */
    private boolean isDestroyed = false;

    //==================================================//

    public enum GameState
    {
        PLAYING,        // The default state while the game is running
        VRIBRATING      // When you want the game to vibrate
    }

    /**
     * Each value maps to one scene class in onPopulateScene; VS_IA also uses the level extra.
     */
    public enum GameType
    {
        VS_IA,
        TWO_PLAYER,
        BLUETOOTH,
        ONLINE
    }

    //==================================================//

    public static Intent getIntent(Context context, GameType gameType)
    {
        // Builds a launch Intent that carries only the game type, for modes that need no level.
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra(EXTRA_GAME_TYPE, gameType);
        return intent;
    }

    /**
     * Same as the other overload, plus the level extra that the VS_IA mode uses.
     */
    public static Intent getIntent(Context context, GameType gameType, int iaLevel)
    {
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra(EXTRA_GAME_TYPE, gameType);
        intent.putExtra(EXTRA_IA_LEVEL, iaLevel);
        return intent;
    }

    //==================================================//

    @Override
    protected void onCreate(Bundle pSavedInstanceState)
    {
        // Injection runs before super.onCreate because AndEngine's BaseGameActivity.onCreate
        // already calls onCreateEngineOptions, onCreateEngine and onSetContentView, and those read
        // the activity's fields.
        Dart.inject(this);
        super.onCreate(pSavedInstanceState);

        // A new AdMob interstitial is made for each activity; auto reload keeps a fresh ad queued
        // after each one is shown.
        mInterstitialAdmob = new InterstitialNew(this, false, getString(R.string.adIdInterstitialAdmob));
        mInterstitialAdmob.setAutoReload(true);

        // Only the first activity of the process creates the shared interstitial; later activities
        // reuse it.
        if (mInterstitialOgury == null)
        {
            mInterstitialOgury = new PresageInterstitial(this, new AdConfig(getString(R.string.adIdInterstitialOgury)));
        }

        // Loads only when nothing is loaded yet, so an ad left ready by an earlier activity is
        // kept rather than fetched again.
        if (!mInterstitialOgury.isLoaded())
        {
            mInterstitialOgury.load();
        }

        // Apart from onAdClosed, every callback only logs.
        mInterstitialOgury.setInterstitialCallback(new PresageInterstitialCallback()
        {

            @Override
            public void onAdAvailable()
            {
                MyLog.error("PRESAGE ad available");
            }

            @Override
            public void onAdNotAvailable()
            {
                MyLog.error("PRESAGE no ad available");
            }

            @Override
            public void onAdLoaded()
            {
                MyLog.error("PRESAGE an ad in loaded, ready to be shown");
            }

            @Override
            public void onAdNotLoaded()
            {
                MyLog.error("PRESAGE ad not loaded");
            }

            @Override
            public void onAdDisplayed()
            {
                MyLog.error("PRESAGE ad displayed");
            }

            @Override
            public void onAdClosed()
            {
                // Starts the next load as soon as an ad closes, so
                // choseIntersititalToShowAndShowIt can find one ready next time.
                mInterstitialOgury.load();
                MyLog.error("PRESAGE ad closed");
            }

            @Override
            public void onAdError(int errorCode)
            {
                MyLog.error("PRESAGE " + String.format("error with code %d", errorCode));
            }
        });
    }

    @Override
    protected void onSetContentView()
    {
        // This override replaces AndEngine's default content view so a banner can sit over the
        // game; immersive mode is applied before any view is attached.
        setFullScreenImmersive();

        // Created here because this method runs during super.onCreate; displayInterstitial reads
        // and writes it later.
        mAppPreferences = new AppPreferences(getApplicationContext());

        AdView adView = null;
        // adView stays null for users with ads removed; the same check further down keeps that
        // null view out of the layout.
        if (!App.getCurrentUser(this).isAdsRemoved())
        {
            String ideAdAdmob = getString(R.string.adIdBannerAdmob);
            adView = new AdView(this);
            Log.d("adview", ideAdAdmob);
            adView.setAdUnitId(ideAdAdmob);
            adView.setAdSize(AdSize.BANNER);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        //==================================================//
        //================> Creation <================//

        //======> Surface View <======//
        this.mRenderSurfaceView = new RenderSurfaceView(this);

        //======> Gravity for the ads <======//
        FrameLayout.LayoutParams adsLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER | Gravity.BOTTOM);

        //======> Layout <======//
        FrameLayout frameLayout = new FrameLayout(this);
        // The root layout fills the window, and the surface view and banner are placed inside it.
        FrameLayout.LayoutParams frameLayoutLayoutParams =  new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, Gravity.CENTER);

        //================> Adding the differents views <================//

        //======> Adding the mRenderSurfaceView to the frameLayout <======//
        frameLayout.addView(this.mRenderSurfaceView, BaseGameActivity.createSurfaceViewLayoutParams());

	    //======> Adding mAdmobView to the frameLayout <======//
        if (!App.getCurrentUser(this).isAdsRemoved())
        {
	        frameLayout.addView(adView, adsLayoutParams);
        }

        //======> Adding the frameLayout to the ContentView <======//
        setContentView(frameLayout, frameLayoutLayoutParams);

        //======> Setting the renderer <======//
        this.mRenderSurfaceView.setRenderer(this.mEngine, this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // A new BluetoothManager is built on every start, in Bluetooth mode only. Both devices
        // must use the same fixed service UUID to find each other.
        if(mGameType == GameType.BLUETOOTH)
        {
            mBluetoothManager = new BluetoothManager(GameActivity.this);
            mBluetoothManager.setUUID(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        }
        // Any shaking still running stops each time the activity becomes visible again.
        mGameState = GameState.PLAYING;
    }

    @Override
    protected synchronized void onResume()
    {
        super.onResume();
        // Music is resumed here only on API 10 and below; newer versions are not handled in this
        // method.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
        {
            MusicHelper.getInstance().onResume();
        }
    }

    @Override
    public synchronized void onResumeGame()
    {
        // Immersive mode is applied again because the system bars can come back while the game is
        // paused. Any exception from super.onResumeGame is discarded, so the method always returns
        // normally.
        setFullScreenImmersive();
        try
        {
            super.onResumeGame();
        }
        catch (Exception e){}
    }

    /**
     * Queues the same flag check on the UI thread through two routes. Each one sets the auto-hide
     * status and navigation bar flags only when the current flags differ from currentVisibility,
     * and then stores what the setter returns.
     */
    public void setFullScreenImmersive()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(ThemesNew.getCurrentVisibilityFlags(GameActivity.this) != currentVisibility)
                {
                    currentVisibility = ThemesNew.setFullScreenAutoHideStatusBarAndNavigationBar(GameActivity.this);
                }
            }
        });

        UiThreadTools.runOnUIThread(GameActivity.this, new ListenerOnUIThread()
        {
            @Override
            public void runOnUIThread()
            {
                if(ThemesNew.getCurrentVisibilityFlags(GameActivity.this) != currentVisibility)
                {
                    currentVisibility = ThemesNew.setFullScreenAutoHideStatusBarAndNavigationBar(GameActivity.this);
                }
            }
        });
    }

    /**
     * Pass events to the scene manager to manage when to pause the game
     */
    @Override
    public synchronized void onPauseGame()
    {
        // The engine is paused first, then SceneManager, so the current scene can react to the
        // pause.
        super.onPauseGame();
        SceneManager.getInstance().onPause();
    }

    @Override
    protected void onDestroy()
    {
        // The flag is set before the cleanup, so any dialog requested while resources unload or
        // the game is left is ignored.
        super.onDestroy();
        isDestroyed = true;
        SceneManager.getInstance().unloadResources();
        SceneManager.getInstance().onDestroy();
        leaveTheGame();
    }

    /**
     * Returns a value from min inclusive to max exclusive: getRandomInt(-10, 10) calls
     * nextInt(20), giving 0..19, then adds -10 for -10..9. max must be greater than min, or
     * nextInt throws IllegalArgumentException.
     */
    public static int getRandomInt(int min, int max)
    {
        Random r = new Random();
        return r.nextInt(max - min) + min;
    }
    //==================================================//
    //=======================> Base Scene <=======================//
    //==================================================//

    @Override
    public EngineOptions onCreateEngineOptions()
    {
        //======> Camera <======//
        this.mCamera = new Camera(0, 0, 900.0F, 1200.0F)
        {
            // Runs on every engine update and moves the centre before the base update, so the
            // shake is visible in the same frame.
            @Override
            public void onUpdate(float secondsElapsed)
            {
                switch (mGameState)
                {
                    case VRIBRATING:
                        // With the rest centre at (450, 600), each frame lands somewhere in x
                        // 440..449 and y 590..599, which gives the vibrating effect.
                        mCamera.setCenter(cameraX + getRandomInt(-10, 10), cameraY + getRandomInt(-10, 10));
                        break;
                    // PLAYING snaps the camera back to its rest centre, so the shake stops at
                    // once.
                    case PLAYING:
                        mCamera.setCenter(cameraX, cameraY);
                        break;
                }
                super.onUpdate(secondsElapsed);
            }
        };

        // For a camera at (0, 0) that is 900 by 1200, this centre is (450, 600).
        cameraX = this.mCamera.getCenterX();
        cameraY = this.mCamera.getCenterY();

        // Uses the same 900 by 1200 logical size as the camera, so the policy crops the screen
        // around the area the camera shows.
        this.crp = new CroppedResolutionPolicy(900.0F, 1200.0F);
        //======> Options for the engine <======//
        return new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, crp, this.mCamera);
    }

    @Override
    public Engine onCreateEngine(EngineOptions pEngineOptions)
    {
        // Multi-touch is turned on before the engine is built, because the engine reads these
        // options when it is created.
        pEngineOptions.getTouchOptions().setNeedsMultiTouch(true);
        pEngineOptions.getRenderOptions().setDithering(true);
        // The fixed-step engine updates 60 times per second, so camera shake and game logic
        // advance at a steady rate whatever the frame rate.
        return new FixedStepEngine(pEngineOptions, 60);
    }

    @Override
    public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback)
    {
        // ResourceManager must be set up with this activity before the callback is reported done,
        // because scenes load their assets through it.
        ResourceManager.getInstance().init(GameActivity.this);
        pOnCreateResourcesCallback.onCreateResourcesFinished();
    }

    @Override
    public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
    {
        // Reports a null scene; the real scene is supplied by SceneManager in onPopulateScene.
        pOnCreateSceneCallback.onCreateSceneFinished(null);
    }

    @Override
    public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback)
    {
        // cls stays null when mGameType matches none of the four values, and is passed to
        // showScene as it is.
        Class cls = null;
        if(mGameType == GameType.VS_IA)
        {
            cls = GameVsIAScene.class;
        }
        else if(mGameType == GameType.TWO_PLAYER)
        {
            // Runs only in two-player mode, just before that scene is shown.
            unlockPlayOnTheSameScreen();
            cls = GameTowPlayerScene.class;
        }
        else if(mGameType == GameType.BLUETOOTH)
        {
            cls = GameBluetoothScene.class;
        }
        else if(mGameType == GameType.ONLINE)
        {
            cls = GameOnLineScene.class;
        }
        SceneManager.getInstance().showScene(cls);
        pOnPopulateSceneCallback.onPopulateSceneFinished();
    }

    @Override
    public void onBackPressed()
    {
        // When a scene is showing, it handles the back key itself; the pause dialog opens here
        // only when there is no current scene.
        if(SceneManager.getInstance().getCurrentScene() != null)
        {
            SceneManager.getInstance().getCurrentScene().onBackKeyPressed();
        }
        else
        {
            showPauseDialog();
        }
    }

    public void showPauseDialog()
    {
        // Each dialog type is tagged with its class simple name, so a given kind of dialog always
        // uses the same tag in the fragment manager.
        String tag = MenuPauseDialogFragment.class.getSimpleName();
        MenuPauseDialogFragment fragment = MenuPauseDialogFragment.newInstance();
        fragment.setMenuPauseListener(this);
        showDialogFragment(fragment, tag);
    }

    private void showSettingsDialog()
    {
        String tag = SettingsDialogFragment.class.getSimpleName();
        String userNameOnline = "";
        String userImageOnline = "";
        // Name and icon stay empty strings when not signed in. The icon also stays empty when the
        // player has no icon URI, so the dialog always receives non-null strings.
        if(mOnLineHelper.isSignedIn())
        {
            userNameOnline = Games.Players.getCurrentPlayer(mOnLineHelper.getApiClient()).getDisplayName();

            if(Games.Players.getCurrentPlayer(mOnLineHelper.getApiClient()).getIconImageUri() != null)
            {
                userImageOnline = Games.Players.getCurrentPlayer(mOnLineHelper.getApiClient()).getIconImageUri().toString();
            }

        }
        // The sign-in state is read again here and handed to the dialog with the name and icon.
        SettingsDialogFragment fragment = SettingsDialogFragment.newInstance(
                mOnLineHelper.isSignedIn(),
                userNameOnline,
                userImageOnline);
        fragment.setSettingsGooglePlusListener(this);
        showDialogFragment(fragment, tag);
    }

    public void showBluetoothConnexionDialog(BluetoothManager bluetoothManager, BluetoothConnexionDialogFragment.BluetoothDialogListener listener, BluetoothServerWaitingDialogFragment.BluetoothWaitingDialogListener waitingListener)
    {
        String tag = BluetoothConnexionDialogFragment.class.getSimpleName();
        BluetoothConnexionDialogFragment fragment = BluetoothConnexionDialogFragment.newInstance();
        fragment.setBluetoothManager(bluetoothManager);
        fragment.setBluetoothDialogListener(listener);
        fragment.setBluetoothDialogListener(waitingListener);
        showDialogFragment(fragment, tag);
    }

    public void showBluetoothWaitingDialog(BluetoothServerWaitingDialogFragment.BluetoothWaitingDialogListener listener)
    {
        String tag = BluetoothServerWaitingDialogFragment.class.getSimpleName();
        BluetoothServerWaitingDialogFragment fragment = BluetoothServerWaitingDialogFragment.newInstance();
        fragment.setBluetoothDialogListener(listener);
        showDialogFragment(fragment, tag);
    }

    public void showBluetoothDisconnectDialog()
    {
        String tag = BluetoothLostConnexionDialogFragment.class.getSimpleName();
        BluetoothLostConnexionDialogFragment fragment = BluetoothLostConnexionDialogFragment.newInstance();
        showDialogFragment(fragment, tag);
    }

    public void showBluetoothErrorDialog()
    {
        String tag = BluetoothErrorDialogFragment.class.getSimpleName();
        BluetoothErrorDialogFragment fragment = BluetoothErrorDialogFragment.newInstance();
        showDialogFragment(fragment, tag);
    }

    public void showOnlineModeDialog(boolean isOnlineGame, OnLineModeDialogFragment.OnlineModeListener onlineModeListener)
    {
        String tag = OnLineModeDialogFragment.class.getSimpleName();
        // The listener is stored as well, so onInvitationCanceled, onRoomCanceled and
        // onPeersDisconnected can show the dialog again without being handed a listener.
        mOnlineModeListener = onlineModeListener;
        mOnLineModeDialogFragment = OnLineModeDialogFragment.newInstance(isOnlineGame);
        mOnLineModeDialogFragment.setOnlineModeListener(mOnlineModeListener);

        showDialogFragment(mOnLineModeDialogFragment, tag);
    }

    public void showLoaderDialog()
    {
        String tag = LoadingDialogFragment.class.getSimpleName();
        // A new loading fragment replaces the stored one on each call; onRoomCreated and startGame
        // dismiss whichever one was stored last.
        mLoadingDialogFragment = LoadingDialogFragment.newInstance();
        showDialogFragment(mLoadingDialogFragment, tag);
    }

    private void showDialogFragment(DialogFragment dialogFragment, String tag)
    {
        // After onDestroy no transaction is started, so late callbacks can call the show methods
        // without effect.
        if (isDestroyed)
        {
            return;
        }

        // Reused instances, such as the chat and online-mode dialogs, are skipped while they are
        // already attached, which prevents adding the same fragment twice.
        if (dialogFragment.isAdded())
        {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(dialogFragment, tag);
        // Committing while allowing state loss avoids IllegalStateException when a dialog is
        // requested after onSaveInstanceState; a dialog added then is not restored with the
        // activity.
        ft.commitAllowingStateLoss();
    }

    public void showTchatDialog(int ia)
    {
        String tag = TchatFDialogFragment.class.getSimpleName();
        // The fragment is built only once, so its ia is the one from the first call:
        // showTchatDialog(1) and then showTchatDialog(2) both show the fragment made with 1.
        if(mTchatFDialogFragment == null)
        {
            mTchatFDialogFragment = TchatFDialogFragment.newInstance(ia);
        }
        showDialogFragment(mTchatFDialogFragment, tag);
    }

    public boolean isTchatDialogShowing()
    {
        // Reports false until showTchatDialog has created the fragment.
        if(mTchatFDialogFragment != null)
        {
            return mTchatFDialogFragment.isShowing();
        }
        return false;
    }

    public void reloadTachtList()
    {
        // Does nothing before the chat fragment exists, so callers may call it at any time.
        if(mTchatFDialogFragment != null)
        {
            mTchatFDialogFragment.reloadTchatList();
        }
    }

    //==================================================//
    //=======================> Ads <=======================//
    //==================================================//

    public void displayInterstitial()
    {
        // Users with ads removed get no EULA prompt, and their counter is never changed.
        if (App.getCurrentUser(this).isAdsRemoved())
        {
            return;
        }

        // The EULA prompt runs only on the first call, keyed by "askPresageEula"; later calls go
        // straight to the counter.
        if (UserGamer.isFirstTime(this, "askPresageEula"))
        {
            PresageEula po = new PresageEula(GameActivity.this);
            po.setIEulaHandler(new IEulaHandler()
            {
                @Override
                public void onEulaFound()
                {
                    Log.i("PRESAGE", "eula found");
                }

                @Override
                public void onEulaNotFound()
                {
                    Log.i("PRESAGE", "eula not found");
                }

                @Override
                public void onEulaClosed()
                {
                    Log.i("PRESAGE", "eula closed");
                }
            });
            po.launchWithEula();
        }

        // The counter counts calls that did not show an ad. With a threshold of 3 it goes 0→1→2→3,
        // and the fourth call resets it to 0 and shows an ad, so one call in four shows one; a
        // threshold of 0 shows an ad on every call.
        if (mAppPreferences.getCounterForInterstitial() >= mAppPreferences.getCountSaveToDisplayInterstitial())
        {
            mAppPreferences.setCounterForInterstitial(0);
            choseIntersititalToShowAndShowIt();
        }
        else
        {
            mAppPreferences.setCounterForInterstitial(mAppPreferences.getCounterForInterstitial() + 1);
        }
    }

    private void choseIntersititalToShowAndShowIt()
    {
        // The shared Presage interstitial wins whenever it is loaded; otherwise the AdMob one,
        // created in onCreate, is asked to show.
        if(mInterstitialOgury != null && mInterstitialOgury.isLoaded())
        {
            mInterstitialOgury.show();
        }
        else if(mInterstitialAdmob != null)
        {
            mInterstitialAdmob.showInterstitial();
        }
    }


    //====================================//
    //======> SettingsListener  <=========//
    //====================================//
    @Override
    public void onSettingsDisconnect()
    {
        // After sign-out an online game cannot go on, so the activity finishes only in ONLINE
        // mode; other modes keep playing.
        mOnLineHelper.signOut();
        if(mGameType == GameType.ONLINE)
        {
            finish();
        }
    }

    //====================================//
    //=======> Connection Listener <=======//
    //====================================//

    @Override
    public void onSignOut()
    {
        // Stores the disconnected state so later screens see that the user is signed out.
        mAppPreferences.setConnected(false);
    }

    //====================================//
    //=======> MenuPauseListener <==========//
    //====================================//

    @Override
    public void onSettings()
    {
        showSettingsDialog();
    }

    @Override
    public void onExitGame()
    {
        // Exiting from the pause menu uses the same leaveTheGame call as onDestroy and the room
        // callbacks.
        leaveTheGame();
    }

    //==================================================//
    //========> GameHelperListener of the helper <=======//
    //==================================================//

    @Override
    public void onSignInFailed()
    {
    }

    @Override
    public void onSignInSucceeded()
    {
    }

    @Override
    public void startQuickGame()
    {
        super.startQuickGame();
        // The loader is shown after the superclass starts matchmaking; onRoomCreated or startGame
        // removes it.
        showLoaderDialog();
    }

    @Override
    public void onInvitationCanceled()
    {
        // The mode dialog, as a non-game dialog, comes back only if it was created earlier and is
        // not already visible.
        if(mOnLineModeDialogFragment != null && !mOnLineModeDialogFragment.isVisible())
        {
            showOnlineModeDialog(false, mOnlineModeListener);
        }
    }

    @Override
    public void onInvitationSent()
    {
        showLoaderDialog();
    }

    @Override
    public void onRoomConnecting(Room room)
    {
    }

    @Override
    public void onRoomCreated(int statusCode, Room room)
    {
        // The superclass handles the room first. The loader is dismissed only on STATUS_OK, and
        // exceptions from that dismiss are ignored; on any other status the loader stays up.
        super.onRoomCreated(statusCode, room);
        if(statusCode == GamesStatusCodes.STATUS_OK)
        {
            try
            {
                if (mLoadingDialogFragment != null && mLoadingDialogFragment.isVisible())
                {
                    mLoadingDialogFragment.dismiss();
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    @Override
    public void onRoomAutoMatching(Room room)
    {

    }

    @Override
    public void onRoomCanceled()
    {
        // The room is left before the mode dialog comes back, so a new choice starts from no room.
        leaveTheGame();
        Log.e("", "===> onRoomCanceled");
        if(mOnLineModeDialogFragment != null && !mOnLineModeDialogFragment.isVisible())
        {
            showOnlineModeDialog(false, mOnlineModeListener);
        }
    }

    @Override
    public void startGame()
    {
        super.startGame();
        // Both dialogs are removed once the match starts, so the game scene is no longer covered.
        if (mLoadingDialogFragment != null && mLoadingDialogFragment.isVisible())
        {
            mLoadingDialogFragment.dismiss();
        }
        if(mOnLineModeDialogFragment.isVisible())
        {
            mOnLineModeDialogFragment.dismiss();
        }

    }

    @Override
    public void onDisconnectedFromRoom(Room room)
    {
        super.onDisconnectedFromRoom(room);
        // Losing the room connection always leaves the game.
        leaveTheGame();
    }

    @Override
    public void onPeerLeft(Room room, List<String> peersWhoLeft)
    {
        super.onPeerLeft(room, peersWhoLeft);
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> peers)
    {
        super.onPeersDisconnected(room, peers);
        // The reset event is posted before the dialog appears, so subscribers clear the board
        // while the player picks a new online option, shown with isOnlineGame set to true.
        EventBus.getDefault().post(new OnlineResetGame());
        if (!mOnLineModeDialogFragment.isVisible())
        {
            showOnlineModeDialog(true, mOnlineModeListener);
        }
    }

    @Override
    public void onP2PConnected(String participantId)
    {

    }

    @Override
    public void onP2PDisconnected(String participantId)
    {

    }

    @Override
    public void onLeftRoom(int statusCode, String roomId)
    {
        // No local handling; everything is left to the superclass.
        super.onLeftRoom(statusCode, roomId);
    }
}
