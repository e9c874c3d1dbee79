/*
 * Fills and clears ChatWebActivity's two view fields: bind finds the required web view and title
 * bar in the source by id and casts each to its field type, and unbind sets both fields to null.
 */
package com.valrafen.medical.medical_android.system.activity;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class ChatWebActivity$$ViewBinder<T extends com.valrafen.medical.medical_android.system.activity.ChatWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mWebView = finder.castView(finder.findRequiredView(source, R.id.chat_web_webview, "field 'mWebView'"), R.id.chat_web_webview, "field 'mWebView'");
    target.mTitle = finder.castView(finder.findRequiredView(source, R.id.chat_web_title_bar, "field 'mTitle'"), R.id.chat_web_title_bar, "field 'mTitle'");
  }

  @Override
  public void unbind(T target) {
    target.mWebView = null;
    target.mTitle = null;
  }
}
