/*
 * Shows one dialog of social-site links and records which of them the user has clicked.
 * likeUsOnSocialWebsites builds the dialog once per activity, showing only the sites asked for. It
 * gives each shown site the next index in likeSocialWebsites, and each click opens the site,
 * notifies the listener, marks that index and records the URL through AccountTools.
 * hasLikedAllSocialWebsites checks the first nbSocialWebsites indices. getInstance keeps one
 * shared instance, and it drops the cached dialog when the activity changes so the next call
 * builds it again.
 */
package dorrovio.android.user;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import dorrovio.android.R;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.user.listeners.ListenerSocialWebsites;
import dorrovio.android.net.InternetTools;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.themes.OnClickListenerNew;
import dorrovio.android.utils.UiThreadTools;
import dorrovio.android.utils.listeners.ListenerOnUIThread;

public class HasLiked {

    private Activity mActivity;
    public AlertBox mAlert;
    private static HasLiked mInstance;
    private AlertDialog alertLikeUs;
    /**
     * Starts at 5, the array length. After a dialog is built it holds the number of sites shown,
     * which bounds both the slot indices and the check in hasLikedAllSocialWebsites.
     */
    int nbSocialWebsites = 5;
    /**
     * Sized once from the initial count of 5 and never cleared. Flags from an earlier dialog stay
     * set when the dialog is rebuilt.
     */
    public boolean[] likeSocialWebsites = new boolean[nbSocialWebsites];

    public static HasLiked getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new HasLiked(activity);
        }
        // A different activity invalidates the cached dialog, since it was built from the old
        // activity's context.
        if (mInstance.mActivity != activity) {
            mInstance.mActivity = activity;
            mInstance.alertLikeUs = null;
        }
        mInstance.mAlert.setActivity(activity);
        return mInstance;
    }

    private HasLiked(Activity activity) {
        this.mActivity = activity;
        this.mAlert = new AlertBox(mActivity);
    }

    /**
     * Stops at the first unmarked slot. Example: with Facebook and YouTube shown, the count is 2,
     * so slots 0 and 1 must both be true. With a count of 0 the loop never runs and the result
     * stays false.
     */
    public boolean hasLikedAllSocialWebsites() {
        boolean res = false;
        for (int i = 0; i < nbSocialWebsites; i++) {
            res = likeSocialWebsites[i];
            if (res == false) break;
        }
        return res;
    }

    public void likeUsOnSocialWebsites(
            boolean onFacebook,
            boolean onTwitter,
            boolean onGooglePlus,
            boolean onYoutube,
            boolean onTaltaFen,
            final ListenerSocialWebsites listener) {

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Once built for this activity, the dialog is reused as it is, so the flags and listener
        // from later calls have no effect.
        if (alertLikeUs != null) {
            mAlert.showImmersive(alertLikeUs);
            return;
        }
        // Inflated without a parent because the dialog, not a view group, hosts it.
        View view = inflater.inflate(R.layout.alert_like_us, null);


        // recounted below: each shown website gets the next slot in likeSocialWebsites
        nbSocialWebsites = 0;

        // GONE rather than INVISIBLE, so hidden sites take no room in the layout.
        view.findViewById(R.id.layoutFacebook).setVisibility(onFacebook ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.layoutTwitter).setVisibility(onTwitter ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.layoutGooglePlus).setVisibility(onGooglePlus ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.layoutYoutube).setVisibility(onYoutube ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.layoutTaltaFen).setVisibility(onTaltaFen ? View.VISIBLE : View.GONE);

        if (onFacebook) {
            // Captures the slot before the increment, so each handler marks its own index. The
            // order of these checks gives slots in the order Facebook, Twitter, Google+, YouTube,
            // TaltaFen among the sites shown.
            final int _nbSocialWebsites = nbSocialWebsites;
            view.findViewById(R.id.layoutFacebook).setOnClickListener(new OnClickListenerNew() {
                @Override
                public void onClick(View v) {
                    super.fade(v);
                    new InternetTools(mActivity).openIntent("http://www.facebook.com/ExampleStudio");
                    if (listener != null) listener.onFacebook();
                    // A click alone marks the slot; nothing waits for the user to actually like
                    // the page.
                    likeSocialWebsites[_nbSocialWebsites]=true;
					AccountTools.done(mActivity, "http://www.facebook.com/ExampleStudio", true);
                }
            });
            nbSocialWebsites++;
        }
        if (onTwitter) {
            final int _nbSocialWebsites = nbSocialWebsites;
            view.findViewById(R.id.layoutTwitter).setOnClickListener(new OnClickListenerNew() {
                @Override
                public void onClick(View v) {
                    super.fade(v);
                    new InternetTools(mActivity).openIntent("http://twitter.com/ExampleStudio");
                    if (listener != null) listener.onTwitter();
                    likeSocialWebsites[_nbSocialWebsites]=true;
					AccountTools.done(mActivity, "http://twitter.com/ExampleStudio", true);
                }
            });
            nbSocialWebsites++;
        }
        if (onGooglePlus) {
            final int _nbSocialWebsites = nbSocialWebsites;
            view.findViewById(R.id.layoutGooglePlus).setOnClickListener(new OnClickListenerNew() {
                @Override
                public void onClick(View v) {
                    super.fade(v);
                    // Each handler passes the same URL to openIntent and to AccountTools.done, so
                    // the recorded entry matches the page opened.
                    new InternetTools(mActivity).openIntent("http://plus.google.com/000000000000000000000/");
                    if (listener != null) listener.onGooglePlus();
                    likeSocialWebsites[_nbSocialWebsites]=true;
					AccountTools.done(mActivity, "http://plus.google.com/000000000000000000000/", true);
                }
            });
            nbSocialWebsites++;
        }
        if (onYoutube) {
            final int _nbSocialWebsites = nbSocialWebsites;
            view.findViewById(R.id.layoutYoutube).setOnClickListener(new OnClickListenerNew() {
                @Override
                public void onClick(View v) {
                    super.fade(v);
                    new InternetTools(mActivity).openIntent("https://www.youtube.com/channel/UCexampleChannel000000000");
                    if (listener != null) listener.onYoutube();
                    likeSocialWebsites[_nbSocialWebsites]=true;
					AccountTools.done(mActivity, "https://www.youtube.com/channel/UCexampleChannel000000000", true);
                }
            });
            nbSocialWebsites++;
        }
        if (onTaltaFen) {
            final int _nbSocialWebsites = nbSocialWebsites;
            view.findViewById(R.id.layoutTaltaFen).setOnClickListener(new OnClickListenerNew() {
                @Override
                public void onClick(View v) {
                    super.fade(v);
                    // The URL comes from Url.TALTAFEN_WEBSITE at click time rather than a literal,
                    // and it is fetched again for the record call.
                    new InternetTools(mActivity).openIntent(Url.TALTAFEN_WEBSITE(false));
                    if (listener != null) listener.onTaltaFen();
                    likeSocialWebsites[_nbSocialWebsites]=true;
					AccountTools.done(mActivity, Url.TALTAFEN_WEBSITE(false), true);
                }
            });
            nbSocialWebsites++;
        }


        // All text, buttons, icon and listener are left null; the inflated view supplies the whole
        // content.
        final AlertDialog.Builder alert = mAlert.buildAlertBox(
                null,
                null,
                null,
                null,
                null,
                null,
                true,
                null);

        alert.setView(view);

        // Creating and showing are posted to the UI thread. alertLikeUs, which later calls check
        // for reuse, is assigned only when this runs.
        UiThreadTools.runOnUIThread(new ListenerOnUIThread() {
            @Override
            public void runOnUIThread() {
                alertLikeUs = alert.create();
                mAlert.showImmersive(alertLikeUs);
            }
        });
    }
}
