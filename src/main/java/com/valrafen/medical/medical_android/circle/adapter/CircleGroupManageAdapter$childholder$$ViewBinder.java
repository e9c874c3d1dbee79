/*
 * Binds the icon and name views of a child row in the doctor group list onto a childholder. bind
 * must run against the inflated row before the holder's fields are read, and unbind drops both
 * references again.
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

public class CircleGroupManageAdapter$childholder$$ViewBinder<T extends CircleGroupManageAdapter.childholder> implements ButterKnife.ViewBinder<T> {
  /**
   * Both lookups are required, so a row layout that lacks either id fails here instead of leaving
   * a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.doctor_man_child_icon, "field 'mChildIcon'");
    target.mChildIcon = finder.castView(view, R.id.doctor_man_child_icon, "field 'mChildIcon'");
    view = finder.findRequiredView(source, R.id.doctor_man_child_name, "field 'mChildName'");
    target.mChildName = finder.castView(view, R.id.doctor_man_child_name, "field 'mChildName'");
  }

  @Override public void unbind(T target) {
    target.mChildIcon = null;
    target.mChildName = null;
  }
}
