/*
 * Binds the disconnect button to SettingsDialogFragment.disconnect when ButterKnife.inject runs.
 * findRequiredView fails if the view is missing, and DebouncingOnClickListener drops clicks that
 * follow too quickly.
 */
package com.taltafen.puissance4.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltafen.puissance4.R;

public class SettingsDialogFragment$$ViewInjector<T extends com.taltafen.puissance4.ui.dialog.SettingsDialogFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_deconnect, "method 'disconnect'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.disconnect();
        }
      });
  }

  /**
   * Nothing to undo, since no fields are bound.
   */
  @Override public void reset(T target) {
  }
}
