/*
 * Gives the game's dialog fragments their shared behavior. Every dialog built here requests no
 * title before it is returned. When a dialog is dismissed and its host is a GameActivity, that
 * activity goes back to immersive full screen.
 */
package com.taltafen.puissance4.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;

import com.taltafen.puissance4.ui.GameActivity;
import com.taltafen.puissance4.ui.HomeActivity;

public abstract class BaseDialogFragment extends DialogFragment
{
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window only accepts requestFeature before content is set, so the no-title flag goes
        // on the fresh dialog here, before a subclass attaches its view.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // A HomeActivity host fails the outer test, and any host other than GameActivity fails the
        // inner one, so only a GameActivity is touched. A null activity after detach is not an
        // instance of either, so no call is made.
        if (!(getActivity() instanceof HomeActivity)) {
           if (getActivity() instanceof GameActivity) {
               ((GameActivity) getActivity()).setFullScreenImmersive();
           }
        }
    }

    /**
     * Because super is not called, DialogFragment stores none of its own dialog fields in outState
     * either.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved
    }

}
