/*
 * Connects a GroupEditAdapter row holder to its group name and count text views and its edit and
 * delete images, and nulls all four fields in unbind.
 */
package com.valrafen.medical.medical_android.patient.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class GroupEditAdapter$viewholder$$ViewBinder<T extends GroupEditAdapter.viewholder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: an absent id makes findRequiredView fail naming the field, and
    // castView fits the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.group_edit_groupname, "field 'mGroupName'");
    target.mGroupName = finder.castView(view, R.id.group_edit_groupname, "field 'mGroupName'");
    view = finder.findRequiredView(source, R.id.group_edit_num, "field 'mGroupNum'");
    target.mGroupNum = finder.castView(view, R.id.group_edit_num, "field 'mGroupNum'");
    view = finder.findRequiredView(source, R.id.group_edit_edit, "field 'mEditImg'");
    target.mEditImg = finder.castView(view, R.id.group_edit_edit, "field 'mEditImg'");
    view = finder.findRequiredView(source, R.id.group_edit_del, "field 'mDelImg'");
    target.mDelImg = finder.castView(view, R.id.group_edit_del, "field 'mDelImg'");
  }

  @Override public void unbind(T target) {
    target.mGroupName = null;
    target.mGroupNum = null;
    target.mEditImg = null;
    target.mDelImg = null;
  }
}
