/*
 * Shows an update prompt whose accept button opens the app's store page. When the target package
 * differs from the running app's package, the title switches to the migration text. newInstance
 * keeps the mandatory flag and package name in static fields, not in the arguments bundle, so they
 * are shared by all instances and the latest call wins. A mandatory prompt cannot be cancelled and
 * stays open after the store opens.
 */
package com.taltafen.puissance4.ui.dialog;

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
import android.widget.Toast;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.customview.CartwheelTextView;
import com.taltafen.puissance4.helper.MusicHelper;
import com.f2prateek.dart.Dart;

import dorrovio.android.libgdx.core.app.Url;

public class UpdateDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    CartwheelTextView mTitle;
    ImageButton mValidBtn;
    ImageButton mBtnCancel;
    /**
     * Set by newInstance and read in onCreateView and valid.
     */
    public static boolean IS_MANDATORY;
    /**
     * A null value is replaced with the running app's package in onCreateView; onActivityCreated
     * then finds the names equal and keeps the default title.
     */
    public static String PACKAGE_NAME;

    public UpdateDialogFragment() {
    }

    public static UpdateDialogFragment newInstance(boolean isMandatory, String packageName) {
        Bundle args = new Bundle();
        IS_MANDATORY = isMandatory;
        PACKAGE_NAME = packageName;
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.dialog_fragment_update, null);

        Dart.inject(this, getArguments());

        mTitle = (CartwheelTextView) rootView.findViewById(R.id.title);
        mValidBtn = (ImageButton) rootView.findViewById(R.id.valid);
        mBtnCancel = (ImageButton) rootView.findViewById(R.id.cancel);

        mValidBtn.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);

        // With the cancel button gone, a mandatory prompt (setCancelable(false), no outside touch)
        // can only be left through the store.
        mBtnCancel.setVisibility(View.GONE);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.MenuDialogFragmentAnimation);
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(!IS_MANDATORY);

        if (PACKAGE_NAME == null) {
            PACKAGE_NAME = getContext().getPackageName();
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Example: PACKAGE_NAME set to another app's package shows migration_txt; the app's own
        // package keeps the layout's title.
        if (PACKAGE_NAME != null && !PACKAGE_NAME.equals(getContext().getPackageName())) {
            mTitle.setText(getString(R.string.migration_txt));
        }
    }

    public void valid() {
        MusicHelper.getInstance().playButtonSound();

        // Only an optional prompt closes here; a mandatory one stays on screen after the store
        // opens.
        if (!IS_MANDATORY) {
            dismiss();
        }

        // Any failure to start the viewer is caught and shown as a long toast that includes the
        // link.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Url.APP_MARKET_LINK_HTTPS())));
        } catch (Exception exception) {
            Toast.makeText(getActivity(), "Opening " + Url.APP_MARKET_LINK_HTTPS() + " error...", Toast.LENGTH_LONG).show();
        }
    }

    public void cancel() {
        MusicHelper.getInstance().playButtonSound();
        dismiss();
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
