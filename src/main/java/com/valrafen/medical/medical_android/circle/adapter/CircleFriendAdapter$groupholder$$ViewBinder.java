/*
 * Fills a CircleFriendAdapter.groupholder with the name, member count, arrow and divider views of
 * a group row, and nulls them in unbind. Each view is looked up by id as required, so a layout
 * missing any of the ids fails at bind time.
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class CircleFriendAdapter$groupholder$$ViewBinder<T extends CircleFriendAdapter.groupholder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.doctor_groupname, "field 'mGroupName'");
    target.mGroupName = finder.castView(view, R.id.doctor_groupname, "field 'mGroupName'");
    view = finder.findRequiredView(source, R.id.doctor_group_num, "field 'mGroupNum'");
    target.mGroupNum = finder.castView(view, R.id.doctor_group_num, "field 'mGroupNum'");
    view = finder.findRequiredView(source, R.id.doctor_group_arrow, "field 'mGroupArrow'");
    target.mGroupArrow = finder.castView(view, R.id.doctor_group_arrow, "field 'mGroupArrow'");
    view = finder.findRequiredView(source, R.id.doctor_group_divide, "field 'mGroupDivide'");
    // The divider field is declared as a plain View, so the found view is stored directly with no
    // castView.
    target.mGroupDivide = view;
  }

  /**
   * Clears all four fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.mGroupName = null;
    target.mGroupNum = null;
    target.mGroupArrow = null;
    target.mGroupDivide = null;
  }
}
