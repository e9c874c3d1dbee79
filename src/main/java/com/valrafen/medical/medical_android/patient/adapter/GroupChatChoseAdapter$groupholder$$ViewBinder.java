/*
 * Connects a GroupChatChoseAdapter group holder to its name, count, divider and checkbox views,
 * and nulls all four in unbind so the holder drops them.
 */
package com.valrafen.medical.medical_android.patient.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class GroupChatChoseAdapter$groupholder$$ViewBinder<T extends GroupChatChoseAdapter.groupholder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: an absent id makes findRequiredView fail with the quoted field
    // name.
    view = finder.findRequiredView(source, R.id.patient_groupname, "field 'mGroupName'");
    target.mGroupName = finder.castView(view, R.id.patient_groupname, "field 'mGroupName'");
    view = finder.findRequiredView(source, R.id.patient_group_num, "field 'mGroupNum'");
    target.mGroupNum = finder.castView(view, R.id.patient_group_num, "field 'mGroupNum'");
    view = finder.findRequiredView(source, R.id.patient_group_divide, "field 'mGroupDivide'");
    // The divider field is typed as a plain View, so it is assigned straight from findRequiredView
    // without a cast.
    target.mGroupDivide = view;
    view = finder.findRequiredView(source, R.id.patient_group_arrow, "field 'mGroupCheck'");
    target.mGroupCheck = finder.castView(view, R.id.patient_group_arrow, "field 'mGroupCheck'");
  }

  @Override public void unbind(T target) {
    target.mGroupName = null;
    target.mGroupNum = null;
    target.mGroupDivide = null;
    target.mGroupCheck = null;
  }
}
