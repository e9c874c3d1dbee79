/*
 * Wires each view of a doctor-friend child row into the matching field of a
 * CircleFriendAdapter.childholder, and clears those fields again. bind looks up each view by its
 * resource id in the source, casts it to the field's type and stores it on the target. unbind sets
 * the same six fields to null, so the holder no longer refers to the row's views.
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

public class CircleFriendAdapter$childholder$$ViewBinder<T extends CircleFriendAdapter.childholder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a row layout missing one of these ids makes bind fail instead of
   * leaving the field null. The error names the quoted field, and a view of the wrong type fails
   * the cast the same way.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.doctor_child_icon, "field 'mChildIcon'");
    target.mChildIcon = finder.castView(view, R.id.doctor_child_icon, "field 'mChildIcon'");
    view = finder.findRequiredView(source, R.id.doctor_child_name, "field 'mChildName'");
    target.mChildName = finder.castView(view, R.id.doctor_child_name, "field 'mChildName'");
    view = finder.findRequiredView(source, R.id.doctor_child_position, "field 'mChildPosition'");
    target.mChildPosition = finder.castView(view, R.id.doctor_child_position, "field 'mChildPosition'");
    view = finder.findRequiredView(source, R.id.doctor_child_department, "field 'mChildDepartment'");
    target.mChildDepartment = finder.castView(view, R.id.doctor_child_department, "field 'mChildDepartment'");
    view = finder.findRequiredView(source, R.id.doctor_child_font, "field 'mChildFont'");
    target.mChildFont = finder.castView(view, R.id.doctor_child_font, "field 'mChildFont'");
    // This is the button that CircleFriendAdapter wires to the server delete call for the friend.
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'mChildDelBtn'");
    target.mChildDelBtn = finder.castView(view, R.id.btn_delete, "field 'mChildDelBtn'");
  }

  /**
   * Clears exactly the six fields that bind fills, so a field added to bind must also be nulled
   * here.
   */
  @Override public void unbind(T target) {
    target.mChildIcon = null;
    target.mChildName = null;
    target.mChildPosition = null;
    target.mChildDepartment = null;
    target.mChildFont = null;
    target.mChildDelBtn = null;
  }
}
