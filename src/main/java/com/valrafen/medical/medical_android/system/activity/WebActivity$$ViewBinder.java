/*
 * Looks up the web view and the title bar in the activity's layout and assigns them to its fields;
 * unbind clears both fields again.
 */
package com.valrafen.medical.medical_android.system.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.CustomWebView;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class WebActivity$$ViewBinder<T extends com.valrafen.medical.medical_android.system.activity.WebActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is absent, so a layout
    // without these views cannot bind.
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title_bar, "field 'mTitle'");
  }

  /**
   * After this runs, the activity must not use mWebView or mTitle.
   */
  @Override public void unbind(T target) {
    target.mWebView = null;
    target.mTitle = null;
  }
}
