/*
 * Binds a group-choice row's name, count and checkbox into CircleGroupChageAdapter.viewholder, and
 * nulls them in unbind. Each view is a required lookup by id followed by a cast, so a missing id
 * or a wrong view type makes bind fail with the quoted field name.
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class CircleGroupChageAdapter$viewholder$$ViewBinder<T extends CircleGroupChageAdapter.viewholder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_chage_groupname, "field 'mGroupName'");
    target.mGroupName = finder.castView(view, R.id.group_chage_groupname, "field 'mGroupName'");
    view = finder.findRequiredView(source, R.id.group_chage_num, "field 'mGroupNum'");
    target.mGroupNum = finder.castView(view, R.id.group_chage_num, "field 'mGroupNum'");
    view = finder.findRequiredView(source, R.id.group_chage_checkbox, "field 'mCheckBox'");
    target.mCheckBox = finder.castView(view, R.id.group_chage_checkbox, "field 'mCheckBox'");
  }

  /**
   * Clears exactly the three fields that bind fills.
   */
  @Override public void unbind(T target) {
    target.mGroupName = null;
    target.mGroupNum = null;
    target.mCheckBox = null;
  }
}
