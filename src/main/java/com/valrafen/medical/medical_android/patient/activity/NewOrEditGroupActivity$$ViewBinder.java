/*
 * Binds NewOrEditGroupActivity's title bar and group-name box from the layout. findRequiredView
 * and castView fail inside bind if either id is missing or of the wrong type, and unbind sets both
 * fields back to null.
 */
package com.valrafen.medical.medical_android.patient.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.CustomEditText;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class NewOrEditGroupActivity$$ViewBinder<T extends NewOrEditGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.new_group_title, "field 'title_bar'");
    target.title_bar = finder.castView(view, R.id.new_group_title, "field 'title_bar'");
    view = finder.findRequiredView(source, R.id.new_group_edittext, "field 'mGroupEditText'");
    target.mGroupEditText = finder.castView(view, R.id.new_group_edittext, "field 'mGroupEditText'");
  }

  @Override public void unbind(T target) {
    target.title_bar = null;
    target.mGroupEditText = null;
  }
}
