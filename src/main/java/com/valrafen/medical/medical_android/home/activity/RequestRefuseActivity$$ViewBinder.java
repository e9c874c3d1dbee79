/*
 * ButterKnife binder for RequestRefuseActivity: bind finds the required webview and title_bar
 * views in the source and casts them into mWebView and mTitle, and unbind sets both fields back to
 * null.
 */
package com.valrafen.medical.medical_android.home.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class RequestRefuseActivity$$ViewBinder<T extends RequestRefuseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field name if the view is absent.
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title_bar, "field 'mTitle'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
    target.mTitle = null;
  }
}
