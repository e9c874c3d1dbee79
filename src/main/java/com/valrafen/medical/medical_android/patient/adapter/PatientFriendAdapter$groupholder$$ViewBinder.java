/*
 * Connects a group-header holder's name, count, arrow and divider fields to the views in a group
 * row by resource id; unbind sets all four fields back to null.
 */
package com.valrafen.medical.medical_android.patient.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class PatientFriendAdapter$groupholder$$ViewBinder<T extends PatientFriendAdapter.groupholder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.patient_groupname, "field 'mGroupName'");
    target.mGroupName = finder.castView(view, R.id.patient_groupname, "field 'mGroupName'");
    view = finder.findRequiredView(source, R.id.patient_group_num, "field 'mGroupNum'");
    target.mGroupNum = finder.castView(view, R.id.patient_group_num, "field 'mGroupNum'");
    // A missing id makes findRequiredView fail with the quoted field name in its message, so each
    // id here must be in the group layout.
    view = finder.findRequiredView(source, R.id.patient_group_arrow, "field 'mGroupArrow'");
    target.mGroupArrow = finder.castView(view, R.id.patient_group_arrow, "field 'mGroupArrow'");
    view = finder.findRequiredView(source, R.id.patient_group_divide, "field 'mGroupDivide'");
    // The divider field is declared as a plain View, so the found view is stored without a cast.
    target.mGroupDivide = view;
  }

  @Override
  public void unbind(T target) {
    target.mGroupName = null;
    target.mGroupNum = null;
    target.mGroupArrow = null;
    target.mGroupDivide = null;
  }
}
