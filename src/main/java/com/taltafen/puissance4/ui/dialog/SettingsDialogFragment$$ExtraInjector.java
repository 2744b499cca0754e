/*
 * Fills the connection flag, display name and image uri from the arguments bundle, under the keys
 * newInstance writes. All three are required. A missing or null value throws IllegalStateException
 * naming the key and field, and the fields after it are left unset.
 */
package com.taltafen.puissance4.ui.dialog;

import com.f2prateek.dart.Dart;

public class SettingsDialogFragment$$ExtraInjector {
    static public void inject(Dart.Finder finder, SettingsDialogFragment target, Object source) {
        Object value = null;

        value = finder.getExtra(source, "google_connected");
        if (value == null) {
          throw new IllegalStateException("Required extra with key 'google_connected' for field 'mIsConnectedToGoogle' was not found. If this extra is optional add '@Nullable' annotation.");
        }
        // The flag is unboxed from the Boolean stored by putBoolean.
        target.mIsConnectedToGoogle = (boolean) value;

        value = finder.getExtra(source, "google_name");
        if (value == null) {
          throw new IllegalStateException("Required extra with key 'google_name' for field 'mName' was not found. If this extra is optional add '@Nullable' annotation.");
        }
        target.mName = (String) value;

        value = finder.getExtra(source, "google_img");
        if (value == null) {
          throw new IllegalStateException("Required extra with key 'google_img' for field 'mUri' was not found. If this extra is optional add '@Nullable' annotation.");
        }
        target.mUri = (String) value;
    }
}
