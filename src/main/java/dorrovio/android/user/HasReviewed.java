/*
 * Prompts the user once for a store review and records the outcome in AccountTools. startOrResume
 * is the entry point and is expected to run on each start or resume. The first online call with no
 * stored review shows a dialog with a rating bar. Choosing a rating or pressing OK opens the store
 * page and starts a 10-second timer that marks hasReviewed. The next startOrResume then saves the
 * review to AccountTools and resets the flags.
 */
package dorrovio.android.user;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import dorrovio.android.R;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.user.listeners.ListenerReview;
import dorrovio.android.libgdx.core.utils.MyLog;
import dorrovio.android.net.InternetTools;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.objects.TimerNew;
import dorrovio.android.objects.listeners.ListenerAlertBox;
import dorrovio.android.objects.listeners.ListenerTimer;

public class HasReviewed {

    private Activity mActivity;
    public AlertBox mAlert;
    private static HasReviewed mInstance;

    private boolean isStarted = false;
    private String title, message;
    private ListenerReview listener;
    /**
     * In seconds; the timer receives it times 1000, i.e. 10,000 ms.
     */
    private static final int TIME_TO_REVIEW = 10;
	/**
	 * Holds the latest dialog from alertReview so the rating listener can dismiss it.
	 */
	private AlertDialog mAlertDialog;

    public boolean hasReviewed = false;
    public boolean alertReviewDisplayed = false;
    /**
     * Cleared by the final branch of startOrResume and never set back here. After that, the
     * store-save branch cannot run again.
     */
    public boolean canKnowIfUserHasReviewed = true;


    private HasReviewed(Activity activity) {
        this.mActivity = activity;
        this.mAlert = new AlertBox(mActivity);
    }

    /**
     * Unlike the stored activity in HasLiked, the activity is always replaced, so string lookups
     * and AccountTools calls use the latest one.
     */
    public static HasReviewed getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new HasReviewed(activity);
        }
        mInstance.mActivity = activity;
        mInstance.mAlert.setActivity(activity);
        return mInstance;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setListener(ListenerReview listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        MyLog.debug("======= HasReviewed.java - isStarted=" + isStarted);
        return isStarted;
    }

    public boolean startOrResume() {
        isStarted = true;
        // Offline, nothing is shown or saved and the call returns false.
        if(!new InternetTools(mActivity).isConnected()) return false;

        // Second step of the cycle: the alert was shown and the timer has fired since, so the
        // review is saved. Both flags are cleared and the call returns false.
        if (hasReviewed && alertReviewDisplayed && canKnowIfUserHasReviewed) {
            AccountTools.setHasReviewed(mActivity, true);
            hasReviewed = false;
            alertReviewDisplayed = false;
        } else if (!AccountTools.hasReviewed(mActivity) && !alertReviewDisplayed){
            alertReview(title, message, Url.GOOGLE_MARKET_ID(mActivity.getPackageName()), new ListenerReview() {
                @Override
                public void hasReviewed() {
                    hasReviewed = true;
                    if (listener != null) listener.hasReviewed();
                }
            });
            alertReviewDisplayed = true;
        } else {
            // Reached, for example, when a review is already saved, or when the alert is up but
            // the timer has not fired yet.
            canKnowIfUserHasReviewed = false;
        }

        return alertReviewDisplayed;
    }


    /**
     * A null title or message falls back to a string resource. The dialog is built on a new
     * AlertBox rather than mAlert.
     */
    public void alertReview(
            String title,
            String message,
            final String url,
            final ListenerReview listener) {

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.rating_bar, null, false);

        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            // Ignores fromUser, so any rating change opens the store page and closes the dialog.
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                openIntentForAlertReviewMethod(url, listener);
				// Reads the field at callback time, so it dismisses whatever dialog alertReview
				// created last.
				if (mAlertDialog != null) mAlertDialog.dismiss();
            }
        });

        AlertBox alert = new AlertBox(mActivity);

        if (title == null) title = mActivity.getString(R.string.review);
        if (message == null) message = mActivity.getString(R.string.reviewMessage);


		mAlertDialog = alert.createAlertBox(
				title,
				message,
				mActivity.getString(android.R.string.ok),
				mActivity.getString(android.R.string.cancel),
				null,
				android.R.drawable.btn_star_big_on,
				true,
				new ListenerAlertBox() {
					@Override
					public void onPositiveButton() {
						// OK does the same as picking a rating, except it does not dismiss the
						// dialog explicitly; Cancel does nothing.
						openIntentForAlertReviewMethod(url, listener);
					}

					@Override
					public void onNegativeButton() {
					}
				});

		mAlertDialog.setView(view);
        alert.showImmersive(mAlertDialog);
    }

    /**
     * Opens the URL, then reports hasReviewed after the delay whether or not the user actually
     * reviewed.
     */
    private void openIntentForAlertReviewMethod(String url, final ListenerReview listener) {
        new InternetTools(mActivity).openIntent(url);

        new TimerNew(TIME_TO_REVIEW * 1000, new ListenerTimer() {

            @Override
            public void onTick(long millisUntilFinished, long tickCountdown) {
            }

            @Override
            public void onFinish() {
                if (listener != null) listener.hasReviewed();
            }
        }).start();
    }
}
