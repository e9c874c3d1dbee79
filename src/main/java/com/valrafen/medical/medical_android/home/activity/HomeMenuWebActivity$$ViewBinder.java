/*
 * ButterKnife binder for HomeMenuWebActivity: bind finds the required home_menu_webview and
 * home_menu_title views in the source and casts them into mWebView and mTitleBar, and unbind sets
 * both fields back to null.
 */
package com.valrafen.medical.medical_android.home.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class HomeMenuWebActivity$$ViewBinder<T extends HomeMenuWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is used in the error raised when the view is absent.
    view = finder.findRequiredView(source, R.id.home_menu_webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.home_menu_webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.home_menu_title, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.home_menu_title, "field 'mTitleBar'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
    target.mTitleBar = null;
  }
}
