/*
 * Asks the user to rate the app and records the answer as a vote count in AppPreferences: 20 after
 * accepting, 0 after the cancel button or a back or outside cancel. Accepting opens the store
 * through a market: URI and falls back to the HTTPS store link.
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

import dorrovio.android.libgdx.core.app.Url;

public class VoteDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    ImageButton mValidBtn;
    ImageButton mCancelBtn;

    /**
     * Created in onActivityCreated; onCancel, valid and cancel all rely on it existing by then.
     */
    private AppPreferences mAppPreferences;

    public VoteDialogFragment() {
    }

    public static VoteDialogFragment newInstance() {
        return new VoteDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.dialog_fragment_vote, null);
        mValidBtn = (ImageButton) rootView.findViewById(R.id.valid);
        mCancelBtn = (ImageButton) rootView.findViewById(R.id.cancel);

        mValidBtn.setOnClickListener(this);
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
        // Back or outside taps cancel the dialog and reset the count like the cancel button does.
        mAppPreferences.setVoteCount(0);
    }

    public void valid() {
        MusicHelper.getInstance().playButtonSound();
        // The fragment object outlives dismiss, so mAppPreferences can still be written after it.
        dismiss();
        mAppPreferences.setVoteCount(20);
        // The market: scheme needs a store app installed; without one the store's web page opens.
        try {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.valid:
                valid();
                break;
            case R.id.cancel:
                cancel();
                break;
        }
    }
}
