/*
 * Fills and clears ChatActivity's two view fields: bind finds each required view in the source by
 * its id and casts it to the field's type, and unbind sets both fields back to null so the views
 * are no longer held.
 */
package com.valrafen.medical.medical_android.system.activity;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class ChatActivity$$ViewBinder<T extends com.valrafen.medical.medical_android.system.activity.ChatActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mSwitchLayout = finder.castView(finder.findRequiredView(source, R.id.chat_switch_layout, "field 'mSwitchLayout'"), R.id.chat_switch_layout, "field 'mSwitchLayout'");
    target.mTitleBar = finder.castView(finder.findRequiredView(source, R.id.chat_title, "field 'mTitleBar'"), R.id.chat_title, "field 'mTitleBar'");
  }

  @Override
  public void unbind(T target) {
    target.mSwitchLayout = null;
    target.mTitleBar = null;
  }
}
