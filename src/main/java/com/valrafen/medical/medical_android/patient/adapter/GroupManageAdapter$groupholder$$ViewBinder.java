/*
 * Connects a GroupManageAdapter groupholder to a group header row. bind requires four views in
 * source and casts the name, count and arrow views into their typed fields. unbind nulls all four
 * fields so the holder no longer references its views.
 */
package com.valrafen.medical.medical_android.patient.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class GroupManageAdapter$groupholder$$ViewBinder<T extends GroupManageAdapter.groupholder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_manage_groupname, "field 'mGroupName'");
    target.mGroupName = finder.castView(view, R.id.group_manage_groupname, "field 'mGroupName'");
    view = finder.findRequiredView(source, R.id.group_manage_group_num, "field 'mGroupNum'");
    target.mGroupNum = finder.castView(view, R.id.group_manage_group_num, "field 'mGroupNum'");
    view = finder.findRequiredView(source, R.id.group_manage_group_arrow, "field 'mGroupArrow'");
    target.mGroupArrow = finder.castView(view, R.id.group_manage_group_arrow, "field 'mGroupArrow'");
    // The divider is stored without a cast because mGroupDivide is declared as a plain View, and
    // the adapter only changes its visibility.
    view = finder.findRequiredView(source, R.id.group_manage_group_divide, "field 'mGroupDivide'");
    target.mGroupDivide = view;
  }

  @Override public void unbind(T target) {
    target.mGroupName = null;
    target.mGroupNum = null;
    target.mGroupArrow = null;
    target.mGroupDivide = null;
  }
}
