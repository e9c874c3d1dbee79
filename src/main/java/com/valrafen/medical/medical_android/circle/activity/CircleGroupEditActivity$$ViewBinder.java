/*
 * Binds the group edit screen's views. bind finds the title bar and the group list by id and
 * stores them in the target's fields, and unbind sets both back to null.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class CircleGroupEditActivity$$ViewBinder<T extends CircleGroupEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a missing id fails at bind time instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.edit_group_title, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.edit_group_title, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.edit_group_list, "field 'mGroupListView'");
    target.mGroupListView = finder.castView(view, R.id.edit_group_list, "field 'mGroupListView'");
  }

  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mGroupListView = null;
  }
}
