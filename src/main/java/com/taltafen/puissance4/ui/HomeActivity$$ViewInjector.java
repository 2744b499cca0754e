/*
 * Binds HomeActivity's views from a layout source. inject looks up nine required views by id and
 * stores three of them in the activity's button fields. It attaches a click listener to every one
 * of the nine, and each listener calls the matching activity method. reset later clears the three
 * fields. ButterKnife.inject in HomeActivity.onCreate drives it after the layout is set, because
 * findRequiredView fails on an id that is absent from the source.
 */
package com.taltafen.puissance4.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.taltafen.puissance4.R;

public class HomeActivity$$ViewInjector<T extends com.taltafen.puissance4.ui.HomeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string appears only in the error raised when the id is missing, naming the
    // field and method tied to that id.
    view = finder.findRequiredView(source, R.id.btn_podium, "field 'mBtnPodium' and method 'podiom'");
    // castView casts the found view to the field's ImageButton type; the same view object then
    // receives the click listener below.
    target.mBtnPodium = finder.castView(view, R.id.btn_podium, "field 'mBtnPodium'");
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a fast
    // double tap calls podiom once rather than twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.podiom();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_chalenge, "field 'mBtnChalenge' and method 'success'");
    target.mBtnChalenge = finder.castView(view, R.id.btn_chalenge, "field 'mBtnChalenge'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.success();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_google_plus, "field 'mBtnGooglePlus' and method 'google'");
    target.mBtnGooglePlus = finder.castView(view, R.id.btn_google_plus, "field 'mBtnGooglePlus'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.google();
        }
      });
    // Views bound only to a method are looked up to attach the listener but are not kept in any
    // activity field.
    view = finder.findRequiredView(source, R.id.btn_play, "method 'play'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.play();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_param, "method 'settings'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.settings();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_help, "method 'help'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.help();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_share, "method 'share'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.share();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_other_games, "method 'otherGame'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.otherGame();
        }
      });
    view = finder.findRequiredView(source, R.id.no_pub, "method 'noPub'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.noPub();
        }
      });
  }

  /**
   * Only the three injected fields are nulled; the listeners stay attached to their views and keep
   * referencing target.
   */
  @Override public void reset(T target) {
    target.mBtnPodium = null;
    target.mBtnChalenge = null;
    target.mBtnGooglePlus = null;
  }
}
