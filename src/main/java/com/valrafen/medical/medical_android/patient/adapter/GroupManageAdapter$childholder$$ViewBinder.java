/*
 * Connects a GroupManageAdapter childholder to a patient row. bind requires the
 * group_man_child_icon and group_man_child_name views in source and casts them into mChildIcon, a
 * RoundedImageView, and mChildName. unbind sets both fields to null.
 */
package com.valrafen.medical.medical_android.patient.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

public class GroupManageAdapter$childholder$$ViewBinder<T extends GroupManageAdapter.childholder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the description string names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.group_man_child_icon, "field 'mChildIcon'");
    target.mChildIcon = finder.castView(view, R.id.group_man_child_icon, "field 'mChildIcon'");
    view = finder.findRequiredView(source, R.id.group_man_child_name, "field 'mChildName'");
    target.mChildName = finder.castView(view, R.id.group_man_child_name, "field 'mChildName'");
  }

  @Override public void unbind(T target) {
    target.mChildIcon = null;
    target.mChildName = null;
  }
}
