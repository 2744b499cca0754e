/*
 * Shows one auto-promotion or similar-app ad in a fullscreen activity. Callers take the launcher
 * from getInstance, may set a click listener, and call startActivity with the app infos and ad
 * format. These values go into static fields, and the activity is launched on the UI thread with a
 * new-task flag. The instance that Android creates reads those statics in onCreate and shows
 * either the stored fullscreen bitmap or the prepared WebView. It then marks the app displayed and
 * increments its shown count through mAutoPromotionTools. Taps on the ad or on the open button
 * open mUrlToGo and finish; the close button and back increment the closed count and finish.
 */
package dorrovio.android.autopromotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import dorrovio.android.R;
import dorrovio.android.app.MApplication;
import dorrovio.android.autopromotion.listeners.ListenerAutoPromotionActivity;
import dorrovio.android.autopromotion.type.AutoPromotionAdsFormat;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.net.InternetTools;
import dorrovio.android.themes.OnClickListenerNew;
import dorrovio.android.themes.ThemesNew;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;

public class AutoPromotionAndSimilarAppActivity extends AppCompatActivity {

    /**
     * Static, so a listener set on the launcher is also seen by the activity instance Android
     * creates.
     */
    private static ListenerAutoPromotionActivity mListener;
    /**
     * Static hand-off from startActivity to onCreate. While it is null, onCreate finishes
     * immediately.
     */
    static AutoPromotionAppInfos mAutoPromotionAppInfos;
    static AutoPromotionAdsFormat mAdFormat;
    /** The tools that picked the app, which keep its counters in their own mode's preferences. */
    static AutoPromotionTools mAutoPromotionTools;
    /**
     * Built by the private constructor as a plain launcher, not the displayed activity, which
     * Android creates through the public constructor.
     */
    static AutoPromotionAndSimilarAppActivity INSTANCE = null;
    /**
     * Set by the launcher to the context given to getInstance, then replaced in onCreate by the
     * displayed activity. startActivity launches from whatever this holds at that moment.
     */
    static Context mContext;


    /**
     * Double-checked creation, so the context argument is used only on the first call and ignored
     * after that.
     */
    public static AutoPromotionAndSimilarAppActivity getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AutoPromotionAndSimilarAppActivity.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AutoPromotionAndSimilarAppActivity(context);
                }
            }
        }
        return INSTANCE;
    }



    /**
     * Needed by Android to create the activity from the launch intent.
     */
    public AutoPromotionAndSimilarAppActivity() {
        // empty constructor
    }
    private AutoPromotionAndSimilarAppActivity(Context context) {
        mContext = context;
    }

    public void setListener(ListenerAutoPromotionActivity listener) {
        mListener = listener;
    }

    private void setAutoPromotionAppInfos(AutoPromotionAppInfos autoPromotionInfos) {
        mAutoPromotionAppInfos = autoPromotionInfos;
    }


    /**
     * Both values are stored before launching because onCreate reads them only from the statics.
     */
    public void startActivity(AutoPromotionAppInfos autoPromotionInfos, AutoPromotionAdsFormat adFormat) {

        mAdFormat = adFormat;
        setAutoPromotionAppInfos(autoPromotionInfos);
        startActivity();
    }



    private void startActivity() {
        UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
            @Override
            public void runOnUIThread() {
                // FLAG_ACTIVITY_NEW_TASK allows the launch when mContext is not an Activity.
                mContext.startActivity(new Intent(mContext,AutoPromotionAndSimilarAppActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // fullscreen

        ThemesNew.setFullScreenAutoHideStatusBarAndNavigationBar(this);
        super.onCreate(savedInstanceState);

        if (mAutoPromotionAppInfos == null) {
            finish();
            return;
        }
        // From here on, toasts and openUrl use the displayed activity as their context.
        mContext = this;

        // Registered with the navigation helper here and removed in onDestroy.
        MApplication.getNavigationHelper().add(this);

        setContentView(R.layout.activity_autopromo);

        MyLog.error("mWebview =" + mAutoPromotionAppInfos.mWebview);
        MyLog.error("mBitmap =" + mAutoPromotionAppInfos.mImageFullscreen);

        // For any other format, including null, only the layout with its close and open buttons is
        // shown, and no display or shown count is recorded.
        if (mAdFormat == AutoPromotionAdsFormat.IMAGE_FULLSCREEN) {
            // Without a bitmap the activity closes before anything is counted.
            if (mAutoPromotionAppInfos.mImageFullscreen == null) {
                finish();
                return;
            }

            ImageView imgview = new ImageView(this);
            imgview.setImageBitmap(mAutoPromotionAppInfos.mImageFullscreen);
            // FIT_XY stretches the bitmap to fill the container and ignores its aspect ratio.
            imgview.setScaleType(ImageView.ScaleType.FIT_XY);
            imgview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            LinearLayout container = (LinearLayout) findViewById(R.id.webviewContainer);
            container.addView(imgview);

            imgview.setOnClickListener(new OnClickListenerNew() {

                @Override
                public void onClick(View v) {
                    openUrlAncCloseActivity(mAutoPromotionAppInfos.mUrlToGo);

                }
            });

            // set already seen
            mAutoPromotionTools.setSimilarAppDisplayed(mAutoPromotionAppInfos, true);
            mAutoPromotionTools.setIncrementSimilarAppShownCount(mAutoPromotionAppInfos);

        } else if (mAdFormat == AutoPromotionAdsFormat.WEBPAGE) {
            if (mAutoPromotionAppInfos.mWebview == null) {
                finish();
                return;
            }

            // A view can have only one parent, so the shared WebView is detached from its previous
            // LinearLayout before it is added here.
            if (mAutoPromotionAppInfos.mWebview.getParent() != null) {
                ((LinearLayout) mAutoPromotionAppInfos.mWebview.getParent()).removeView(mAutoPromotionAppInfos.mWebview);
            }
            ((LinearLayout) findViewById(R.id.webviewContainer)).addView(mAutoPromotionAppInfos.mWebview);


            mAutoPromotionAppInfos.mWebview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Every gesture that ends with ACTION_UP opens the target URL. Returning true consumes
            // all touch events, so the page itself never receives them.
            mAutoPromotionAppInfos.mWebview.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            openUrlAncCloseActivity(mAutoPromotionAppInfos.mUrlToGo);
                            break;
                    }

                    return true;
                }
            });

            // set already seen
            mAutoPromotionTools.setSimilarAppDisplayed(mAutoPromotionAppInfos, true);
            mAutoPromotionTools.setIncrementSimilarAppShownCount(mAutoPromotionAppInfos);

        }

        // The close button counts as a close, like back; the open button goes through the same
        // path as tapping the ad.
        findViewById(R.id.close).setOnClickListener(new OnClickListenerNew() {

            @Override
            public void onClick(View v) {
                fade(v);
                closeAutoPromotionAdAndActivity();
            }
        });
        findViewById(R.id.open).setOnClickListener(new OnClickListenerNew() {

            @Override
            public void onClick(View v) {
                fade(v);
                openUrlAncCloseActivity(mAutoPromotionAppInfos.mUrlToGo);
            }
        });

        // Fade animations replace the default transition into the activity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    private void toast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Back is recorded as a close, then the activity finishes with a fade.
        closeAutoPromotionAdAndActivity();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void closeActivity() {
        // The guard skips a second finish when a close and an open both fire.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MApplication.getNavigationHelper().remove(this);
    }

    private void closeAutoPromotionAdAndActivity() {
        // The closed count is incremented on every close, before the activity finishes.
        mAutoPromotionTools.setIncrementSimilarAppClosedCount(mAutoPromotionAppInfos);
        closeActivity();
    }

    private void openUrlAncCloseActivity(String urlToGo) {
        openUrl(urlToGo);
        closeActivity();

    }

    /**
     * The listener is notified after the URL is handed to InternetTools, and only if one was set.
     */
    private void openUrl(String urlToGo) {
        new InternetTools(mContext).openIntent(urlToGo);
        if (mListener != null) {
            mListener.onClick();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
