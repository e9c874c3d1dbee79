/*
 * Binds the title bar and the name input of CircleGroupChatSetNameActivity by id and clears both
 * fields on unbind; no click handlers are attached here.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class CircleGroupChatSetNameActivity$$ViewBinder<T extends CircleGroupChatSetNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    // Binding fails if either id is missing from the inflated layout.
    view = finder.findRequiredView(source, R.id.set_name_edit, "field 'setNameEdit'");
    target.setNameEdit = finder.castView(view, R.id.set_name_edit, "field 'setNameEdit'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
    target.setNameEdit = null;
  }
}
