/*
 * Binds the name, count, arrow and divider views of a group row in the doctor group list onto a
 * groupholder. unbind nulls all four, so the holder stops referring to the row.
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class CircleGroupManageAdapter$groupholder$$ViewBinder<T extends CircleGroupManageAdapter.groupholder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a row layout that is missing any of the four ids fails at bind
   * time.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.doctor_groupname, "field 'mGroupName'");
    target.mGroupName = finder.castView(view, R.id.doctor_groupname, "field 'mGroupName'");
    view = finder.findRequiredView(source, R.id.doctor_group_num, "field 'mGroupNum'");
    target.mGroupNum = finder.castView(view, R.id.doctor_group_num, "field 'mGroupNum'");
    view = finder.findRequiredView(source, R.id.doctor_group_arrow, "field 'mGroupArrow'");
    target.mGroupArrow = finder.castView(view, R.id.doctor_group_arrow, "field 'mGroupArrow'");
    // The divider is kept as a plain View, so unlike the three views above it needs no cast.
    view = finder.findRequiredView(source, R.id.doctor_group_divide, "field 'mGroupDivide'");
    target.mGroupDivide = view;
  }

  @Override public void unbind(T target) {
    target.mGroupName = null;
    target.mGroupNum = null;
    target.mGroupArrow = null;
    target.mGroupDivide = null;
  }
}
