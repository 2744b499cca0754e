/*
 * Copies the "player_is_left" value from the arguments bundle into mPlayerIsLeft when Dart.inject
 * runs. A missing key throws IllegalStateException, and the value is unboxed from Boolean.
 */
package com.taltafen.puissance4.ui.dialog;

import com.f2prateek.dart.Dart;

public class OnLineModeDialogFragment$$ExtraInjector {
    static public void inject(Dart.Finder finder, OnLineModeDialogFragment target, Object source) {
        Object value = null;

        value = finder.getExtra(source, "player_is_left");
        if (value == null) {
          throw new IllegalStateException("Required extra with key 'player_is_left' for field 'mPlayerIsLeft' was not found. If this extra is optional add '@Nullable' annotation.");
        }
        target.mPlayerIsLeft = (boolean) value;
    }
}
