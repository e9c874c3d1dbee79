/*
 * Binds the group row of the group chat picker: the name and count text views, a divider and the
 * group checkbox, each found by id in the source view. Unbind clears all four fields.
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class CircleGroupChatChoseAdapter$groupholder$$ViewBinder<T extends CircleGroupChatChoseAdapter.groupholder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.patient_groupname, "field 'mGroupName'");
    target.mGroupName = (TextView) finder.castView(view, R.id.patient_groupname, "field 'mGroupName'");
    view = finder.findRequiredView(source, R.id.patient_group_num, "field 'mGroupNum'");
    target.mGroupNum = (TextView) finder.castView(view, R.id.patient_group_num, "field 'mGroupNum'");
    view = finder.findRequiredView(source, R.id.patient_group_divide, "field 'mGroupDivide'");
    // The divider field is a plain View, so it is stored without a castView step.
    target.mGroupDivide = view;
    view = finder.findRequiredView(source, R.id.patient_group_arrow, "field 'mGroupCheck'");
    target.mGroupCheck = (CheckBox) finder.castView(view, R.id.patient_group_arrow, "field 'mGroupCheck'");
  }

  /**
   * Nulls each field so the holder no longer holds the row's views.
   */
  @Override public void unbind(T target) {
    target.mGroupName = null;
    target.mGroupNum = null;
    target.mGroupDivide = null;
    target.mGroupCheck = null;
  }
}
