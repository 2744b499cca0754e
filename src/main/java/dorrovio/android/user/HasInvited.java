/*
 * Tracks an app-invite prompt and counts the people invited, as one shared instance. Callers set
 * title, message, minimum and listener, then may show the prompt through alertAppInvite. When the
 * invite flow's result arrives, onActivityResult counts the returned ids against the minimum. It
 * then sets a sticky flag and notifies the listener. startOrResume only records that the flow has
 * begun and reports whether the prompt was already shown.
 */
package dorrovio.android.user;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import dorrovio.android.R;
import dorrovio.android.googlegms.AppInvites;
import dorrovio.android.libgdx.core.user.listeners.ListenerPeopleInvited;
import dorrovio.android.objects.AlertBox;
import dorrovio.android.objects.listeners.ListenerAlertBox;

public class HasInvited {

    private FragmentActivity mFragmentActivity;
    public AlertBox mAlert;
    private AppInvites mAppInvites;
    private static HasInvited mInstance;


    private boolean isStarted = false;
    private String title, message;
    private ListenerPeopleInvited mListener;
    private int minPeopleToInvite = 0;

    private boolean hasInvitedEnoughPeople = false;


    private boolean alertInviteDisplayed = false;


    /**
     * The activity given here also backs AppInvites and string lookups for the life of the
     * instance.
     */
    private HasInvited(FragmentActivity fragmentActivity) {
        this.mFragmentActivity = fragmentActivity;
        this.mAlert = new AlertBox(mFragmentActivity);
        this.mAppInvites = new AppInvites(mFragmentActivity);
    }

    /**
     * Only the first activity builds the instance. Later calls repoint just the AlertBox, so
     * mAppInvites and mFragmentActivity stay tied to the first activity.
     */
    public static HasInvited getInstance(FragmentActivity fragmentActivity) {
        if (mInstance == null) {
            mInstance = new HasInvited(fragmentActivity);
        }
        mInstance.mAlert.setActivity(fragmentActivity);
        return mInstance;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setPeopleMinToInvite(int people) {
        this.minPeopleToInvite = people;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setListener(ListenerPeopleInvited listener) {
        this.mListener = listener;
    }

    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Returns the ids from AppInvites and informs the listener, if any, with the count and the
     * minimum.
     */
    public String[] onActivityResult(int requestCode, int resultCode, Intent data) {
        String[] ids =  mAppInvites.onActivityResult(requestCode, resultCode, data);

        // Strictly greater than: with a minimum of 3, three ids leave the flag false and four set
        // it. Once set, nothing here clears it.
        if (ids.length > minPeopleToInvite) {
            hasInvitedEnoughPeople = true;
            if (mListener != null) mListener.onEnough(ids.length, minPeopleToInvite);
        } else {
            if (mListener != null) mListener.onEnough(ids.length, minPeopleToInvite);
        }
        return ids;
    }

    public boolean hasInvitedEnoughPeople() {
        return hasInvitedEnoughPeople;
    }

    /**
     * Shows nothing itself; the result is true only after alertAppInvite has run at least once.
     */
    public boolean startOrResume() {
        isStarted = true;

        return alertInviteDisplayed;
    }

    /**
     * Builds the invite prompt whose positive button starts the AppInvites flow; the other two
     * buttons do nothing.
     */
    private void appInvite() {

        alertAppInvite(title, message, new ListenerAlertBox() {

            @Override
            public void onPositiveButton() {
                mAppInvites.invite();
            }

            @Override
            public void onNegativeButton() {}

            @Override
            public void onNeutralButton() {}
        });


    }




    public void alertAppInvite(
            String title,
            String message,
            ListenerAlertBox listener) {
		
		// A null title or message falls back to a string resource, so callers may skip setTitle
		// and setMessage.
		if (title == null) title = mFragmentActivity.getString(R.string.inviteYourFriends);
		if (message == null) message = mFragmentActivity.getString(R.string.shareThisGameAndGetBonus);
	

		mAlert.displayAlertBox(
				title, 
				message, 
				mFragmentActivity.getString(android.R.string.yes), 
				mFragmentActivity.getString(R.string.later), null, 
				R.drawable.ic_app_invites, 
				false, 
				listener);
		// Set after every display and never reset, so startOrResume keeps returning true from then
		// on.
		alertInviteDisplayed = true;
	}



}
