/*
 * Shows a rating prompt like VoteDialogFragment with one more button: it composes an email
 * carrying device details and sends a remove-ads request through AdsTools. Unlike
 * VoteDialogFragment, accepting does not dismiss, so the dialog stays open after the store opens
 * and the user can come back to send the email. The vote count becomes 20 on accept and 0 on the
 * cancel button or a back or outside cancel.
 */
package com.taltafen.puissance4.ui.dialog;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.helper.MusicHelper;
import com.taltafen.puissance4.util.AppPreferences;

import dorrovio.android.libgdx.core.ads.AdsTools;
import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.net.InternetTools;

public class VoteDialogRemoveAdsFragment extends BaseDialogFragment implements View.OnClickListener {

    ImageButton mValidBtn;
    ImageButton mCancelBtn;
    ImageButton mBtnSendEmail;

    /**
     * Created in onActivityCreated; every button handler and onCancel need it.
     */
    private AppPreferences mAppPreferences;

    public VoteDialogRemoveAdsFragment() {
    }

    public static VoteDialogRemoveAdsFragment newInstance() {
        VoteDialogRemoveAdsFragment fragment = new VoteDialogRemoveAdsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.dialog_fragment_vote_remove_ads, null);
        mValidBtn = (ImageButton) rootView.findViewById(R.id.valid);
        mCancelBtn = (ImageButton) rootView.findViewById(R.id.cancel);
        mBtnSendEmail = (ImageButton) rootView.findViewById(R.id.btnSendEmail);

        mValidBtn.setOnClickListener(this);
        mBtnSendEmail.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.MenuDialogFragmentAnimation);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAppPreferences = new AppPreferences(getActivity());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or outside taps reset the count to 0, the same as the cancel button.
        mAppPreferences.setVoteCount(0);
    }

    public void valid() {
        MusicHelper.getInstance().playButtonSound();
        // The count is saved before the store launches, so it stays 20 even if both store intents
        // fail.
        mAppPreferences.setVoteCount(20);
        // The market: scheme needs a store app installed; without one the store's web page opens.
        try {
            // The market: scheme needs a store app installed; without one, the store's HTTPS page
            // opens.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Url.PACKAGE_NAME)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Url.APP_MARKET_LINK_HTTPS())));
        }
    }

    public void cancel() {
        MusicHelper.getInstance().playButtonSound();
        dismiss();
        // dismiss does not trigger onCancel, so the count is reset here explicitly.
        mAppPreferences.setVoteCount(0);
    }

    public void sendEmail() {
        // The message body is built from the device's Android ID, email account and device name,
        // and asks the user to attach a screenshot of their review.
        new InternetTools(getContext()).sendMail("contact@studio-mail.example", "[REMOVE ADS FOR FREE] I reviewed your game!", "Hi, ID: " + AccountTools.getAndroidId(getContext()) + ",\nMy E-mail: " + AccountTools.getEmailAccount(getContext()) + ",\nMy Phone model: " + AccountTools.getDeviceName() + ",\nPLEASE ATTACH A SCREENSHOT OF YOUR REVIEW!");
        // Runs as soon as sendMail returns; nothing here waits for the mail to be sent.
        AdsTools.sendRemoveAdForFreeRequest(getContext());
    }

    @Override
    public void onClick(View v) {
        // The email button keeps the dialog open; only cancel dismisses it.
        switch (v.getId()) {
            case R.id.valid:
                valid();
                break;
            case R.id.cancel:
                cancel();
                break;
            case R.id.btnSendEmail:
                sendEmail();
                break;
        }
    }
}
