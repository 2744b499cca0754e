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
import com.taltafen.puissance4.customview.CartwheeButton;
import com.taltafen.puissance4.helper.MusicHelper;

/**
 * Tells the player that the connection to the other device failed; its only way out leaves the
 * game screen.
 */
public class BluetoothErrorDialogFragment extends BaseDialogFragment implements View.OnClickListener
{

    CartwheeButton mExitBtn;

    /**
     * Returns a new instance of this dialog fragment
     * @return
     */
    public static BluetoothErrorDialogFragment newInstance()
    {
        return new BluetoothErrorDialogFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retained, so the same fragment instance survives a configuration change.
        setRetainInstance(true);
        // Subclasses change only the layout; any layout returned must hold a CartwheeButton with
        // id exit.
        View v = inflater.inflate(getLayoutId(), null);
        mExitBtn = (CartwheeButton) v.findViewById(R.id.exit);
        mExitBtn.setOnClickListener(this);
        // requestFeature has to run before the dialog's content is set, which a DialogFragment
        // does after onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.MenuDialogFragmentAnimation);
        getDialog().setCanceledOnTouchOutside(false);
        // Without a link the game cannot go on, so the exit button is the only way out.
        setCancelable(false);
        return v;
    }

    /**
     * The layout holding this dialog's message and its exit button.
     */
    protected int getLayoutId() {
        return R.layout.dialog_fragment_bluetooth_error;
    }

    public void exit() {
        MusicHelper.getInstance().playButtonSound();
        // Dismissed first; finishing the activity then closes the game screen behind it.
        dismiss();
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit:
                exit();
                break;
            default:
                break;
        }
    }
}
