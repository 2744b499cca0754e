/*
 * Copies the required "player" extra from the source into TchatFDialogFragment.mPlayer, unboxing
 * the Integer into the int field, and throws IllegalStateException when the extra is absent.
 */
package com.taltafen.puissance4.ui.dialog;

import com.f2prateek.dart.Dart;

public class TchatFDialogFragment$$ExtraInjector {
  public static void inject(Dart.Finder finder, TchatFDialogFragment target, Object source) {
    Object value = null;
    value = finder.getExtra(source, "player");
    if (value == null) {
      throw new IllegalStateException("Required extra with key 'player' for field 'mPlayer' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    target.mPlayer = (java.lang.Integer) value;
  }
}
