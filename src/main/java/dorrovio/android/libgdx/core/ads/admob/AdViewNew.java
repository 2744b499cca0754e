/*
 * Builds an AdMob banner either inside an existing LinearLayout, found by id or passed in, or as a
 * standalone view that stays hidden until an ad arrives. Every creation path stores the banner in
 * the adView field, remembers the size in mAdSize, and may swap the requested unit id for one
 * derived from the ad type saved in AdsToolsValues. A thrown exception or a load failure sends
 * control to recreateIfError, which rebuilds the banner once with the type-1 fallback unit and
 * then stops retrying for the life of the object. The AndEngine helpers wrap a given view and a
 * standalone banner in a new FrameLayout that becomes the activity's content.
 */
package dorrovio.android.libgdx.core.ads.admob;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import dorrovio.android.ads.AdsIdByActivity;
import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.ads.admob.listeners.ListenerAd;
import dorrovio.android.libgdx.core.crypt.BaseId;
import dorrovio.android.utils.UiThreadTools;

/**
 * This is the AdMob banner ad view
 * 
 * 
 */

public class AdViewNew {

    public static String AD_ID_BANNER_DEFAULT;

    /** The activity */
    private Activity mActivity;

    /** The mobile ad view */
    private AdView adView;

    /** True if the ad view is loaded */
    private boolean loaded = false;

    /**
     * Counts failures across every banner this object builds; only the first one leads to a retry,
     * and later ones leave the current view in place.
     */
    private int errorCount = 0;
    private AdSize mAdSize;
    /**
     * Saved so a retry can rebuild in the same container; 0 is the value the standalone path
     * passes to recreateIfError to mean no container.
     */
    private int linearLayoutId;
    private LinearLayout mViewContainer;

    /**
     * The container-based createAdView configures this adView field instead of creating a view, so
     * the AdView made here is the one its first call uses.
     */
    public AdViewNew(Activity activity) {
        this.mActivity = activity;
        adView = new AdView(activity);
    }

    /**
     * Looks the container up again by the id saved in the last container-based createAdView call.
     */
    public View getViewContainer() {
        return mActivity.findViewById(linearLayoutId);
    }

    /**
     * linearLayoutId is the id of the LinearLayout from the XML layout; the
     * banner id is the one associated to the activity
     */
    public AdView createAdViewAssociatedToActivity(int linearLayoutId) {
        return createAdViewAssociatedToActivity(linearLayoutId, null);
    }

    public AdView createAdViewAssociatedToActivity(int linearLayoutId, ListenerAd listener) {
        return createAdViewAssociatedToActivity(linearLayoutId, null, listener);
    }

    public AdView createAdViewAssociatedToActivity(int linearLayoutId, AdSize adSize, ListenerAd listener) {
        // Uses the banner id that AdsIdByActivity maps to this activity; the other container
        // overloads take the id from the caller.
        return createAdView(AdsIdByActivity.getBannerId(mActivity), linearLayoutId, adSize, listener);
    }

    public AdView createAdView(String adId, int linearLayoutId) {
        return createAdView(adId, linearLayoutId, (ListenerAd) null);
    }

    public AdView createAdView(String adId, LinearLayout viewContainer) {
        return createAdView(adId, viewContainer, (ListenerAd) null);
    }

    public AdView createAdView(String adId, int linearLayoutId, ListenerAd listener) {
        return createAdView(adId, linearLayoutId, null, listener);
    }

    public AdView createAdView(String adId, LinearLayout viewContainer, ListenerAd listener) {
        return createAdView(adId, viewContainer, null, listener);
    }

    public AdView createAdView(String adId, int linearLayoutId, AdSize adSize) {
        return createAdView(adId, linearLayoutId, adSize, (ListenerAd) null);
    }

    public AdView createAdView(String adId, LinearLayout viewContainer, AdSize adSize) {
        return createAdView(adId, viewContainer, adSize, (ListenerAd) null);
    }

    public AdView createAdView(String adId, int linearLayoutId, AdSize adSize, ListenerAd listener) {
        // The cast runs outside the try, so a view of another type throws to the caller. A missing
        // view gives null, whose getId call then fails inside the try before the linearLayoutId
        // field is updated, so the retry sees the previous id (0 on first use) and takes the
        // standalone path.
        LinearLayout viewContainer = (LinearLayout) mActivity.findViewById(linearLayoutId);
        return createAdView(adId, viewContainer, adSize, listener);
    }

    public AdView createAdView(final String adId, final LinearLayout viewContainer, AdSize adSize, final ListenerAd listener) {
        try {
            mViewContainer = viewContainer;
            linearLayoutId = viewContainer.getId();
            adView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            // Clears the container so it holds only this banner, which also removes an earlier
            // banner when the method is called again.
            viewContainer.removeAllViews();
            viewContainer.addView(adView);
            if (adSize == null)
                mAdSize = AdSize.SMART_BANNER;
            else
                mAdSize = adSize;
            adView.setAdSize(mAdSize);
            // determineIfHaveToChangeAdId may replace adId here, so the unit actually loaded can
            // differ from the argument.
            adView.setAdUnitId(determineIfHaveToChangeAdId(adId));
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Only this path sets loaded; the standalone path never does, so isLoaded
                    // stays false for banners built without a container.
                    loaded = true;
                    UiThreadTools.setVisibility(viewContainer, View.VISIBLE);
                    if (listener != null)
                        listener.onLoaded();
                }

                @Override
                public void onAdLeftApplication() {
                    if (listener != null)
                        listener.onClicked();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Any failure retries once with the fallback banner id
                    adView = recreateIfError(adId, linearLayoutId, mAdSize, listener);
                }
            });
        } catch (Exception e) {
            // Any exception during setup takes the same single retry as a load failure.
            adView = recreateIfError(adId, linearLayoutId, mAdSize, listener);
        }
        return adView;
    }

    /**
     * Example: a saved type id of 2 gives BaseId.getBannerId(packageName, 2) whatever adId was
     * passed, while the default 0 keeps adId.
     */
    private String determineIfHaveToChangeAdId(String adId) {
        int adTypeId = AdsToolsValues.getInstance(mActivity).getAdTypeId();
        if (adTypeId != 0) {
            return BaseId.getBannerId(mActivity.getPackageName(), adTypeId);
        } else {
            return adId;
        }
    }

    private AdView recreateIfError(String adId, int linearLayoutId, AdSize adSize, ListenerAd listener) {
        // The retries below pass through determineIfHaveToChangeAdId again, so a nonzero saved
        // type id overrides the type-1 fallback. If the retry fails too, errorCount becomes 2 and
        // the current view is returned without another attempt.
        errorCount++;
        if (errorCount == 1) {
            // An id of 0 marks a view built without XML, so the retry uses the same path. An AdView
            // takes its size and unit id only once, so the retry builds a new one in the failed
            // one's place.
            if (linearLayoutId != 0) {
                // The container path reuses the adView field, so a fresh view must be in place
                // before the call.
                adView = new AdView(mActivity);
                adView = createAdView(BaseId.getBannerId(mActivity.getPackageName(), 1), linearLayoutId, adSize, listener);
            } else {
                AdView failed = adView;
                adView = createAdViewWithoutXml(BaseId.getBannerId(mActivity.getPackageName(), 1), adSize, listener);
                // Puts the new banner at the failed one's index with the same layout params, so a
                // banner already placed by a caller, such as the AndEngine frame, is replaced on
                // screen; a failed view without a ViewGroup parent leaves the new one unattached.
                if (failed.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) failed.getParent();
                    parent.addView(adView, parent.indexOfChild(failed), failed.getLayoutParams());
                    parent.removeView(failed);
                }
            }
        }
        return adView;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public AdView createAdViewWithoutXml() {
        return createAdViewWithoutXml(AdsIdByActivity.getBannerId(mActivity), AdSize.SMART_BANNER, null);
    }

    public AdView createAdViewWithoutXml(String adId) {
        return createAdViewWithoutXml(adId, AdSize.SMART_BANNER);
    }

    public AdView createAdViewWithoutXml(String adId, AdSize adSize) {
        return createAdViewWithoutXml(adId, adSize, null);
    }

    public AdView createAdViewWithoutXml(final String adId, AdSize adSize, final ListenerAd listener) {
        try {
            // Each call makes a new view that starts GONE and is shown by onAdLoaded; the caller
            // has to attach the returned view to a layout.
            adView = new AdView(mActivity);
            adView.setVisibility(View.GONE);
            if (adSize == null)
                mAdSize = AdSize.SMART_BANNER;
            else
                mAdSize = adSize;
            adView.setAdSize(mAdSize);
            adView.setAdUnitId(determineIfHaveToChangeAdId(adId));
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    UiThreadTools.setVisibility(adView, View.VISIBLE);
                    if (listener != null)
                        listener.onLoaded();
                }

                @Override
                public void onAdLeftApplication() {
                    if (listener != null)
                        listener.onClicked();
                }

                // Only this path forwards onAdClosed to the listener.
                @Override
                public void onAdClosed() {
                    if (listener != null)
                        listener.onClosed();
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Any failure retries once with the fallback banner id
                    adView = recreateIfError(adId, 0, mAdSize, listener);
                }
            });
        } catch (Exception e) {
            // Passing 0 keeps the retry on the standalone path.
            adView = recreateIfError(adId, 0, mAdSize, listener);
        }
        return adView;
    }

    // ==================================================================================
    // ANDENGINE
    // ==================================================================================

    public View createAdViewAndengineFromUIThread(String adId, final View v, final FrameLayout.LayoutParams ll) {
        return createAdViewAndengineFromUIThread(adId, v, ll, AdSize.SMART_BANNER, null);
    }

    public View createAdViewAndengineFromUIThread(String adId, final View v, final FrameLayout.LayoutParams ll, AdSize adSize) {
        return createAdViewAndengineFromUIThread(adId, v, ll, adSize, null);
    }

    /**
     * setContentView replaces the activity's content, so like any view change this must run on the
     * UI thread. The given view keeps its own params, and the banner, added second, is drawn over
     * it at bottom centre. The method returns the given view, not the banner.
     */
    public View createAdViewAndengineFromUIThread(String adId, final View v, final FrameLayout.LayoutParams ll, AdSize adSize, final ListenerAd listener) {
        AdView adView = createAdViewWithoutXml(adId, adSize, listener);
        FrameLayout.LayoutParams layoutParamsAd = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        FrameLayout container = new FrameLayout(mActivity);
        FrameLayout.LayoutParams layoutParamsContainer = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        container.addView(v, ll);
        container.addView(adView, layoutParamsAd);
        mActivity.setContentView(container, layoutParamsContainer);
        return v;
    }

    /**
     * Does nothing when either argument is null; a view that is not a ViewGroup makes the cast
     * throw.
     */
    public static void setAdViewToView(AdView adView, View view) {
        if (adView != null && view != null)
            ((ViewGroup) view).addView(adView);
    }
}
