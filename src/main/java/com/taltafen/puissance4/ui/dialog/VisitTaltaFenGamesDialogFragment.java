/*
 * Shows a non-cancelable prompt near the top centre of the screen, offering to open the
 * developer's store page or close. Each button plays the click sound and dismisses the dialog;
 * visiting also starts a viewer for the store link.
 */
package com.taltafen.puissance4.ui.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.taltafen.puissance4.R;
import com.taltafen.puissance4.helper.MusicHelper;
import com.f2prateek.dart.Dart;

import dorrovio.android.libgdx.core.app.Url;

public class VisitTaltaFenGamesDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    ImageButton mVisitBtn;
    ImageButton mExitBtn;

    private WinnerDialogFragment.PartiEndListener mPartiEndListener;

    public VisitTaltaFenGamesDialogFragment() {
    }

    public static VisitTaltaFenGamesDialogFragment newInstance() {
        return new VisitTaltaFenGamesDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.dialog_fragment_visit_taltafen_games, null);

        mVisitBtn = (ImageButton) rootView.findViewById(R.id.visit);
        mExitBtn = (ImageButton) rootView.findViewById(R.id.exit);

        mVisitBtn.setOnClickListener(this);
        mExitBtn.setOnClickListener(this);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window placement is read, changed and written back; without setAttributes the y offset
        // would not apply.
        getDialog().getWindow().setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
        // With top gravity, y is the offset in pixels from the top edge: 50 pixels down.
        p.y = 50;
        getDialog().getWindow().setAttributes(p);
        getDialog().getWindow().setWindowAnimations(R.style.MenuDialogFragmentAnimation);
        // Back and outside touches are both ignored, so the dialog closes only through its two
        // buttons.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        Dart.inject(this, getArguments());

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.visit:
                // Open the developer's page on the store
                MusicHelper.getInstance().playButtonSound();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Url.DEV_MARKET_LINK_HTTPS()));
                // The store page opens first, then the dialog dismisses.
                startActivity(intent);
                dismiss();
                break;
            case R.id.exit:
                // Exit
                MusicHelper.getInstance().playButtonSound();
                dismiss();
                break;
        }
    }
}
