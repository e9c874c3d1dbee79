/*
 * Fills a GroupChageAdapter row holder's name, count and checkbox fields from a row view, and
 * clears them again. bind looks up each id in the source view and casts the found view to the
 * field's type; unbind sets all three fields back to null so the holder drops the views.
 */
package com.valrafen.medical.medical_android.patient.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

public class GroupChageAdapter$viewholder$$ViewBinder<T extends GroupChageAdapter.viewholder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // An absent id makes findRequiredView fail with the quoted field name in its message, so the
    // row layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.group_chage_groupname, "field 'mGroupName'");
    target.mGroupName = finder.castView(view, R.id.group_chage_groupname, "field 'mGroupName'");
    view = finder.findRequiredView(source, R.id.group_chage_num, "field 'mGroupNum'");
    target.mGroupNum = finder.castView(view, R.id.group_chage_num, "field 'mGroupNum'");
    view = finder.findRequiredView(source, R.id.group_chage_checkbox, "field 'mCheckBox'");
    target.mCheckBox = finder.castView(view, R.id.group_chage_checkbox, "field 'mCheckBox'");
  }

  @Override public void unbind(T target) {
    target.mGroupName = null;
    target.mGroupNum = null;
    target.mCheckBox = null;
  }
}
