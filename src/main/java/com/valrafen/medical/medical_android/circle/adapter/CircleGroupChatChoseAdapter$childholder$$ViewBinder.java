/*
 * Binds each view of a doctor row in the group chat picker to the holder field of the same role,
 * by finding it by id in the source and casting it to the field's type. Unbind clears those
 * fields. ButterKnife.bind in the holder's constructor runs this binder, so each freshly inflated
 * row is looked up once.
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

public class CircleGroupChatChoseAdapter$childholder$$ViewBinder<T extends CircleGroupChatChoseAdapter.childholder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with a message naming the field when the id is absent from the layout.
   * castView fails the same way when the found view is not of the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.doctor_child_icon, "field 'mChildIcon'");
    target.mChildIcon = (RoundedImageView) finder.castView(view, R.id.doctor_child_icon, "field 'mChildIcon'");
    view = finder.findRequiredView(source, R.id.doctor_child_name, "field 'mChildName'");
    target.mChildName = (TextView) finder.castView(view, R.id.doctor_child_name, "field 'mChildName'");
    view = finder.findRequiredView(source, R.id.doctor_child_position, "field 'mChildPosition'");
    target.mChildPosition = (TextView) finder.castView(view, R.id.doctor_child_position, "field 'mChildPosition'");
    view = finder.findRequiredView(source, R.id.doctor_child_department, "field 'mChildDepartment'");
    target.mChildDepartment = (TextView) finder.castView(view, R.id.doctor_child_department, "field 'mChildDepartment'");
    // The row's checkbox is looked up under doctor_group_arrow, so the child layout must give its
    // CheckBox that id.
    view = finder.findRequiredView(source, R.id.doctor_group_arrow, "field 'mChildCheck'");
    target.mChildCheck = (CheckBox) finder.castView(view, R.id.doctor_group_arrow, "field 'mChildCheck'");
  }

  /**
   * Nulls every field so the holder stops referencing the row's views.
   */
  @Override public void unbind(T target) {
    target.mChildIcon = null;
    target.mChildName = null;
    target.mChildPosition = null;
    target.mChildDepartment = null;
    target.mChildCheck = null;
  }
}
