/*
 * Connects GroupChoseActivity's title bar and expandable list to their ids. bind fails if either
 * id is missing from the layout, and unbind clears both fields.
 */
package com.valrafen.medical.medical_android.patient.activity;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class GroupChoseActivity$$ViewBinder<T extends GroupChoseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_chose_title, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.group_chose_title, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.group_chose_list, "field 'mGroupListview'");
    target.mGroupListview = finder.castView(view, R.id.group_chose_list, "field 'mGroupListview'");
  }

  /**
   * After unbind both fields are null, so the activity must not touch them.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mGroupListview = null;
  }
}
