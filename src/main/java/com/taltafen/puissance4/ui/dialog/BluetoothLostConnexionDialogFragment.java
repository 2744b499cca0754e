package com.taltafen.puissance4.ui.dialog;

import com.taltafen.puissance4.R;

/**
 * Tells the player that the connection to the other device was lost during the game; like the
 * error dialog, its only way out leaves the game screen.
 */
public class BluetoothLostConnexionDialogFragment extends BluetoothErrorDialogFragment
{

    /**
     * Returns a new instance of this dialog fragment
     * @return
     */
    public static BluetoothLostConnexionDialogFragment newInstance()
    {
        return new BluetoothLostConnexionDialogFragment();
    }

    @Override
    protected int getLayoutId() {
        // Same exit button and handling as the parent, so this layout also needs a view with id
        // exit.
        return R.layout.dialog_fragment_bluetooth_lost_connexion;
    }
}
