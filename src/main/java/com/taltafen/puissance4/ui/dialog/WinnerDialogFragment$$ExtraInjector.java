/*
 * Copies the two required arguments, the winner flag and the player name, from the source into a
 * WinnerDialogFragment's fields, and throws IllegalStateException as soon as either one is
 * missing.
 */
package com.taltafen.puissance4.ui.dialog;

import com.f2prateek.dart.Dart;

public class WinnerDialogFragment$$ExtraInjector {
  public static void inject(Dart.Finder finder, WinnerDialogFragment target, Object source) {
    Object object;
    object = finder.getExtra(source, "is_winner");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'is_winner' for field 'mIsWinner' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    // The cast result is auto-unboxed into the boolean field.
    target.mIsWinner = (Boolean) object;
    object = finder.getExtra(source, "player_name");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'player_name' for field 'mPlayerName' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    target.mPlayerName = (String) object;
  }
}
