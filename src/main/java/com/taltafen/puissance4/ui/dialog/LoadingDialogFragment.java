/*
 * Shows the online waiting layout in a dialog with no buttons and no way to cancel it, so only
 * code that calls dismiss closes it.
 */
package com.taltafen.puissance4.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.taltafen.puissance4.R;

public class LoadingDialogFragment extends BaseDialogFragment
{
    /**
     * Returns a new instance of this dialog fragment
     *
     * @return
     */
    public static LoadingDialogFragment newInstance() {
        return new LoadingDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining keeps the waiting dialog in place across rotation.
        setRetainInstance(true);
        View v = inflater.inflate(R.layout.dialog_fragment_online_waiting, null);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.MenuDialogFragmentAnimation);
        getDialog().setCanceledOnTouchOutside(false);
        // Together with the outside-touch setting above, this stops back from cancelling the
        // dialog as well.
        setCancelable(false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


}
